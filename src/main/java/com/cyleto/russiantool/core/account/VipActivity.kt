/*
 * Lists membership options from VipAdapter in a ListView with a footer button, and buys the
 * selected option through a RequestDialog. Tapping an item only records its position in the
 * adapter; the footer button passes adapter.selectedItem to purchase. Purchase goes ahead only
 * when AppPrefs holds a user, sending that user's token and the item's sums. Success stores the
 * returned user and sends a user-changed broadcast, and errors show the message or a fallback
 * text.
 */
package com.cyleto.russiantool.core.account

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.Button
import android.widget.ListView
import com.cyleto.russiantool.R
import com.cyleto.russiantool.core.BroadcastHelper
import com.cyleto.russiantool.core.ToolbarActivity
import com.cyleto.russiantool.core.account.adapter.VipAdapter
import com.cyleto.russiantool.core.account.dialog.RequestDialog
import com.cyleto.russiantool.model.UserInfo
import com.cyleto.russiantool.model.VipItem
import com.cyleto.russiantool.util.AppPrefs
import com.cyleto.russiantool.util.ToastHelper

class VipActivity: ToolbarActivity(), AdapterView.OnItemClickListener, View.OnClickListener {

    companion object Launcher{
        fun start(context: Context?){
            if(context != null){
                context.startActivity(Intent(context, VipActivity::class.java))
            }
        }
    }
    
    override val layoutId: Int get() {
        return R.layout.activity_vip
    }

    /**
     * These nullable fields are assigned in initViews, and the later !! accesses rely on onCreate
     * having run it first.
     */
    private var listView: ListView? = null
    private var adapter: VipAdapter? = null
    private var footerButton: Button? = null

    private fun initViews(){
        title = "开通会员"
        listView = findViewById<ListView>(R.id.lv_vip)

        // The footer is inflated separately and attached with addFooterView, so it scrolls below
        // the last item.
        val footer = LayoutInflater.from(this).inflate(R.layout.footer_lv_vip, null)
        footerButton = footer.findViewById(R.id.btn_vip_footer)
        // The footer is added before the adapter is set, which older ListView versions require.
        listView!!.addFooterView(footer)

        adapter = VipAdapter(this)
        adapter!!.loadItems()
        listView!!.adapter = adapter

        footerButton!!.setOnClickListener(this)
        listView!!.onItemClickListener = this
    }

    private fun purchase(product: VipItem){
        val userInfo = AppPrefs.userInfo
        // Without a stored user, nothing happens: no dialog and no message.
        if(userInfo != null){
            RequestDialog.Launcher.showRecharge(
                manager = supportFragmentManager,
                message = "开通中...",
                token = userInfo.token!!,
                money = product.sums,
                listener = object : RequestDialog.ResultListener{
                    override fun onSuccess(code: Int, userInfo: UserInfo) {
                        // Unlike the login flow, the activity stays open after success; the stored
                        // user and the broadcast carry the new state.
                        AppPrefs.setUserInfo(userInfo)
                        BroadcastHelper.sendUserChangedBroadcast(this@VipActivity)
                        ToastHelper.showToast("开通成功")
                    }

                    override fun onError(errorCode: Int, errorMsg: String) {
                        ToastHelper.showToast(
                            if(errorMsg.isEmpty()){
                                "开通失败"
                            }else{
                                errorMsg
                            }
                        )
                    }

                }
            )

        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        initViews()
    }

    override fun onItemClick(parent: AdapterView<*>, view: View, position: Int, id: Long) {
        // This only updates the adapter's selection; nothing is bought until the footer button is
        // tapped.
        adapter!!.setSelectedPosition(position)
    }

    override fun onClick(v: View) {
        when(v.id){
            R.id.btn_vip_footer -> {
                // The item bought is the adapter's current selection, which item taps update.
                purchase(adapter!!.selectedItem)
            }
        }
    }
}
