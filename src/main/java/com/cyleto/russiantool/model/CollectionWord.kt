/*
 * Mutable, serializable record of one collected word and its learning status; with no equals
 * override, instances compare by identity.
 */
package com.cyleto.russiantool.model

import androidx.annotation.Keep
import java.io.Serializable

@Keep
class CollectionWord : Serializable {

    /**
     * Defaults to 0 until assigned, as do groupid and time.
     */
    var id = 0
    var groupid // 收藏组id
        : Int = 0
    var time: Long = 0
    // 单词
    var word: String? = null
    // 索引
    var indexword: String? = null
    // 翻译
    var translation: String? = null
    // 双语例句
    var shuangyu: String? = null
    // 单词变化
    var bianhua: String? = null
    // 属于第几页
    var m = 0
    // 状态
    var state = 0
    // 是否已经认识
    var isKnow = false
    // 第几天学习
    var day: String? = null
}
