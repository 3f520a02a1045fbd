/*
 * Mutable value holder for an id with bianhua and shuangyu text, compared by all three fields.
 */
package com.cyleto.russiantool.model

class BianHuaBean constructor(var id: Int = 0, var bianhua: String? = "", var shuangyu: String? = "") {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        return other is BianHuaBean &&
                id == other.id &&
                bianhua == other.bianhua &&
                shuangyu == other.shuangyu
    }

    /**
     * Folds fields with multiplier 31, nulls counting 0: id 1 with both strings null gives 31*31 =
     * 961.
     */
    override fun hashCode(): Int {
        var result = id
        result = 31 * result + (bianhua?.hashCode() ?: 0)
        result = 31 * result + (shuangyu?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "BH(id=$id, bh=$bianhua, yx=$shuangyu)"
    }
}
