package com.cyleto.russiantool.core.collection.dialog

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import androidx.fragment.app.FragmentManager
import com.cyleto.lib.dialog.BaseDialog
import com.cyleto.russiantool.R
import com.cyleto.russiantool.core.collection.listener.GroupRenameListener
import com.cyleto.russiantool.model.CollectionGroup

/**
 * Edits a group title. mGroup is lateinit, so configure must run before the view is created;
 * show() takes care of that, and a dialog the framework recreates without it closes.
 */
class RenameGroupDialog : BaseDialog(), View.OnClickListener {

    private lateinit var mEditText: EditText
    private var listener: GroupRenameListener? = null
    private lateinit var mGroup: CollectionGroup

    companion object {
        fun show(manager: FragmentManager, group: CollectionGroup, listener: GroupRenameListener) {
            val dialog = RenameGroupDialog()
            dialog.configure(group, listener).show(manager)
        }
    }

    override fun getLayoutId(): Int = R.layout.collection_dialog_rename


    fun configure(group: CollectionGroup, listener: GroupRenameListener): RenameGroupDialog {
        this.mGroup = group
        this.listener = listener
        return this
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.btnyes -> {
                // The dialog is dismissed before the listener runs. Allowing state loss lets the
                // dismissal go through after the state is saved.
                dismissAllowingStateLoss()

                // Trimming drops spaces and control characters, so "  Verbs\n" becomes "Verbs".
                // Blank input closes the dialog without calling the listener.
                if (!TextUtils.isEmpty(mEditText.text.toString().trim { it <= ' ' })) {
                    listener?.onRenamed(mEditText.text.toString().trim { it <= ' ' }, mGroup)
                }
            }
            R.id.btnno -> dismissAllowingStateLoss()
        }
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        // Recreated by the framework without configure: there is no group to rename, so it closes.
        if (!::mGroup.isInitialized) return dismissAllowingStateLoss()
        mEditText = view.findViewById<EditText>(R.id.edittitle).apply {
            setText(mGroup.title)
            // Places the cursor after the prefilled title. The title must be non-null.
            setSelection(mGroup.title!!.length)
        }
        view.findViewById<View>(R.id.btnyes).setOnClickListener(this)
        view.findViewById<View>(R.id.btnno).setOnClickListener(this)
    }
}
