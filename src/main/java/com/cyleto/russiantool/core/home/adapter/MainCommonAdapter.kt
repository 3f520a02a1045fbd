/*
 * Binds ListenMainBean items to BaseAdapter rows. Each row shows a title, a short category title
 * from CategoryTable and a coloured circle. Rows reuse recycled views through a ViewHolder stored
 * in the view tag.
 */
package com.cyleto.russiantool.core.home.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.cyleto.russiantool.R
import com.cyleto.russiantool.model.CategoryTable
import com.cyleto.russiantool.model.ListenMainBean
import de.hdodenhof.circleimageview.CircleImageView

class MainCommonAdapter(data: ArrayList<ListenMainBean>) : BaseAdapter() {
  private var items = ArrayList<ListenMainBean>()
  override fun getItemId(position: Int): Long {
    return position.toLong()
  }

  override fun getItem(position: Int): ListenMainBean {
    return items[position]
  }

  private val colors = arrayOf(R.color.colorPrimary, R.color.c05bf8d,
      R.color.fuchsia, R.color.cf76c05, R.color.c17b4ed,
      R.color.c2bb488)

  override fun getCount(): Int {
    return items.size
  }

  class ViewHolder(convertView: View) {
    val title: TextView = convertView.findViewById(R.id.tv_title_item_lv_listen_fg)
    val subtitle: TextView = convertView.findViewById(R.id.tv_iv_item_lv_listen_fg)
    val avatar: CircleImageView = convertView.findViewById(R.id.cv_iv_item_lv_listen_fg)
  }

  override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
    val view: View
    val holder: ViewHolder
    if (convertView == null) {
      view = LayoutInflater.from(parent.context)
          .inflate(R.layout.home_main_listen_item_lv, parent, false)
      holder = ViewHolder(view)
      view.tag = holder
    } else {
      view = convertView
      // A recycled view always carries the holder that was set when it was inflated.
      holder = view.tag as ViewHolder
    }
    holder.title.text = getItem(position).title
    holder.subtitle.text = CategoryTable.getShortTitle(getItem(position).type)
    // Six colours cycle by position, so position 7 takes index 7 % 6 = 1, the second colour.
    holder.avatar.setImageResource(colors[position % 6])
    return view
  }

  init {
    // The caller's list itself is kept, not copied. This block runs after the property
    // initialisers and replaces the empty list.
    this.items = data
  }
}
