/*
 * Shows the logout screen, with an agree icon, a notice view and a logout view, each wired in
 * onCreate to its own listener object. The agree and logout listeners are given this activity.
 */
package com.wh.russiandictionary.ui.account;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.internal.ads.xk0;
import com.wh.russiandictionary.R;

import databinding.ActivityLogoutBinding;

import listener.AgreeClickListener;
import listener.LogoutClickListener;
import listener.NoticeClickListener;

public final class LogoutActivity extends base.BaseActivity implements View.OnClickListener {

    /**
     * Starts false, and the agree icon is picked from it only in onCreate, so the first draw
     * always shows the unselected image.
     */
    public boolean agreed;

    @Override
    public final u1.a_2 createBinding() {
        View view = this.getLayoutInflater().inflate(R.layout.activity_logout, null, false);
        // id follows the view being looked up, so the exception names the one that is missing.
        // toolBar is assigned only after its lookup fails, because it is checked last and is not
        // kept in the binding. For example, when agree, logout and notice are found but toolBar is
        // not, the message names R.id.toolBar.
        int id = R.id.agree;
        ImageView agree = (ImageView) xk0.d(view, R.id.agree);
        if (agree != null) {
            id = R.id.logout;
            TextView logout = (TextView) xk0.d(view, R.id.logout);
            if (logout != null) {
                id = R.id.notice;
                TextView notice = (TextView) xk0.d(view, R.id.notice);
                if (notice != null) {
                    if ((Toolbar) xk0.d(view, R.id.toolBar) != null) {
                        return new ActivityLogoutBinding((LinearLayout) view, agree, logout, notice);
                    }

                    id = R.id.toolBar;
                }
            }
        }

        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setTitle("\u6ce8\u9500\u8d26\u53f7");
        ActivityLogoutBinding binding = (ActivityLogoutBinding) this.getBinding();
        int icon = this.agreed ? R.drawable.iv_login_selected : R.drawable.iv_login_unselect;
        binding.agree.setImageResource(icon);
        ((ActivityLogoutBinding) this.getBinding()).agree.setOnClickListener(new AgreeClickListener(this));
        ((ActivityLogoutBinding) this.getBinding()).notice.setOnClickListener(new NoticeClickListener());
        ((ActivityLogoutBinding) this.getBinding()).logout.setOnClickListener(new LogoutClickListener(this));
    }

    @Override
    public void onClick(View view) {
    }
}
