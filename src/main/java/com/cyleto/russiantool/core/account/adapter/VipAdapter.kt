/*
 * Shows a fixed list of four VIP options and marks one as selected with a check icon. `loadItems`
 * must run before the adapter is attached or queried. Until then `items` is null, and `getCount`,
 * `getItem` and `getView` all dereference it with `!!`. `setSelectedPosition` stores the index and
 * calls `notifyDataSetChanged`, so `getView` redraws the icon on the new row and clears it from
 * the old one. `selectedItem` reads the chosen entry back. Row views are recycled through a
 * `ViewHolder` kept in each row's tag.
 */
package com.cyleto.russiantool.core.account.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import com.cyleto.russiantool.R
import com.cyleto.russiantool.model.VipItem

class VipAdapter(context: Context) : BaseAdapter() {
    private val inflater: LayoutInflater = LayoutInflater.from(context)

    /**
     * Stays null until `loadItems` runs, so any read before that throws `NullPointerException`.
     */
    private var items: ArrayList<VipItem>? = null
    /**
     * Starts at 0, so the first entry shows as selected. The value is never range-checked: an
     * index past the list makes `selectedItem` throw.
     */
    private var selectedPosition: Int = 0

    override fun getCount(): Int {
        return items!!.size
    }

    override fun getItem(position: Int): VipItem {
        return items!![position]
    }

    val selectedItem: VipItem
        get() = items!![selectedPosition]

    /**
     * Replaces any earlier list with a new four-entry list. It does not call
     * `notifyDataSetChanged`, so call it before attaching the adapter or notify afterwards.
     */
    fun loadItems() {
        val list = ArrayList<VipItem>()
        items = list
        list.add(VipItem("3", "3元   40天"))
        list.add(VipItem("6", "6元   100天"))
        list.add(VipItem("10", "10元   166天"))
        list.add(VipItem("30", "30元   666天"))
    }

    fun setSelectedPosition(position: Int) {
        selectedPosition = position
        notifyDataSetChanged()
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val item: View
        val holder: ViewHolder
        // A new row inflates the layout and caches its two child views in a holder. A recycled row
        // reuses the holder stored in its tag.
        if (convertView == null) {
            holder = ViewHolder()

            item = inflater.inflate(R.layout.item_lv_recharge, parent, false)
            holder.setDot(item.findViewById(R.id.select_recharge_amount_dot))
            holder.setDesc(item.findViewById(R.id.select_recharge_amount_des))
            item.setTag(holder)
        } else {
            item = convertView
            holder = item.getTag() as ViewHolder
        }
        val dot: ImageView? = holder.getDot()
        // Both branches set the image because a recycled row may still show the icon from a
        // previously selected row. Resource 0 clears it.
        if (position == selectedPosition) {
            dot!!.setImageResource(R.drawable.icon_corpus_sort_pick)
        } else {
            dot!!.setImageResource(0)
        }
        val desc: TextView? = holder.getDesc()
        desc!!.text = items!![position].title
        return item
    }


    class ViewHolder {
        private var dot: ImageView? = null
        private var desc: TextView? = null

        fun getDot(): ImageView? {
            return dot
        }

        fun getDesc(): TextView? {
            return desc
        }

        fun setDot(dot: ImageView?) {
            this.dot = dot
        }

        fun setDesc(desc: TextView?) {
            this.desc = desc
        }
    }
}
