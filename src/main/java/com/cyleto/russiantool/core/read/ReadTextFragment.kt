/*
 * Shows one ListenBean's content split into two text views. newInstance stores the bean in the
 * arguments under "data", and onCreate reads it back under the same key. This happens before
 * onViewCreated fills the views.
 */
package com.cyleto.russiantool.core.read

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.cyleto.russiantool.R
import com.cyleto.russiantool.core.BaseFragment
import com.cyleto.russiantool.model.ListenBean
import kotlinx.android.synthetic.main.read_mryj_fragment.*

class ReadTextFragment : BaseFragment() {
    companion object Factory{
        fun newInstance(bean: ListenBean): ReadTextFragment {
            val fragment=ReadTextFragment()
            val bundle=Bundle()
            bundle.putSerializable("data",bean)
            fragment.arguments=bundle
            return fragment
        }
    }

    private lateinit var mBean:ListenBean

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The key must match the one used in newInstance.
        mBean = arguments?.getSerializable("data") as ListenBean
    }

    override val layoutId: Int get() {
        return R.layout.read_mryj_fragment
    }

    override fun releaseViews() {}

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The split is at the first "&&&&&": "A&&&&&B&&&&&C" gives "A" here and "B&&&&&C" below.
        // If the separator is missing, both views show the whole content.
        mRuText.text=mBean.content.substringBefore("&&&&&")
        mCnText.text=mBean.content.substringAfter("&&&&&")
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
