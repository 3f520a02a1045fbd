/*
 * Serializable data class whose equality spans id, coll, words and ctime.
 */
package com.cyleto.russiantool.model

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class CollBean @JvmOverloads constructor(
    var id: Int, var coll: String?, var words: Int, var ctime: Long
) : Serializable
