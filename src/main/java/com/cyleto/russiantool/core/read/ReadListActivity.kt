/*
 * Lists the ListenBean entries of one category, chosen by the "type" extra (default 0). The list
 * is loaded from DictionaryDatabase and the title comes from CategoryTable. Both are shown in a
 * vertical RecyclerView through ReadItemAdapter, with dividers between rows.
 */
package com.cyleto.russiantool.core.read

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.cyleto.russiantool.R
import com.cyleto.russiantool.core.ToolbarActivity
import com.cyleto.russiantool.database.DictionaryDatabase
import com.cyleto.russiantool.model.CategoryTable
import com.cyleto.russiantool.model.ListenBean
import kotlinx.android.synthetic.main.activity_read_list.*

class ReadListActivity : ToolbarActivity() {

    private var type = 0
    // Handed to ReadItemAdapter as loaded; nothing here changes it after onCreate.
    private lateinit var list: ArrayList<ListenBean>
    private lateinit var adapter: ReadItemAdapter
    override val layoutId: Int
        get() = R.layout.activity_read_list

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        type = intent.getIntExtra("type", 0)
        list = DictionaryDatabase.getInstance().loadWords(type)
        setTitle(CategoryTable.getTitle(type))
        adapter = ReadItemAdapter(list)
        mRecyclerView.adapter = adapter
        mRecyclerView.layoutManager = LinearLayoutManager(this)
        // The divider orientation matches the vertical LinearLayoutManager set above.
        mRecyclerView.addItemDecoration(DividerItemDecoration(this, DividerItemDecoration.VERTICAL))
    }

    companion object {
        /**
         * A null context is ignored; the type decides which category's words are loaded.
         */
        fun start(context: Context?, type: Int) {
            if (context != null) {
                val intent = Intent(context, ReadListActivity::class.java)
                intent.putExtra("type", type)
                context.startActivity(intent)
            }
        }
    }
}
