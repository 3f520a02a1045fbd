/*
 * Shows a numbered list of ListenBean titles, each with a round image tinted from a six-entry
 * color cycle. Tapping a row opens one of two screens, chosen by the bean's type. The click
 * listener is attached once per inflated view in onCreateViewHolder. It looks up the bean by the
 * holder's current adapter position when tapped, so it keeps working when the view is rebound to
 * another row.
 */
package com.cyleto.russiantool.core.read

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cyleto.russiantool.R
import com.cyleto.russiantool.core.listen.ListenLearnActivity
import com.cyleto.russiantool.model.CategoryTable
import com.cyleto.russiantool.model.ListenBean
import de.hdodenhof.circleimageview.CircleImageView

class ReadItemAdapter(val items:List<ListenBean>) : RecyclerView.Adapter<ReadItemAdapter.ViewHolder>() {
    /**
     * Read as position % 6, so the colors repeat every six rows; for example, position 7 uses
     * index 1, c05bf8d.
     */
    private val colors= arrayOf ( R.color.colorPrimary,
        R.color.c05bf8d,
        R.color.fuchsia,
        R.color.cf76c05,
        R.color.c17b4ed,
        R.color.c2bb488)
    override fun getItemCount(): Int {
        return items.size
    }
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.titleText.text=items[position].title
        // The shown index is 1-based: position 0 displays "1".
        holder.indexText.text=(position+1).toString()
        holder.headImage.setImageResource(colors[position%6])
    }
    override fun onCreateViewHolder(container: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(container.context).inflate(R.layout.read_item_rv, container, false)
        val holder = ViewHolder( view )
        view.setOnClickListener {
            // The position is read at click time, not captured at creation, because the holder is
            // reused for different rows.
            val bean = items[holder.adapterPosition]
            val type=bean.type
            // secondGroup is checked first, so a type found in both groups opens
            // ReadCommonActivity; a type in neither group does nothing.
            if(CategoryTable.secondGroup.contains(type)){
                ReadCommonActivity.start(it.context,bean)
            }else if(CategoryTable.firstGroup.contains(type)){
                ListenLearnActivity.start(it.context,bean)
            }
        }
        return holder
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val headImage=view.findViewById<CircleImageView>(R.id.iv_head)!!
        val indexText=view.findViewById<TextView>(R.id.tv_iv)!!
        val titleText=view.findViewById<TextView>(R.id.tv_title)!!
    }
}
