/*
 * Offers three actions on the saved word collection: back up, restore the latest backup, or open
 * the backup list. Its launcher opens this screen only when a stored user with a token exists, and
 * opens LoginRegisterActivity otherwise.
 */
package com.cyleto.russiantool.core.account

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.cyleto.russiantool.R
import com.cyleto.russiantool.core.ToolbarActivity
import com.cyleto.russiantool.core.account.dialog.CollSyncDialog
import com.cyleto.russiantool.util.AppPrefs

class CollActivity : ToolbarActivity(), View.OnClickListener {

    private var backupView: TextView? = null

    private var restoreView: TextView? = null

    private var historyView: TextView? = null

    override val layoutId: Int get() {
        return R.layout.activity_coll
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        bindViews()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.tv_b_coll -> CollSyncDialog.showBackup(supportFragmentManager)
            R.id.tv_h_coll -> CollSyncDialog.showRestoreLatest(supportFragmentManager)
            R.id.tv_s_coll -> CollListActivity.Launcher.start(this)
        }
    }

    private fun bindViews() {
        setTitle("备份/恢复生词")
        backupView = findViewById(R.id.tv_b_coll)
        restoreView = findViewById(R.id.tv_h_coll)
        historyView = findViewById(R.id.tv_s_coll)
        backupView!!.setOnClickListener(this)
        restoreView!!.setOnClickListener(this)
        historyView!!.setOnClickListener(this)
    }

    companion object Launcher {
        /**
         * A null context starts nothing.
         */
        fun start(context: Context?) {
            if (context != null) {
                val userInfo = AppPrefs.userInfo
                // CollListActivity reads the stored token with !!, so opening it from this screen
                // relies on this check having passed.
                if (userInfo != null && userInfo.token != null) {
                    val intent = Intent(context, CollActivity::class.java)
                    context.startActivity(intent)
                } else {
                    val intent = Intent(context, LoginRegisterActivity::class.java)
                    context.startActivity(intent)
                }
            }
        }
    }
}
