/*
 * Shows one entry as its title and its content, separated by a blank line, in a TextView that is
 * looked up when the fragment's view is created.
 */
package com.cyleto.russiantool.core.bianxi

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.cyleto.russiantool.R
import com.cyleto.russiantool.core.BaseFragment
import com.cyleto.russiantool.model.BianXiBean

class ContentFragment : BaseFragment() {

    private var contentView: TextView? = null

    companion object ContentFactory {

        fun create(): ContentFragment {
            return ContentFragment()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        contentView = view.findViewById(R.id.bianxi_fragment_content)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override val layoutId get() = R.layout.bianxi_fragment_content

    override fun releaseViews() {}

    fun showBean(bean: BianXiBean?) {
        // Does nothing before the view exists, after the fragment is removed, or for a null bean,
        // and the call is not retried later.
        if (!isAdded || contentView == null || bean == null) return
        val sb = StringBuffer()
        // For example, title "A" and content "B" are shown as "A\n\nB".
        sb.append(bean.title)
            .append("\n\n")
            .append(bean.content)
        contentView!!.text = sb
    }
}
