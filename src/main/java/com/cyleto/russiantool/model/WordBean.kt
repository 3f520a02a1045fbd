/*
 * A Serializable word record; the mutable isKnow and level take part in equals and hashCode, so
 * changing them changes equality.
 */
package com.cyleto.russiantool.model

import java.io.Serializable

data class WordBean(
    val wid: Int,
    val ruword: String,
    val translation: String,
    val zhongyin: Int,
    private val category: Int,
    private val status: Long,
    var isKnow: Boolean,
    var level: Int,
) : Serializable {
    /**
     * Creates a word with isKnow set to false and level set to 0.
     */
    constructor(
        wid: Int,
        ruword: String,
        translation: String,
        zhongyin: Int,
        category: Int,
        status: Long
    ) : this(wid, ruword, translation, zhongyin, category, status, false, 0)
}
