package com.cyleto.russiantool.widget

import android.view.View
import com.cyleto.russiantool.util.WebLauncher

/**
 * Stateless, so one instance can serve any view. It opens the agreement page titled for the user.
 */
object PolicyLinkListener : View.OnClickListener{
    override fun onClick(view: View) {
        WebLauncher.open(view.context, "http://policy.example/agreement.html", "用户协议及隐私政策", true)
    }
}
