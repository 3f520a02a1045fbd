/*
 * Menu screen for backing up and restoring the vocabulary notebook. Three text entries from
 * activity_coll all send their clicks to this activity's onClick. Backup and restore each open a
 * new BackupRestoreDialogFragment that differs only in mode: 2 for backup and 3 for restore. The
 * third entry opens the backup list in CollListActivity.
 */
package com.wh.russiandictionary.ui.collection;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.viewbinding.ViewBinding;

import com.google.android.gms.internal.ads.xk0;
import com.wh.russiandictionary.R;

import base.BaseActivity;

import databinding.ActivityCollBinding;

import fragment.BackupRestoreDialogFragment;

/**
 * 生词本备份恢复生词活动类，提供导入和导出单词的功能。
 */
public final class CollActivity extends BaseActivity implements View.OnClickListener {
    @Override
    public final ViewBinding inflateBinding() {
        View view = getLayoutInflater().inflate(R.layout.activity_coll, null, false);
        // Same fail-fast pattern as the other screens. missingId tracks the view about to be
        // looked up, and the toolbar is required but not stored. The first lookup that returns
        // null becomes a NullPointerException carrying that view's resource name.
        int missingId = R.id.toolBar;
        if (xk0.d(view, R.id.toolBar) != null) {
            missingId = R.id.tv_b_coll;
            TextView tvBColl = (TextView) xk0.d(view, R.id.tv_b_coll);
            if (tvBColl != null) {
                missingId = R.id.tv_h_coll;
                TextView tvHColl = (TextView) xk0.d(view, R.id.tv_h_coll);
                if (tvHColl != null) {
                    missingId = R.id.tv_s_coll;
                    TextView tvSColl = (TextView) xk0.d(view, R.id.tv_s_coll);
                    if (tvSColl != null) {
                        return new ActivityCollBinding((LinearLayout) view, tvBColl, tvHColl, tvSColl);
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
        setTitle("备份/恢复生词");

        ActivityCollBinding binding = (ActivityCollBinding) getBinding();
        // All three entries share this activity as their listener, so onClick has to tell them
        // apart by view id.
        binding.tvBColl.setOnClickListener(this);
        binding.tvHColl.setOnClickListener(this);
        binding.tvSColl.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The arrow cases don't fall through, so each click runs exactly one branch. Ids other
        // than these three are ignored.
        switch (v.getId()) {
            // 备份生词本
            case R.id.tv_b_coll -> {
                FragmentManager fragmentManager = getSupportFragmentManager();
                BackupRestoreDialogFragment dialog = new BackupRestoreDialogFragment();
                // The backup dialog uses mode 2. The restore branch below uses mode 3 with the
                // same fromBackupList value and the same l0 argument.
                dialog.mode = 2;
                dialog.fromBackupList = false;
                dialog.l0(false);
                dialog.show(fragmentManager);
            }
            // 生词本恢复
            case R.id.tv_h_coll -> {
                FragmentManager fragmentManager = getSupportFragmentManager();
                BackupRestoreDialogFragment dialog = new BackupRestoreDialogFragment();
                dialog.mode = 3;
                dialog.fromBackupList = false;
                dialog.l0(false);
                dialog.show(fragmentManager);
            }
            // 备份列表
            case R.id.tv_s_coll -> startActivity(new Intent(this, CollListActivity.class));
        }
    }
}
