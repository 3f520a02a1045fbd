/*
 * Serializable data class; equality, hash and copy cover all seven constructor properties.
 */
package com.cyleto.russiantool.model

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class Word constructor(
    var id: Int = 0, var indexword: String? = null, var word: String? = null, var translation: String? = null, var shuangyu: String? = null, var bianhua: String? = null, var m: Int = 0
) : Serializable {

    /**
     * Same as passing only id to the primary constructor.
     */
    constructor(id: Int) : this(id, null, null, null, null, null, 0)
}
