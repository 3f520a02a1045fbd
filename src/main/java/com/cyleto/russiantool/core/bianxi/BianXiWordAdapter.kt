/*
 * Feeds entry titles to a ListView. A recycled convertView is reused when one is passed in, and
 * its TextView is cached in a holder kept in the view's tag, so findViewById runs only when a row
 * is inflated.
 */
package com.cyleto.russiantool.core.bianxi

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.cyleto.russiantool.R
import com.cyleto.russiantool.model.BianXiBean

class BianXiWordAdapter(private var context: Context) : BaseAdapter() {

    private var items: List<BianXiBean>? = null

    fun setItems(data: List<BianXiBean>) {
        items = data
        notifyDataSetChanged()
    }

    override fun getCount(): Int {
        return items?.size ?: 0
    }

    override fun getItem(position: Int): BianXiBean {
        return items!![position]
    }

    override fun getItemId(position: Int): Long {
        // The id is the position, so the same entry gets a different id if the list shifts.
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var view = convertView
        val holder: WordViewHolder
        // Inflation happens only without a recycled view. Later rows reuse views and read the
        // holder from the tag.
        if (view == null) {
            holder = WordViewHolder()
            view = LayoutInflater.from(context).inflate(R.layout.bianxi_item_lv, null)
            holder.wordView = view!!.findViewById(R.id.bianxi_item_lv_word)
            view.tag = holder
        } else {
            holder = view.tag as WordViewHolder
        }
        holder.wordView!!.text = items!![position].title
        return view
    }

    private class WordViewHolder {
        var wordView: TextView? = null
    }
}
