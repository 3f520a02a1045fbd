/*
 * Presents a single-choice list of strings and returns the tapped one to the caller. launch packs
 * the options, the current choice and the title into the intent and starts the screen for a
 * result. onCreate finds the current choice's index and hands it to ConfigAdapter, which draws a
 * pick icon on that row. A tap moves the mark, puts the chosen string in a RESULT_OK intent and
 * finishes.
 */
package com.cyleto.russiantool.core.common

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import com.cyleto.russiantool.R
import com.cyleto.russiantool.core.ToolbarActivity
import kotlinx.android.synthetic.main.activity_config.*

class ConfigActivity : ToolbarActivity(), AdapterView.OnItemClickListener {
    private var adapter: ConfigAdapter? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val title = intent.getStringExtra("title")
        val choose = intent.getStringExtra("choose")
        // The "data" extra must be present, since the loop below reads it without a null check.
        val datas = intent.getStringArrayListExtra("data")
        // Row 0 is marked when choose matches no entry. For example, data ["a","b"] with choose
        // "c" marks "a", and choose "b" stops the loop at index 1.
        var selectedIndex = 0
        for (i in datas.indices) {
            val data = datas[i]
            if (choose == data) {
                selectedIndex = i
                break
            }
        }
        setTitle(title)
        adapter = ConfigAdapter(this, datas, selectedIndex)
        mListView.adapter = adapter
        mListView.onItemClickListener = this
    }

    override fun onItemClick(parent: AdapterView<*>, view: View, position: Int, id: Long) {
        adapter?.setSelection(position)
        val intent = Intent()
        // The result carries the option text rather than the position, under the same "data" key
        // used for the input list.
        intent.putExtra("data", adapter?.getItem(position))
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    internal class ViewHolder {
        var titleView: TextView? = null
        var selectView: ImageView? = null
    }

    class ConfigAdapter(
            private val context: Context,
            private val items: List<String>,
            private var selectedPosition: Int
    ) :
            BaseAdapter() {
        override fun getCount(): Int {
            return items.size
        }

        override fun getItem(position: Int): String {
            return items[position]
        }

        fun setSelection(position: Int) {
            selectedPosition = position
            notifyDataSetChanged()
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View? {
            val holder: ViewHolder
            val row: View
            // A fresh row looks up its views once and caches them in a ViewHolder stored as its
            // tag. A recycled row reads them back from that tag.
            if (convertView == null) {
                row = LayoutInflater.from(context).inflate(R.layout.item_config, parent, false)
                holder = ViewHolder()
                holder.titleView = row.findViewById(R.id.title)
                holder.selectView = row.findViewById(R.id.select)
                row.tag = holder
            } else {
                row = convertView
                holder = row.tag as ViewHolder
            }
            // Resource 0 clears the image, so any non-selected row shows no icon, including a
            // recycled row that was selected before.
            holder.selectView?.setImageResource(
                    if (selectedPosition == position) R.drawable.icon_corpus_sort_pick
                    else 0
            )
            holder.titleView?.text = getItem(position)
            return row
        }
    }

    override val layoutId: Int get() {
        return R.layout.activity_config
    }

    companion object {
        fun launch(
                activity: Activity?,
                data: ArrayList<String>,
                choose: String,
                title: String,
                requestCode: Int
        ) {
            val intent = Intent(activity, ConfigActivity::class.java)
            intent.putStringArrayListExtra("data", data)
            intent.putExtra("choose", choose)
            intent.putExtra("title", title)
            activity?.startActivityForResult(intent, requestCode)
        }
    }
}
