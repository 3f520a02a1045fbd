/*
 * Shows each entry's title in a RecyclerView. The adapter itself is the click listener for every
 * row. The row position is stored in the item view's tag at bind time, so onClick can map a tapped
 * view back to its entry and pass it to the registered OnItemClickListener.
 */
package com.cyleto.russiantool.core.bianxi

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cyleto.russiantool.R
import com.cyleto.russiantool.model.BianXiBean

class BianXiListAdapter : RecyclerView.Adapter<BianXiListAdapter.ViewHolder>(), View.OnClickListener {

    private var listener: OnItemClickListener? = null
    private var items: List<BianXiBean>? = null

    interface OnItemClickListener {
        fun onItemClick(item: BianXiBean)
    }

    fun setItems(data: List<BianXiBean>?) {
        items = data
        notifyDataSetChanged()
    }

    fun setOnItemClickListener(listener: OnItemClickListener?) {
        this.listener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context)
                .inflate(R.layout.bianxi_item_lv, parent, false))
                .apply { itemView.setOnClickListener(this@BianXiListAdapter) }
    }

    override fun onBindViewHolder(holder: BianXiListAdapter.ViewHolder, position: Int) {
        // Set on every bind because holders are recycled, so the tag always matches the item
        // currently shown.
        holder.itemView.tag = position
        // Binding happens only when getItemCount is above 0, which requires items to be non-null.
        holder.wordView.text = items!![position].title
    }

    override fun getItemCount(): Int {
        return items?.size ?: 0
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val wordView: TextView = itemView.findViewById(R.id.bianxi_item_lv_word)
    }

    override fun onClick(v: View?) {
        val tag = v?.tag
        // A view without an Int tag, for example one that was never bound, is ignored.
        if (v == null || tag !is Int) return
        listener?.onItemClick(items!![tag])
    }
}
