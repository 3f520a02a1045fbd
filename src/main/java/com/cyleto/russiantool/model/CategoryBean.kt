/*
 * Serializable category record with position and learn and all counts; equality and hash use all
 * four fields.
 */
package com.cyleto.russiantool.model

import java.io.Serializable

class CategoryBean constructor(
    var position: Int = 0, var category: String = "", var learn: Int = 0, var all: Int = 0
) : Serializable {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        return other is CategoryBean && position == other.position && category == other.category && learn == other.learn && all == other.all
    }

    /**
     * Every field is mutable, so changing one alters the hash; don't mutate an instance while it
     * is a hash key or set member.
     */
    override fun hashCode(): Int {
        var result = position
        result = 31 * result + category.hashCode()
        result = 31 * result + learn
        result = 31 * result + all
        return result
    }

    override fun toString(): String {
        return "Category(position=$position, category=$category, learn=$learn, all=$all)"
    }
}
