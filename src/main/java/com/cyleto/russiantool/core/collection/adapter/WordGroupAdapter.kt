/*
 * Backs the group list. Each row shows a group's title and a count label whose number comes from a
 * separate counts array. setGroups takes both arrays in one call and redraws, so titles and counts
 * come from the same load. Rows are recycled through a ViewHolder stored in the view's tag.
 */
package com.cyleto.russiantool.core.collection.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.cyleto.russiantool.R
import com.cyleto.russiantool.model.CollectionGroup

class WordGroupAdapter(context: Context) : BaseAdapter() {
    private var groups: List<CollectionGroup>? = null
    /**
     * Must hold an entry for every group id present in groups, otherwise getView throws
     * ArrayIndexOutOfBoundsException. For example, a group with id 3 shown at position 1 reads
     * wordCounts[3].
     */
    private var wordCounts: IntArray? = null
    private val inflater: LayoutInflater = LayoutInflater.from(context)

    override fun getItem(position: Int): CollectionGroup {
        return groups!![position]
    }

    fun setGroups(groups: ArrayList<CollectionGroup>?, wordCounts: IntArray?) {
        this.groups = groups
        this.wordCounts = wordCounts
        notifyDataSetChanged()
    }

    override fun getCount(): Int {
        return if (groups == null) 0 else groups!!.size
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var convertView = convertView
        var holder: ViewHolder?
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.collection_item_lv_collectiongroup, parent, false)
            holder = ViewHolder()
            holder.titleView = convertView.findViewById(R.id.tv_title)
            holder.countView = convertView.findViewById(R.id.tv_id)
            convertView.tag = holder
        } else {
            holder = convertView.tag as ViewHolder
        }
        holder.titleView!!.text = groups!![position].title
        // word counts are indexed by group id
        holder.countView!!.text = "生词 " + wordCounts!![groups!![position].id]
        return convertView!!
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    class ViewHolder {
        var titleView: TextView? = null
        var countView: TextView? = null
    }
}
