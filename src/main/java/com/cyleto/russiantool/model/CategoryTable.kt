/*
 * Maps a category index from 0 to 12 to a key, a title and a short title kept in three parallel
 * arrays; an index outside that range throws.
 */
package com.cyleto.russiantool.model

object CategoryTable {

    private val keys         = arrayOf("elszs", "sjtl", "news", "music", "hlbt", "xwz", "mryj", "qjdh", "gqzl", "rcyy", "syyd", "zysj", "eyys")
    private val titles       = arrayOf("俄罗斯之声", "四级听力", "新闻听力", "俄语音乐", "哈利波特", "小王子", "每日一句", "情景对话", "国情资料", "日常用语", "双语阅读", "专业四级", "俄语影视")
    /**
     * Indices 4 and 5 have empty short titles.
     */
    private val shortTitles  = arrayOf("教程", "四级", "新闻", "音乐", "", "", "美句", "对话", "国情", "日常", "双语", "专四", "影视")
    /**
     * Together the two groups list every index once, 0 to 5 and then 6 to 12.
     */
    val firstGroup: Array<Int> = arrayOf(0, 1, 2, 3, 4, 5)
    val secondGroup: Array<Int> = arrayOf(6, 7, 8, 9, 10, 11, 12)

    fun getShortTitle(i: Int) = shortTitles[i]

    fun getKey(i: Int) = keys[i]

    fun getTitle(i: Int): String = titles[i]

    /**
     * Returns the same value as getKey.
     */
    fun getLookupKey(i: Int): String = keys[i]

}
