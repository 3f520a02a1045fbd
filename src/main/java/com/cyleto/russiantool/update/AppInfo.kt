/*
 * Carries the details of a newer app release. It is Serializable so DownService and UpdateDialog
 * can pass it in an Intent extra, and @Keep keeps its names intact under code shrinking.
 */
package com.cyleto.russiantool.update

import androidx.annotation.Keep
import java.io.Serializable

@Keep
class AppInfo : Serializable{


    var version: Int = 0
    var versionName: String? = null
    var appName: String? = null
    var downurl: String? = null
    var downweb: String? = null
    /**
     * Only the exact value web makes UpdateDialog open downweb.
     */
    var downfrom: String? = null//web
    var desc: String? = null

    override fun toString(): String {
        return "AppInfo{" +
                "version=" + version +
                ", versionName='" + versionName + '\'' +
                ", appName='" + appName + '\'' +
                ", downurl='" + downurl + '\'' +
                ", downweb='" + downweb + '\'' +
                ", downfrom='" + downfrom + '\'' +
                ", desc='" + desc + '\'' +
                '}'
    }


}
