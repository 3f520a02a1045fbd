/*
 * Holds a collection list's id, title and creation time.
 */
package com.cyleto.russiantool.model

import androidx.annotation.Keep

@Keep
class CollectionGroup constructor(var id: Int = 0, // 收藏本地id
                                  var title: String? = null, // 收藏列表名
                                  var time: Long = 0) { // 创建时间
    constructor(id: Int, title: String) : this(id, title, 0)

    /**
     * Shows only the title, or an empty string when it is null.
     */
    override fun toString(): String {
        return title ?: ""
    }
}
