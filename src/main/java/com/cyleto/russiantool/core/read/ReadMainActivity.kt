/*
 * Lists the BianXiBean rows of one table, chosen by the "type" extra as an index into two parallel
 * arrays of table keys and screen titles. The rows come from BianxiDatabase.findByTable and are
 * shown in a RecyclerView. A tap opens ReadContentActivity with the same table key and the bean's
 * id, and an analytics event is sent per table.
 */
package com.cyleto.russiantool.core.read

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.WindowManager
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyleto.russiantool.R
import com.cyleto.russiantool.core.ToolbarActivity
import com.cyleto.russiantool.database.BianxiDatabase
import com.cyleto.russiantool.model.BianXiBean
import com.cyleto.russiantool.util.Analytics

class ReadMainActivity : ToolbarActivity(), ReadMainAdapter.OnItemClickListener {

    private lateinit var recyclerView: RecyclerView
    private lateinit var items: List<BianXiBean>
    private lateinit var adapter: ReadMainAdapter
    private var selectedType = 0
    /**
     * Must stay the same length and order as typeTitles; index 1 picks typeKeys[1] for queries and
     * typeTitles[1] for the title.
     */
    private var typeKeys = arrayOf("eyyf", "sjzw", "rcyy")
    private var typeTitles: Array<String> = arrayOf("语法", "四级作文", "日常用语")

    override val layoutId: Int
        get() = R.layout.activity_read_main

    /**
     * Passes only the key and id; ReadContentActivity reloads the bean from that table.
     */
    override fun onItemClick(bean: BianXiBean) {
        ReadContentActivity.start(this, typeKeys[selectedType], bean.id)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Translucent navigation is only requested on KitKat and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        }
        recyclerView = findViewById<RecyclerView>(R.id.read_main_rv)
        // A "type" outside 0..2 makes the array reads below throw ArrayIndexOutOfBoundsException.
        selectedType = intent.getIntExtra("type", 0)
        title = typeTitles[selectedType]
        items = BianxiDatabase.instance.findByTable(typeKeys[selectedType])
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.addItemDecoration(DividerItemDecoration(this, DividerItemDecoration.VERTICAL))
        adapter = ReadMainAdapter(items)
        adapter.setListener(this)
        recyclerView.adapter = adapter
        // For index 1 the event name is typeKeys[1] followed by "_main".
        Analytics.trackEvent(this, "${typeKeys[selectedType]}_main")
    }

    companion object {
        /**
         * The type must be a valid index into typeKeys and typeTitles.
         */
        fun start(context: Context?, type: Int) {
            if (context != null) {
                val intent = Intent(context, ReadMainActivity::class.java)
                intent.putExtra("type", type)
                context.startActivity(intent)
            }
        }
    }
}
