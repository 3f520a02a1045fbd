/*
 * Lists every entry stored in BianxiDatabase in a RecyclerView and passes a tapped entry to the
 * host, which must implement OnItemClickAction. The adapter is built and filled in onCreate, which
 * runs before onViewCreated attaches it to the list and registers this fragment as its click
 * listener. The "add" view opens BianXiAddActivity.
 */
package com.cyleto.russiantool.core.bianxi

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.cyleto.russiantool.R
import com.cyleto.russiantool.core.BaseFragment
import com.cyleto.russiantool.database.BianxiDatabase
import com.cyleto.russiantool.model.BianXiBean
import kotlinx.android.synthetic.main.bianxi_fragment_bianxiall.*

class BianXiAllFragment : BaseFragment(), BianXiListAdapter.OnItemClickListener {

    private var adapter: BianXiListAdapter? = null
    private var listener: OnItemClickAction? = null

    companion object BianXiAllFactory {

        fun create(): BianXiAllFragment {
            return BianXiAllFragment()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Attaching to any other context fails at once with a RuntimeException, so listener always
        // refers to the host while the fragment is attached.
        if (context !is OnItemClickAction) {
            throw RuntimeException("activity must implements OnItemClickAction")
        }
        listener = context
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // 设置适配器
        mRecyclerView.adapter = adapter
        //设置分割线
        mRecyclerView.layoutManager = LinearLayoutManager(view.context)
        mRecyclerView.addItemDecoration(DividerItemDecoration(view.context, DividerItemDecoration.VERTICAL))
        // The adapter already exists here, because onCreate runs before onViewCreated.
        adapter?.also { it.setOnItemClickListener(this) }
        val addTv: TextView = view.findViewById(R.id.add)
        addTv.setOnClickListener(AddClickListener)
    }

    override val layoutId get() = R.layout.bianxi_fragment_bianxiall

    override fun releaseViews() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The database is read only here, when the fragment is created.
        adapter = BianXiListAdapter().apply { setItems(BianxiDatabase.instance.getAll()) }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDetach() {
        super.onDetach()
        // Cleared on detach so that later clicks reach no stale host.
        listener = null
    }

    override fun onItemClick(item: BianXiBean) {
        listener?.onWordSelected(item)
    }

    // A stateless singleton that opens the add screen using the clicked view's context.
    private object AddClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            BianXiAddActivity.BianXiAddLauncher.start(v!!.context)
        }
    }
}
