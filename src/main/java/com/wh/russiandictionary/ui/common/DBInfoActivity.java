/*
 * Opens the word-database screen, which holds a download progress button and an info text.
 * createBinding inflates activity_dbinfo and keeps both views, failing with a NullPointerException
 * that names the first one found absent. onCreate titles the screen, registers this activity as
 * the button's progress click listener, and hands a DBInfoLoader built with this activity to sg.j.
 */
package com.wh.russiandictionary.ui.common;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.internal.ads.sg;
import com.google.android.gms.internal.ads.xk0;
import com.cyleto.lib.progresslayout.DownloadProgressButton;
import com.wh.russiandictionary.R;

import e8.u_2;

import m6.DBInfoLoader;

import w5.BaseActivity;

import x5.DBInfoBinding;

/**
 * 更新词库界面
 */
public final class DBInfoActivity extends BaseActivity implements DownloadProgressButton.b_2 {
    @Override
    public final u1.a_2 createBinding() {
        View root = getLayoutInflater().inflate(R.layout.activity_dbinfo, null, false);
        // missingId is updated before each check, so the thrown message names the first view whose
        // check returned null.
        int missingId = R.id.mDownloadBtn;
        DownloadProgressButton mDownloadBtn = (DownloadProgressButton) xk0.d(root, R.id.mDownloadBtn);
        if (mDownloadBtn != null) {
            missingId = R.id.mInfo;
            TextView mInfo = (TextView) xk0.d(root, R.id.mInfo);
            if (mInfo != null) {
                missingId = R.id.toolBar;
                if ((Toolbar) xk0.d(root, R.id.toolBar) != null) {
                    return new DBInfoBinding((LinearLayout) root, mDownloadBtn, mInfo);
                }
            }
        }
        String resourceName = root.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("词库");
        ((DBInfoBinding)getBinding()).mDownloadBtn.setOnProgressClickListener(this);
        sg.j(u_2.a(this), null, new DBInfoLoader(this, null), 3);
    }

    public static final int DEFAULT_ERROR = 0;
    public int downloadState;
    /**
     * The field is final and true, so onBackPressed always passes the press on to the default
     * handling.
     */
    public final boolean backPressEnabled = true;

    @Override
    public final void onBackPressed() {
        if (backPressEnabled) {
            super.onBackPressed();
        }
    }

    @Override
    public void onStartClick(View view) {
    }

    @Override
    public void onDownloadClick(View view) {
    }

    @Override
    public void onFinishClick(View view) {
    }
}
