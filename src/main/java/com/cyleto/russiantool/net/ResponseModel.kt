/*
 * A generic reply envelope; @Keep stops shrinking from renaming the fields that the JSON converter
 * fills by name.
 */
package com.cyleto.russiantool.net

import androidx.annotation.Keep

@Keep
class ResponseModel<T> {
    /**
     * WordLookup treats 200 as success.
     */
    var errorCode: Int = 0
    var errorMsg: String? = null
    var data: T? = null
}
