/*
 * Shows one ListenBean passed as the "data" extra. The title is set from the bean and a collect
 * toggle is backed by WordLearnTracker. A content fragment is placed in fl_container_readcomm:
 * ReadTextFragment for type 6 and ReadFragment otherwise. onCreate must load the bean first,
 * because every other step reads the lateinit field.
 */
package com.cyleto.russiantool.core.read

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.cyleto.russiantool.R
import com.cyleto.russiantool.core.ToolbarActivity
import com.cyleto.russiantool.model.ListenBean
import com.cyleto.russiantool.util.WordLearnTracker
import kotlinx.android.synthetic.main.activity_read_comm.*

/**
 * 课文对话
 */
class ReadCommonActivity : ToolbarActivity() {

    private lateinit var bean: ListenBean
    override val layoutId: Int
        get() = R.layout.activity_read_comm

    private fun updateCollectionIcon() {
        if (WordLearnTracker.containsRecord(bean)) {
            // Icon mirrors whether WordLearnTracker holds a record for this bean; it is called
            // after each toggle to stay in sync.
            mColleView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_collectioned, 0, 0, 0);
        } else {
            mColleView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_uncollection, 0, 0, 0);
        }
    }

    private fun loadFragment() {
        val fragment = when (bean.type) {
            6 -> ReadTextFragment.newInstance(bean)
            else -> ReadFragment.createInstance(bean)
        }
        // commitAllowingStateLoss lets the replace go through even if state was already saved, at
        // the cost of the change possibly not being restored.
        supportFragmentManager.beginTransaction().replace(R.id.fl_container_readcomm, fragment).commitAllowingStateLoss()
    }

    private fun showTitle() {
        setTitle(bean.title)
    }

    private fun loadBean() {
        // A missing or wrongly typed "data" extra makes this cast throw, since null cannot be cast
        // to the non-null ListenBean.
        bean = intent.getSerializableExtra("data") as ListenBean
    }

    // Flips the stored record, then redraws the icon from the tracker rather than from a local
    // flag.
    fun onCollClick(view: View) {
        WordLearnTracker.toggleRecord(bean)
        updateCollectionIcon()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        loadBean()
        showTitle()
        updateCollectionIcon()
        loadFragment()
    }

    companion object {
        /**
         * Does nothing when either the context or the bean is null; the bean travels as a
         * Serializable extra under "data".
         */
        fun start(context: Context?, bean: ListenBean?) {
            if (context != null && bean != null) {
                val intent = Intent(context, ReadCommonActivity::class.java)
                intent.putExtra("data", bean)
                context.startActivity(intent)
            }
        }
    }

}
