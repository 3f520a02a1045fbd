/*
 * Shows a list of strings in a RecyclerView and reports taps and long presses on rows as the
 * string itself. The adapter is the single click and long-click listener for every row. Each bind
 * stores the row's position in the view tag, and the handlers map it back into items before
 * calling the optional listeners.
 */
package com.cyleto.russiantool.core.home.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cyleto.russiantool.R

class HistoryAdapter : RecyclerView.Adapter<HistoryAdapter.HistoryViewHolder>(), View.OnClickListener,
    View.OnLongClickListener {

  class HistoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val titleView: TextView? = itemView.findViewById(R.id.word_item)
  }

  private val items: ArrayList<String> = ArrayList()
  private var clickListener: OnHistoryClickListener? = null
  private var longClickListener: OnHistoryLongClickListener? = null

  override fun onBindViewHolder(holder: HistoryViewHolder, position: Int) {
    holder.titleView?.setText(items[position])
    val itemView = holder.itemView
    // onClick and onLongClick read this tag, so it is rewritten on every bind because recycled
    // views move between positions.
    itemView.tag = position
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HistoryViewHolder {
    val itemView = LayoutInflater.from(parent.context).inflate(
        R.layout.home_main_fragment_history_item, parent, false)
    itemView.setOnClickListener(this)
    itemView.setOnLongClickListener(this)
    return HistoryViewHolder(itemView)
  }

  fun removeItem(value: String) {
    // Removes only the first equal string, then redraws the whole list.
    items.remove(value)
    notifyDataSetChanged()
  }

  fun setItems(list: List<String>?) {
    // The adapter keeps its own copy, and null or an empty list leaves it empty.
    items.clear()
    if (list != null && !list.isEmpty()) {
      items.addAll(list)
    }
    notifyDataSetChanged()
  }

  fun setClickListener(clickListener: OnHistoryClickListener?) {
    this.clickListener = clickListener
  }

  fun setLongClickListener(longClickListener: OnHistoryLongClickListener?) {
    this.longClickListener = longClickListener
  }

  override fun getItemCount(): Int {
    return items.size
  }

  override fun onClick(v: View?) {
    val position = v?.tag as Int
    // A tag from an earlier bind can point past the end after items shrink, so out-of-range
    // positions are ignored.
    if (position > -1 && position < items.size) {
      clickListener?.onHistoryClick(items[position])
    }
  }

  override fun onLongClick(v: View?): Boolean {
    val position = v?.tag as Int
    if (position > -1 && position < items.size) {
      longClickListener?.onHistoryLongClick(items[position])
    }
    // Returning true consumes the long press, so no click follows it.
    return true
  }

  interface OnHistoryClickListener {
    fun onHistoryClick(value: String)
  }

  interface OnHistoryLongClickListener {
    fun onHistoryLongClick(value: String)
  }
}
