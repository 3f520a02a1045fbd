/*
 * Backs the per-day list, showing each day's label and word count. It uses the same row layout and
 * view ids as the group list. setDays replaces the list and redraws; a null list gives zero rows.
 */
package com.cyleto.russiantool.core.collection.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.cyleto.russiantool.R
import com.cyleto.russiantool.model.GroupDay

class WordGroupDayAdapter(context: Context) : BaseAdapter() {
    private var days: List<GroupDay>? = null
    private val inflater: LayoutInflater = LayoutInflater.from(context)

    fun setDays(days: List<GroupDay>?) {
        this.days = days
        notifyDataSetChanged()
    }

    override fun getCount(): Int {
        return if (days == null) 0 else days!!.size
    }

    /**
     * Returns null for every row, and getItemId returns 0, so click handling must look the day up
     * by position in its own copy of the list, as NewWordDayFragment does.
     */
    override fun getItem(position: Int): Any? {
        return null
    }

    override fun getItemId(position: Int): Long {
        return 0
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var convertView = convertView
        val holder: ViewHolder
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.collection_item_lv_collectiongroup, parent, false)
            holder = ViewHolder()
            holder.titleView = convertView.findViewById(R.id.tv_title)
            holder.countView = convertView.findViewById(R.id.tv_id)
            convertView.tag = holder
        } else {
            holder = convertView.tag as ViewHolder
        }
        holder.titleView!!.text = days!![position].day
        holder.countView!!.text = "生词 " + days!![position].count
        return convertView!!
    }

    /**
     * Holds the row's two TextViews in its tag so recycled rows skip the view lookups.
     */
    internal class ViewHolder {
        var titleView: TextView? = null
        var countView: TextView? = null
    }
}
