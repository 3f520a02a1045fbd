/*
 * Mutable banner record kept by @Keep. The no-argument constructor builds an empty entry.
 */
package com.cyleto.russiantool.banner

import androidx.annotation.Keep

@Keep
data class BannerBean(
    var cover: String?,  //封面
    var action: Int,
    var display: Int,  //类型
    var url: String?,  //链接
    var title: String?,  //标题
    var desc: String?,  //描述
    var intent: String?,  //跳转intent
    var local: Boolean? //是否为本地数据
) {
    /**
     * Every field is null or zero except local, which is true.
     */
    constructor() : this(null, 0, 0, null, null, null, null, true)
}
