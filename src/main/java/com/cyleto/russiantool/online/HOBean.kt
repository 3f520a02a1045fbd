/*
 * Holds one ad entry read by Gson, where dispatchAd branches on type, p is a package name to
 * launch and u is a URL.
 */
package com.cyleto.russiantool.online

import androidx.annotation.Keep

@Keep
class HOBean {
    var type = 0

    var d: String? = null
    var u: String? = null
    var p: String? = null

    override fun toString(): String {
        return "HOBean{" +
                "type=" + type +
                ", d='" + d + '\'' +
                ", u='" + u + '\'' +
                ", p='" + p + '\'' +
                '}'
    }
}
