/*
 * A shared click listener that opens the agreement and privacy policy page through Browser with
 * the clicked view's context.
 */
package com.cyleto.russiantool.widget

import android.view.View
import com.cyleto.russiantool.util.Browser

object PolicyLinkListener : View.OnClickListener{
    override fun onClick(view: View) {
        Browser.openUrl(view.context, "http://policy.example/agreement.html", "用户协议及隐私政策", true)
    }
}
