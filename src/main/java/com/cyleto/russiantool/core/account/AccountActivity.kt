/*
 * Shows the signed-in account read from AppPrefs: the user name, with a red VIP expiry line when
 * the stored VIP state is current, and buttons for balance, recharge, VIP and sign-out. The cached
 * UserInfo is loaded once in onCreate and replaced when a balance query succeeds, which also
 * stores it back to AppPrefs. Sign-out clears the stored user, broadcasts the change and closes
 * the screen.
 */
package com.cyleto.russiantool.core.account

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.TextView
import com.cyleto.russiantool.R
import com.cyleto.russiantool.core.BroadcastHelper
import com.cyleto.russiantool.core.ToolbarActivity
import com.cyleto.russiantool.core.account.dialog.RequestDialog
import com.cyleto.russiantool.model.UserInfo
import com.cyleto.russiantool.util.AppPrefs
import com.cyleto.russiantool.util.DateUtils
import com.cyleto.russiantool.util.ToastHelper
import java.util.Locale

class AccountActivity : ToolbarActivity(), View.OnClickListener {


    private var nameView: TextView? = null

    private var moneyView: TextView? = null

    private var rechargeView: TextView? = null

    private var vipView: TextView? = null

    private var exitView: TextView? = null

    private var userInfo: UserInfo? = null

    override val layoutId: Int get() {
        return R.layout.activity_account
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // loadUserInfo must run before showName, which dereferences userInfo and throws if no user
        // is stored.
        loadUserInfo()
        bindViews()
        showName()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so a balance shown earlier is replaced by the prompt text until
        // the view is tapped again.
        showMoneyPlaceholder()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.tv_money_account -> queryBalance()
            R.id.tv_recharge_account -> RechargeActivity.start(this)
            R.id.tv_vip_account -> VipActivity.start(this)
            R.id.tv_exit_account -> {
                // Clearing, broadcasting and finishing happen 500 ms after the tap, posted through
                // nameView; if that view is null, none of it runs.
                nameView?.postDelayed(object : Runnable{
                    override fun run() {
                        AppPrefs.setUserInfo(null)
                        BroadcastHelper.sendUserChangedBroadcast(this@AccountActivity)
                        finish()
                    }
                }, 500)
            }
            else -> {
            }
        }
    }

    private fun showMoneyPlaceholder() {
        moneyView!!.text = "点击查询余额"
    }

    private fun showName() {
        nameView!!.text = Html.fromHtml(buildDisplayName())
    }

    private fun buildDisplayName(): String {
        // The expiry line appears only when vip equals 8 and vipEnd is later than the sysTime
        // carried in the same UserInfo, so the comparison uses the stored time rather than the
        // device clock.
        if (userInfo!!.vip == 8 && userInfo!!.vipEnd > userInfo!!.sysTime) {
            val vipEnd = DateUtils.DateFormatter
                .formatMillis(
                    userInfo!!.vipEnd, DateUtils.DateFormatter
                        .dateTimePattern
                )
            // The result is HTML, so the break and font tags become styled text when showName
            // passes it through Html.fromHtml.
            return String.format(
                Locale.getDefault(),
                "%s <br/><font color='red'>VIP %s到期</font>",
                userInfo!!.userName,
                vipEnd
            )
        }
        return userInfo!!.userName ?: ""
    }

    private fun loadUserInfo() {
        userInfo = AppPrefs.userInfo
    }

    private fun bindViews() {
        setTitle("我的账号")
        nameView = findViewById(R.id.tv_name_account)
        moneyView = findViewById(R.id.tv_money_account)
        rechargeView = findViewById(R.id.tv_recharge_account)
        vipView = findViewById(R.id.tv_vip_account)
        exitView = findViewById(R.id.tv_exit_account)
        moneyView!!.setOnClickListener(this)
        rechargeView!!.setOnClickListener(this)
        vipView!!.setOnClickListener(this)
        exitView!!.setOnClickListener(this)
    }

    private fun queryBalance() {
        RequestDialog.showVerify(supportFragmentManager, "查询中...", userInfo!!.token!!, object :
            RequestDialog.ResultListener {
            // The returned data replaces both the field and the stored copy, so later reads of
            // name or VIP state use it.
            override fun onSuccess(errorCode: Int, data: UserInfo) {
                userInfo = data
                AppPrefs.setUserInfo(userInfo)
                moneyView!!.text = String.format(Locale.getDefault(), "账户余额：%s", userInfo!!.money)
            }

            override fun onError(errorCode: Int, msg: String) {
                // Only code 402 clears the stored user. Every error shows the same toast and
                // leaves this screen's cached userInfo unchanged.
                if (errorCode == 402) {
                    AppPrefs.setUserInfo(null)
                }
                ToastHelper.showToast("登录失效，请重新登录")
            }
        })
    }
    companion object Launcher {
        fun start(context: Context?) {
            if (context != null) {
                val intent = Intent(context, AccountActivity::class.java)
                context.startActivity(intent)
            }
        }
    }
}
