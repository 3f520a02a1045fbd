/*
 * List adapter for listening items. Each row shows a 1-based index, the title, a circle image
 * tinted from a cycling colour list, and a ViewAnimator whose visible child reflects the item's
 * download state. That state is looked up in CacheHolder.cache by the bean's file name. Tapping
 * the ViewAnimator finds the row through its position tag and opens DownloadDialogFragment for
 * that bean.
 */
package com.cyleto.russiantool.core.listen.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import android.widget.ViewAnimator
import androidx.fragment.app.FragmentActivity
import com.cyleto.russiantool.R
import com.cyleto.russiantool.core.listen.DownloadDialogFragment
import com.cyleto.russiantool.model.ListenBean
import com.cyleto.russiantool.util.CacheHolder
import de.hdodenhof.circleimageview.CircleImageView

/**
 * items may be null; the adapter then reports no rows, so getView and onClick are never reached
 * for it.
 */
class ListenListAdapter(private val context: Context, private var items: List<ListenBean>?)
    : BaseAdapter(), View.OnClickListener {

    /**
     * Row image colours; a row takes colors[position % 6], so position 7 gets the second entry.
     */
    private val colors = arrayOf(R.color.colorPrimary, R.color.c05bf8d,
            R.color.fuchsia, R.color.cf76c05, R.color.c17b4ed,
            R.color.c2bb488)

    override fun getCount(): Int {
        return if (items != null) items!!.size else 0
    }

    override fun getItem(position: Int): ListenBean? {
        return items?.get(position)
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Rows are recycled through the ViewHolder kept in the view tag. The click listener is
     * attached once, at inflation, and the position tag is rewritten on every bind. A recycled
     * view therefore reports the row it currently shows, not the one it was created for.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val itemView: View
        val holder: ViewHolder
        if (convertView == null) {
            itemView = LayoutInflater.from(context).inflate(R.layout.listen_item_lv_listen_list, parent, false)
            holder = ViewHolder(itemView)
            holder.downState.setOnClickListener(this)
            itemView.tag = holder
        } else {
            itemView = convertView
            holder = convertView.tag as  ViewHolder
        }

        val bean = items!![position]
        holder.title.text = bean.title
        holder.index.setText((position + 1).toString())
        holder.head.setImageResource(colors[position % colors.size])
        // onClick reads this tag back to find the bean.
        holder.downState.setTag(position)

        // No cache entry shows child 0, a status of 8 shows child 2, and any other status shows
        // child 1.
        val item = CacheHolder.cache[bean.getFileName()]
        if (item == null) {
            holder.downState.setDisplayedChild(0)
        } else if (8 == item.status) {
            holder.downState.setDisplayedChild(2)
        } else {
            holder.downState.setDisplayedChild(1)
        }
        return itemView
    }

    /**
     * Nothing happens when the adapter was built with a context that is not a FragmentActivity,
     * since the dialog needs its fragment manager.
     */
    override fun onClick(v: View) {
        val position = v.tag as Int
        val bean = items!![position]
        // The download URL comes from the server, as in ListenLearnActivity.
        if (context is FragmentActivity) {
            DownloadDialogFragment.show(context.supportFragmentManager, bean)
        }
    }

    class ViewHolder(itemView: View) {
        val downState: ViewAnimator = itemView.findViewById(R.id.item_purchase_list_va_downstate)
        val index: TextView = itemView.findViewById(R.id.tv_iv)
        val title: TextView = itemView.findViewById(R.id.tv_title)
        val head: CircleImageView = itemView.findViewById(R.id.iv_head)
    }
}
