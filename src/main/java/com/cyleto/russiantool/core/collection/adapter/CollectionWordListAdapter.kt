/*
 * Feeds a ListView with one row per collection word. Each word's text goes through
 * TextFormatter.markCaret, and the result is parsed with Html.fromHtml so its markup shows as
 * styled text. setWords swaps in the whole list and redraws; until it is called, the adapter
 * reports zero rows.
 */
package com.cyleto.russiantool.core.collection.adapter

import android.content.Context
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.cyleto.russiantool.R
import com.cyleto.russiantool.model.CollectionWord
import com.cyleto.russiantool.util.TextFormatter

class CollectionWordListAdapter(private val context: Context) : BaseAdapter() {
    /**
     * Null until setWords is called. getCount treats null as empty, so getItem and getView, which
     * dereference it with !!, are only reached for positions that exist.
     */
    private var words: List<CollectionWord>? = null

    override fun getItem(position: Int): CollectionWord {
        return words!![position]
    }

    fun setWords(newWords: List<CollectionWord>?) {
        this.words = newWords
        notifyDataSetChanged()
    }

    override fun getCount(): Int {
        return if (words == null) 0 else words!!.size
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var convertView = convertView
        val viewHolder: ViewHolder

        if (convertView == null) {
            viewHolder = ViewHolder()
            convertView = LayoutInflater.from(context).inflate(R.layout.collection_item_lv_know_word, parent, false)
            viewHolder.wordView = convertView!!.findViewById(R.id.tv_word_item_lv_know_word)
            convertView.tag = viewHolder
        } else {
            viewHolder = convertView.tag as ViewHolder
        }
        viewHolder.wordView!!.text = Html.fromHtml(TextFormatter.markCaret(words!![position].word))
        return convertView
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Kept in the row's tag so a recycled row is rebound without another findViewById lookup.
     */
    inner class ViewHolder {
        var wordView: TextView? = null
    }
}
