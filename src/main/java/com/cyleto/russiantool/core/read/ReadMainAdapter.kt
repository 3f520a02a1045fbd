/*
 * Lists BianXiBean titles and passes the tapped bean to one OnItemClickListener set from outside.
 * One shared onClick serves every row. Binding stores the row's position in the item view's tag,
 * and onClick reads that tag back to find the bean.
 */
package com.cyleto.russiantool.core.read

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cyleto.russiantool.R
import com.cyleto.russiantool.model.BianXiBean

class ReadMainAdapter(private val items: List<BianXiBean>?) : RecyclerView.Adapter<ReadMainAdapter.MainItemHolder>(), View.OnClickListener {
    private var listener: OnItemClickListener? = null
    public override fun getItemCount(): Int {
        // A null list is treated as empty, so nothing is bound or clicked.
        return if (items == null) 0 else items.size
    }

    override fun onBindViewHolder(holder: MainItemHolder, position: Int) {
        holder.titleText.text = items!![position].title
        // This tag is the only link onClick has to the row's data; it is refreshed on every bind
        // because views are recycled.
        holder.itemView.tag = position
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MainItemHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.read_main_item, parent, false)
        itemView.setOnClickListener(this)
        return MainItemHolder(itemView)
    }

    fun setListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    override fun onClick(v: View) {
        // Clicks before setListener is called are silently ignored.
        if (listener != null) {
            val position = v.tag as Int
            listener!!.onItemClick(items!![position])
        }

    }

    interface OnItemClickListener {
        fun onItemClick(bean: BianXiBean)
    }

    class MainItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleText: TextView = itemView.findViewById(R.id.read_main_item_title)
    }
}
