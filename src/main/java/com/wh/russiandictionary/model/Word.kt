/*
 * Serializable, mutable word record; all fields default to zero or null, so Word() needs no
 * arguments.
 */
package com.wh.russiandictionary.model

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class Word(
    var id: Int = 0,
    var indexword: String? = null,
    var word: String? = null,
    var translation: String? = null,
    var shuangyu: String? = null,
    var bianhua: String? = null,
    var m: Int = 0
) : Serializable
