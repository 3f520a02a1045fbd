/*
 * Hosts the login and register forms in one container view and carries out their requests as the
 * LoginRegisterCallback. onCreate hands a LoginFragment to a transaction for the container, and
 * showRegister does the same with a RegisterFragment but also puts it on the back stack. onBack
 * passes back presses to the superclass. login and register each open a LoadingDialog loaded with
 * the credentials, an action code and a callback that may show a short toast on the application
 * context.
 */
package com.wh.russiandictionary.ui.account;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import com.google.android.gms.internal.ads.xk0;
import com.wh.russiandictionary.App;
import com.wh.russiandictionary.R;

import databinding.ActivityLoginRegisterBinding;

import dialog.LoadingDialog;

import fragment.LoginFragment;
import fragment.RegisterFragment;

import listener.LoginRegisterCallback;

public final class LoginRegisterActivity extends base.BaseActivity implements LoginRegisterCallback {

    @Override
    public final u1.a_2 createBinding() {
        // The root must contain a container view; without it, this ends in a NullPointerException
        // naming that id.
        View view = this.getLayoutInflater().inflate(R.layout.activity_login_register, null, false);
        FrameLayout container = (FrameLayout) xk0.d(view, R.id.container);
        if (container != null) {
            return new ActivityLoginRegisterBinding((FrameLayout) view, container);
        } else {
            String resourceName = view.getResources().getResourceName(R.id.container);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentManager fm = this.getSupportFragmentManager();
        androidx.fragment.app.a_2 transaction = new androidx.fragment.app.a_2(fm);
        // Only the initial LoginFragment is given here; the register form comes later, through
        // showRegister.
        transaction.d(R.id.container, new LoginFragment());
        transaction.f();
    }

    @Override
    public final void login(String userName, String pwd) {
        FragmentManager fm = this.getSupportFragmentManager();
        LoadingDialog.Callback callback = new LoadingDialog.Callback() {
            @Override
            public final void onResult(int result) {
                String msg = "";
                if (TextUtils.isEmpty("")) {
                    msg = "\u767b\u5f55\u5931\u8d25";
                }
                if (!TextUtils.isEmpty(msg)) {
                    Toast.makeText(App.Companion.get(), msg, Toast.LENGTH_SHORT).show();
                }
            }
        };
        LoadingDialog loading = new LoadingDialog();
        loading.message = "\u767b\u9646\u4e2d...";
        loading.callback = callback;
        loading.action = 1;
        loading.userName = userName;
        loading.pwd = pwd;
        loading.C0 = false;
        loading.l0(false);
        loading.show(fm);
    }

    @Override
    public final void register(String userName, String pwd, String nickName) {
        FragmentManager fm = this.getSupportFragmentManager();
        LoadingDialog.Callback callback = new LoadingDialog.Callback() {
            @Override
            public final void onResult(int result) {
                String msg = "";
                if (TextUtils.isEmpty("")) {
                    msg = "\u6ce8\u518c\u5931\u8d25";
                }
                if (!TextUtils.isEmpty(msg)) {
                    Toast.makeText(App.Companion.get(), msg, Toast.LENGTH_SHORT).show();
                }
            }
        };
        LoadingDialog loading = new LoadingDialog();
        loading.message = "\u6ce8\u518c\u4e2d...";
        loading.callback = callback;
        loading.action = 2;
        loading.userName = userName;
        loading.pwd = pwd;
        loading.nickName = nickName;
        loading.C0 = false;
        loading.l0(false);
        loading.show(fm);
    }

    @Override
    public final void showRegister() {
        FragmentManager fm = this.getSupportFragmentManager();
        androidx.fragment.app.a_2 transaction = new androidx.fragment.app.a_2(fm);
        transaction.d(R.id.container, new RegisterFragment());
        // Adds the transaction to the back stack without a name.
        if (transaction.h) {
            transaction.g = true;
            transaction.i = null;
        } else {
            // Thrown when the transaction does not allow back stack entries, before anything is
            // committed.
            throw new IllegalStateException("This FragmentTransaction is not allowed to be added to the back stack.");
        }
        transaction.f();
    }

    @Override
    public final void onBack() {
        super.onBackPressed();
    }
}
