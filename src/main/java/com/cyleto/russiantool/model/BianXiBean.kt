/*
 * Serializable, read-only holder for an id, title and content, equal when all three match.
 */
package com.cyleto.russiantool.model

import java.io.Serializable

class BianXiBean constructor(val id: Int = 0, val title: String? = null, val content: String? = null) : Serializable {

    /**
     * Sets content to an empty string, so it is not equal to an instance built with the default
     * null content.
     */
    constructor(id: Int, title: String?) : this(id, title, "")

    /**
     * Id falls back to 0.
     */
    constructor(title: String?, content: String?) : this(0, title, content)

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        return other is BianXiBean && id == other.id && title == other.title && content == other.content
    }

    override fun hashCode(): Int {
        var result = id
        result = 31 * result + (title?.hashCode() ?: 0)
        result = 31 * result + (content?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "BianXiBean(id=$id, title=$title, content=$content)"
    }
}
