/*
 * Feeds a list view with one row per letter category, showing the uppercased letter, the unlearned
 * count, the learned count and the total. Callers pass two parallel arrays through setTotals and
 * setUnlearns. getCount follows totals alone, while getView reads both arrays and the letter list
 * by the same index. Only setUnlearns asks the list to redraw, so both arrays should be set before
 * rows are drawn. Rows are recycled through a ViewHolder stored in each view's tag.
 */
package com.cyleto.russiantool.core.words

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.cyleto.russiantool.R
import com.cyleto.russiantool.database.WordDrillDatabase
import java.util.Locale

/**
 * Row i shows WordDrillDatabase.getRussianLetters()[i], totals[i] and unlearns[i], so all three must use the same
 * category order.
 */
class WordListAdapter : BaseAdapter() {

    fun setTotals(totals: IntArray) {
        this.totals = totals
    }

    private var totals: IntArray? = null
    private var unlearns: IntArray? = null


    override fun getItem(position: Int): Int? {
        // Null until setTotals has run; after that it returns the row's total, and a position past
        // the array throws.
        return totals?.get(position)
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getCount(): Int {
        if(totals == null) {
            return 0
        }
        // The row count comes from totals alone, so unlearns and the letter list must be at least
        // this long or getView throws.
        return totals!!.size
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val holder: ViewHolder
        val view: View
        if (convertView == null) {
            view = LayoutInflater.from(parent?.context).inflate(R.layout.word_item_lv_word_list, parent, false)
            holder = ViewHolder()
            holder.mCategory = view.findViewById(R.id.tvleibie)
            holder.mUnlearn = view.findViewById(R.id.tvshengci)
            holder.mLearns = view.findViewById(R.id.tvlearnwords)
            holder.mTotals = view.findViewById(R.id.tvallwords)
            view.tag = holder
        } else {
            view = convertView
            holder = convertView.tag as ViewHolder
        }
        val letter = WordDrillDatabase.getRussianLetters()[position]
        holder.mCategory.text = letter.uppercase(Locale.getDefault())
        holder.mUnlearn.text = unlearns!![position].toString()
        // The learned count is derived: a total of 30 with 12 unlearned shows 18.
        holder.mLearns.text = (totals!![position] - unlearns!![position]).toString()
        holder.mTotals.text = totals!![position].toString()
        return view
    }

    fun setUnlearns(unlearns: IntArray) {
        this.unlearns = unlearns
        notifyDataSetChanged()
    }

    class ViewHolder {
        lateinit var mCategory: TextView
        lateinit var mUnlearn: TextView
        lateinit var mLearns: TextView
        lateinit var mTotals: TextView
    }

}
