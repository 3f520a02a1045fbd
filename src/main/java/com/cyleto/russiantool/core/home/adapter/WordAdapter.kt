/*
 * Lists SuggestBean suggestions, with each row showing k in one text view and v in another.
 * setWords swaps in a new list and redraws, and before the first call the count is 0.
 */
package com.cyleto.russiantool.core.home.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.cyleto.russiantool.R
import com.cyleto.russiantool.model.SuggestBean

class WordAdapter(context: Context) : BaseAdapter() {

  private val inflater: LayoutInflater = LayoutInflater.from(context)
  private var words: List<SuggestBean>? = null

  class ViewHolder {
    var wordView: TextView? = null
    var meaningView: TextView? = null
  }

  override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
    val view: View
    val holder: ViewHolder
    if (convertView == null) {
      view = inflater.inflate(R.layout.home_fragment_suggest_item, parent, false)
      holder = ViewHolder()
      holder.wordView = view.findViewById(R.id.word_item)
      holder.meaningView = view.findViewById(R.id.v)
      view.tag = holder
    } else {
      view = convertView
      holder = view.tag as ViewHolder
    }
    holder.wordView!!.text = words!![position].k
    // Line breaks in the meaning become semicolons, so "a\nb" shows as "a;b".
    holder.meaningView!!.text = words!![position].v.replace("\n", ";")
    return view
  }

  override fun getItemId(position: Int): Long {
    // Every row reports id 0, so ids cannot tell rows apart.
    return 0
  }

  override fun getItem(position: Int): SuggestBean {
    return words?.get(position)!!
  }

  override fun getCount(): Int {
    return if (words == null) 0 else words?.size!!
  }

  fun setWords(words: List<SuggestBean>) {
    // The given list is kept by reference.
    this.words = words
    notifyDataSetChanged()
  }
}
