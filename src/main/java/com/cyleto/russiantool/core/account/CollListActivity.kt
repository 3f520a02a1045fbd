/*
 * Lists the user's collection backups fetched from the server and lets a tapped backup be
 * restored. loadBackups requests the list with the stored token, and on a 200 result setupList
 * builds a CollAdapter and switches the ViewAnimator. A tapped row goes from the adapter's shared
 * click handler to onItemClick, which opens CollMenuDialog. Confirming that dialog starts
 * CollSyncDialog.showRestore for the chosen backup.
 */
package com.cyleto.russiantool.core.account

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.ViewAnimator
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyleto.russiantool.R
import com.cyleto.russiantool.core.ToolbarActivity
import com.cyleto.russiantool.core.account.callback.ItemClickListener
import com.cyleto.russiantool.core.account.dialog.CollMenuDialog
import com.cyleto.russiantool.core.account.dialog.CollSyncDialog
import com.cyleto.russiantool.model.CollBean
import com.cyleto.russiantool.net.ApiClient
import com.cyleto.russiantool.net.ApiService
import com.cyleto.russiantool.net.ResponseModel
import com.cyleto.russiantool.util.AppPrefs
import com.cyleto.russiantool.util.DateUtils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.util.Locale

/**
 * 生词本备份列表
 */
class CollListActivity : ToolbarActivity(), ItemClickListener<CollBean> {

    private var animator: ViewAnimator? = null

    private var recyclerView: RecyclerView? = null

    override val layoutId: Int get() {
        return R.layout.activity_coll_list
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        bindViews()
        // bindViews must run first, since the response callback dereferences animator.
        loadBackups()
    }

    override fun onItemClick(data: CollBean) {
        CollMenuDialog.show(supportFragmentManager, data, object : CollMenuDialog.ConfirmAction{
            override fun onConfirm() {
                CollSyncDialog.showRestore(supportFragmentManager, data)
            }
        })
    }

    private fun setupList(data: List<CollBean>?) {
        if (recyclerView == null) {
            return
        }
        // A null data list still gets an adapter, which then reports zero rows.
        recyclerView!!.layoutManager = LinearLayoutManager(this)
        recyclerView!!.addItemDecoration(
            DividerItemDecoration(
                this,
                DividerItemDecoration.VERTICAL
            )
        )
        val adapter = CollAdapter(data)
        adapter.setListener(this)
        recyclerView!!.adapter = adapter
    }

    private fun bindViews() {
        animator = findViewById(R.id.coll_list_va)
        recyclerView = findViewById(R.id.coll_list_rv)
        setTitle("备份列表")
    }

    private fun loadBackups() {
        val service = ApiClient.createService(ApiService::class.java)
        val userInfo = AppPrefs.userInfo
        // Throws if no user or token is stored; there is no fallback to a login screen here.
        val call = service.fetchCollections(userInfo!!.token!!)
        call.enqueue(object : Callback<ResponseModel<MutableList<CollBean>>> {
            override fun onResponse(
                call: Call<ResponseModel<MutableList<CollBean>>>,
                response: Response<ResponseModel<MutableList<CollBean>>>
            ) {
                val data = response.body()
                if (data != null) {
                    // Child 1 is shown only for a body with errorCode 200. A missing body or any
                    // other code shows child 3, and a network failure shows child 2.
                    if (data.errorCode == 200) {
                        setupList(data.data)
                        animator!!.displayedChild = 1
                    } else {
                        animator!!.displayedChild = 3
                    }
                } else {
                    animator!!.displayedChild = 3
                }
            }

            override fun onFailure(call: Call<ResponseModel<MutableList<CollBean>>>, t: Throwable) {
                animator!!.displayedChild = 2
            }
        })
    }

    class CollViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {

        val timeView: TextView

        val sizeView: TextView

        init {
            timeView = itemView.findViewById(R.id.coll_list_time)
            sizeView = itemView.findViewById(R.id.coll_list_size)
        }
    }

    /**
     * Serves as the click listener for every row view and finds the item from the position stored
     * in that view's tag.
     */
    class CollAdapter(private val items: List<CollBean>?) :
        RecyclerView.Adapter<CollViewHolder>(), View.OnClickListener {

        private var listener: ItemClickListener<CollBean>? = null
        
        fun setListener(listener: ItemClickListener<CollBean>) {
            this.listener = listener
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): CollViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(
                    R.layout.item_rv_coll,
                    parent, false
                )
            // One listener serves all rows; onBindViewHolder stores the position in the tag for
            // onClick to read.
            view.setOnClickListener(this)
            return CollViewHolder(view)
        }

        override fun getItemCount(): Int {
            return items?.size ?: 0
        }

        override fun onBindViewHolder(holder: CollViewHolder, position: Int) {
            val itemView = holder.itemView
            // Set on every bind because recycled views are rebound to new positions.
            itemView.tag = position
            // items is non-null here, because getItemCount returns 0 when it is null and no row is
            // then bound.
            holder.timeView.text = DateUtils.DateFormatter
                .formatMillis(items!![position].ctime, DateUtils.DateFormatter.dateTimePattern)
            // The words count is printed as an integer followed by a counter suffix, so 25 becomes
            // "25个".
            holder.sizeView.text =
                String.format(Locale.getDefault(), "%d个", items[position].words)
        }

        override fun onClick(v: View) {
            // The tag holds the Int set in onBindViewHolder. A click with no listener set is
            // ignored.
            val position = v.tag as Int
            if (listener != null) {
                listener!!.onItemClick(items!![position])
            }
        }
    }

    companion object Launcher {
        fun start(context: Context?) {
            if (context != null) {
                val intent = Intent(context, CollListActivity::class.java)
                context.startActivity(intent)
            }
        }
    }
}
