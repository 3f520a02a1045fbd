/*
 * Serializable, mutable data holder: an Int id, nullable coll, Int words and Long ctime.
 */
package com.wh.russiandictionary.model

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class CollBean(
    var id: Int,
    var coll: String?,
    var words: Int,
    var ctime: Long
) : Serializable
