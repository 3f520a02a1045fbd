/*
 * Manages user word groups. onViewCreated binds the list and the add button, loads the groups and
 * per-id counts from the database singleton, and registers a change receiver. The groups list is
 * shared with the adapter and always starts with a locally inserted group 0, so position 0 is
 * always that group. Every path that changes the list recomputes the add button's visibility from
 * the row count, which includes group 0. Adding and renaming both open RenameGroupDialog with this
 * fragment as listener, and onRenamed tells the two cases apart by the group's title.
 */
package com.cyleto.russiantool.core.collection.fragment

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.AdapterView
import android.widget.Button
import android.widget.ListView
import android.widget.Toast
import com.cyleto.russiantool.R
import com.cyleto.russiantool.core.BaseFragment
import com.cyleto.russiantool.core.BroadcastActions
import com.cyleto.russiantool.core.BroadcastHelper
import com.cyleto.russiantool.core.collection.KnowAndNotWordsActivity
import com.cyleto.russiantool.core.collection.adapter.WordGroupAdapter
import com.cyleto.russiantool.core.collection.listener.GroupRenameListener
import com.cyleto.russiantool.core.collection.dialog.RenameGroupDialog
import com.cyleto.russiantool.database.CollectionDatabase
import com.cyleto.russiantool.model.CollectionGroup

/**
 * Lists collection groups with word counts, with built-in group 0 always first. Adds groups up to
 * MAX_GROUPS, renames them, and reloads on broadcast or on request 201 returning RESULT_CANCELED.
 */
class NewWordTypeFragment : BaseFragment(), AdapterView.OnItemClickListener, View.OnClickListener, GroupRenameListener, AdapterView.OnItemLongClickListener {
    private var listView: ListView? = null
    private var adapter: WordGroupAdapter? = null
    private var groups: ArrayList<CollectionGroup>? = null
    private var addButton: Button? = null
    /**
     * Indexed by group id, so wordCounts[groups[p].id] is the count for row p; it is always
     * reloaded together with groups.
     */
    private var wordCounts: IntArray? = null

    override val layoutId: Int get() {
        return R.layout.collection_fragment_newword_type
    }

    override fun releaseViews() {}

    private fun addGroup() {
        // The cap counts every row, group 0 included. With 19 rows a twentieth can still be added;
        // at 20 rows the limit toast shows instead.
        if (groups!!.size < MAX_GROUPS) {
            val id = findFreeId()
            try {
                // The empty title marks this as a new group, which sends onRenamed down its
                // add-to-database branch instead of the rename branch.
                val group = CollectionGroup(id, "")
                RenameGroupDialog.show(childFragmentManager, group, this)
                return
            } catch (e: Exception) {
                e.printStackTrace()
            }

        } else {
            Toast.makeText(activity, "已达上限", Toast.LENGTH_LONG).show()
        }
    }

    private fun bindAdapter() {
        listView!!.adapter = adapter
        adapter!!.setGroups(groups, wordCounts)
        listView!!.onItemClickListener = this
        listView!!.onItemLongClickListener = this
        addButton!!.visibility = if (groups!!.size < MAX_GROUPS) View.VISIBLE else View.GONE
    }

    // Lowest id in 1 until MAX_GROUPS not used by an existing group, or -1 if none is left
    private fun findFreeId(): Int {
        val freeIds = ArrayList<Int>()

        // Example: existing ids 0, 1 and 3 leave 2 and 4 through 19, so 2 is returned. remove
        // deletes by value, and removing 0 does nothing because 0 is never a candidate.
        for (i in 1 until MAX_GROUPS) {
            freeIds.add(i)
        }

        for (i in groups!!.indices) {
            freeIds.remove(groups!![i].id)
        }

        return if (freeIds.size == 0) -1 else freeIds[0]
    }

    private fun loadData() {
        adapter = WordGroupAdapter(context!!)
        wordCounts = CollectionDatabase.getInstance().getCounts()

        groups = CollectionDatabase.getInstance().getGroupsByTime()
        // group 0 is the built-in default group
        groups!!.add(0, CollectionGroup(0, "默认"))
    }

    private fun bindViews(view: View) {
        listView = view.findViewById(R.id.lv_newword_type_fragment)
        addButton = view.findViewById(R.id.btn_add_group_collectiongroup)
        addButton!!.setOnClickListener(this)
    }

    private fun reloadData() {
        wordCounts = CollectionDatabase.getInstance().getCounts()

        groups = CollectionDatabase.getInstance().getGroupsByTime()
        // Same steps as loadData except creating an adapter, so the adapter already bound to the
        // list view stays in place.
        groups!!.add(0, CollectionGroup(0, "默认"))

        adapter!!.setGroups(groups, wordCounts)
        addButton!!.visibility = if (groups!!.size < MAX_GROUPS) View.VISIBLE else View.GONE
    }

    private fun registerReceiver() {
        val filter = IntentFilter(BroadcastActions.ACTION_COLLECTION_CHANGED)
        BroadcastHelper.registerReceiver(context, receiver, filter)
    }

    private val receiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            reloadData()
        }
    }

    private fun unregisterReceiver() {
        BroadcastHelper.unregisterReceiver(context, receiver)
    }

    override fun onRenamed(text: String, group: CollectionGroup) {
        // TextUtils.isEmpty treats null and "" alike; a group freshly built by addGroup has an
        // empty title and so takes this branch.
        if (TextUtils.isEmpty(group.title)) {
            group.title = text
            CollectionDatabase.getInstance().addGroup(group)
            // Appended to the shared list, so the adapter shows it as the last row without a
            // reload.
            groups!!.add(group)
            adapter!!.notifyDataSetChanged()
            Toast.makeText(activity, "添加成功", Toast.LENGTH_LONG).show()
            addButton!!.visibility = if (groups!!.size < MAX_GROUPS) View.VISIBLE else View.GONE
        } else if (group.title != text) {
            // group is the instance held in groups, obtained through adapter.getItem, so changing
            // its title updates the row before the database is told. An unchanged title skips both
            // branches.
            group.title = text
            adapter!!.notifyDataSetChanged()
            CollectionDatabase.getInstance().renameGroup(group.id, text)
            Toast.makeText(activity, "修改成功", Toast.LENGTH_LONG).show()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Repeats the reloadData steps, but only for request code 201 with RESULT_CANCELED; any
        // other result leaves the list as it is.
        if (requestCode == 201 && resultCode == Activity.RESULT_CANCELED) {
            wordCounts = CollectionDatabase.getInstance().getCounts()

            groups = CollectionDatabase.getInstance().getGroupsByTime()
            groups!!.add(0, CollectionGroup(0, "默认"))

            adapter!!.setGroups(groups, wordCounts)
            addButton!!.visibility = if (groups!!.size < MAX_GROUPS) View.VISIBLE else View.GONE
        }
    }

    public override fun onClick(v: View) {
        if (v.id == R.id.btn_add_group_collectiongroup) {
            addGroup()
        }
    }

    public override fun onDestroyView() {
        super.onDestroyView()
        unregisterReceiver()
    }

    override fun onItemClick(parent: AdapterView<*>, view: View, position: Int, id: Long) {
        // Groups with zero words ignore the tap.
        if (wordCounts!![groups!![position].id] > 0) {
            KnowAndNotWordsActivity.startById(context, groups!![position].id)
        }
    }

    override fun onItemLongClick(parent: AdapterView<*>, view: View, position: Int, id: Long): Boolean {
        // the default group at position 0 cannot be renamed
        if (position > 0) {
            RenameGroupDialog.show(childFragmentManager, adapter!!.getItem(position), this)
        }
        // Returning true consumes the long press, even at position 0, so no item click follows it.
        return true
    }

    public override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // bindViews and loadData must set listView, addButton, adapter and groups before
        // bindAdapter dereferences them.
        bindViews(view)
        loadData()
        bindAdapter()
        registerReceiver()
    }

    companion object {
        private val MAX_GROUPS = 20
    }
}
