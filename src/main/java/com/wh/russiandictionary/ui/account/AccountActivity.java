/*
 * Shows the signed-in user's account screen. onCreate reads the stored user record, binds the
 * click handlers and writes the name line, adding a red VIP expiry line while the membership is
 * active. Clicks go through onClick to the logout screen, the VIP screen, a delayed exit task or a
 * balance query shown in a LoadingDialog. A receiver registered in onCreate and removed in
 * onDestroy closes the screen when an ACTION_USER_CHANGED broadcast arrives, and onResume resets
 * the balance label each time the screen returns.
 */
package com.wh.russiandictionary.ui.account;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import broadcast.BroadcastUtil;

import com.google.android.gms.internal.ads.sg;
import com.google.android.gms.internal.ads.xk0;
import com.wh.russiandictionary.R;
import com.wh.russiandictionary.model.UserInfo;

import databinding.ActivityAccountBinding;

import dialog.LoadingDialog;

import java.util.Arrays;
import java.util.Locale;
import java.util.Objects;

import listener.BalanceCallback;
import listener.ExitAccountTask;

import prefs.PrefKeys;
import prefs.PrefStore;

import util.DateUtil;

public final class AccountActivity extends base.BaseActivity implements View.OnClickListener {

    /**
     * Set once in onCreate and left null if the stored record can't be read; the balance click
     * needs it to be non-null.
     */
    public UserInfo userInfo;
    // Closes this screen when the logged-in user changes.
    public final BroadcastReceiver logoutReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            AccountActivity.this.finish();
        }
    };


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.logout) {
            startActivity(new Intent(this, LogoutActivity.class));
        } else if (id == R.id.tv_exit_account) {
            // Runs ExitAccountTask on the clicked view after a 500 ms delay rather than at once.
            v.postDelayed(new ExitAccountTask(this), 500);
        } else if (id == R.id.tv_money_account) {

            FragmentManager fm = getSupportFragmentManager();
            String token = userInfo.getToken();
            // A null token ends the query here with a NullPointerException, before any dialog is
            // shown.
            Objects.requireNonNull(token);
            BalanceCallback callback = new BalanceCallback(this);
            // Query the balance behind a non-cancelable progress dialog.
            LoadingDialog loading = new LoadingDialog();
            loading.message = "\u67e5\u8be2\u4e2d...";
            loading.callback = callback;
            // Action 3 is set for this balance query; the login and register screens set 1 and 2
            // on the same dialog type.
            loading.action = 3;
            loading.token = token;
            loading.C0 = false;
            loading.l0(false);
            loading.show(fm);

        } else if (id == R.id.tv_vip_account) {
            startActivity(new Intent(this, VipActivity.class));
        }
    }

    @Override
    public final u1.a_2 createBinding() {
        View view = this.getLayoutInflater().inflate(R.layout.activity_account, null, false);
        // missingId is moved to each id just before that lookup, so when a lookup yields null the
        // thrown message names the view that failed. For example, a null result for
        // tv_name_account leaves missingId at R.id.tv_name_account.
        int missingId = R.id.logout;
        TextView logout = (TextView) xk0.d(view, R.id.logout);
        if (logout != null) {
            missingId = R.id.toolBar;
            // The toolbar must be found, but it is not kept in the binding.
            if ((Toolbar) xk0.d(view, R.id.toolBar) != null) {
                missingId = R.id.tv_exit_account;
                TextView tvExitAccount = (TextView) xk0.d(view, R.id.tv_exit_account);
                if (tvExitAccount != null) {
                    missingId = R.id.tv_money_account;
                    TextView tvMoneyAccount = (TextView) xk0.d(view, R.id.tv_money_account);
                    if (tvMoneyAccount != null) {
                        missingId = R.id.tv_name_account;
                        TextView tvNameAccount = (TextView) xk0.d(view, R.id.tv_name_account);
                        if (tvNameAccount != null) {
                            missingId = R.id.tv_recharge_account;
                            TextView tvRechargeAccount = (TextView) xk0.d(view, R.id.tv_recharge_account);
                            if (tvRechargeAccount != null) {
                                missingId = R.id.tv_vip_account;
                                TextView tvVipAccount = (TextView) xk0.d(view, R.id.tv_vip_account);
                                if (tvVipAccount != null) {
                                    return new ActivityAccountBinding((LinearLayout) view, logout, tvExitAccount,
                                            tvMoneyAccount, tvNameAccount, tvRechargeAccount, tvVipAccount);
                                }
                            }
                        }
                    }
                }
            }
        }

        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UserInfo info = null;
        try {
            l5.j_2 json = new l5.j_2();
            String stored = (String) sg.k(new PrefStore.ReadTask(PrefKeys.USER_INFO, null));
            info = (UserInfo) json.b(stored);
        } catch (Exception e) {
        }
        this.userInfo = info;
        this.setTitle("\u6211\u7684\u8d26\u53f7");
        ActivityAccountBinding binding = (ActivityAccountBinding) this.getBinding();
        binding.tvMoneyAccount.setOnClickListener(this);
        binding.tvRechargeAccount.setOnClickListener(this);
        binding.tvVipAccount.setOnClickListener(this);
        binding.logout.setOnClickListener(this);
        binding.tvExitAccount.setOnClickListener(this);
        UserInfo current = this.userInfo;
        String text = "";
        if (current != null) {
            // This is the same test as UserInfo.isVipAble. With vip 8, sysTime 1000 and vipEnd
            // 2000, the name gets a second, red line with vipEnd formatted as yyyy-MM-dd HH:mm:ss;
            // if vipEnd equals sysTime, only the user name is shown.
            if (current.getVip() == 8 && current.getVipEnd() > current.getSysTime()) {
                Locale locale = Locale.getDefault();
                Object[] args = new Object[]{current.getUserName(), DateUtil.Companion.format(current.getVipEnd(), "yyyy-MM-dd HH:mm:ss")};
                text = String.format(locale, "%s <br/><font color='red'>VIP %s\u5230\u671f</font>", Arrays.copyOf(args, 2));
            } else {
                text = current.getUserName();
            }
        }

        // Html.fromHtml turns the br and font tags into a line break and a red span on the
        // TextView.
        Spanned spanned = Html.fromHtml(text);
        binding.tvNameAccount.setText(spanned);
        IntentFilter filter = new IntentFilter("ACTION_USER_CHANGED");
        // Paired with the unregister call in onDestroy, so the receiver is removed when the
        // activity is destroyed.
        BroadcastUtil.register(this, this.logoutReceiver, filter);
    }

    /**
     * Rewrites the balance label to its fixed prompt on every resume, replacing any text placed
     * there since.
     */
    @Override
    public final void onResume() {
        super.onResume();
        ((ActivityAccountBinding) this.getBinding()).tvMoneyAccount.setText("\u70b9\u51fb\u67e5\u8be2\u4f59\u989d");
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        BroadcastUtil.unregister(this, this.logoutReceiver);
    }
}
