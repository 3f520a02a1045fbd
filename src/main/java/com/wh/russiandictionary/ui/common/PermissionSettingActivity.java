/*
 * Shows whether permission to write external storage is granted and, on tap, opens this app's page
 * in the system settings. createBinding inflates activity_permission_setting and keeps the
 * ViewAnimator, failing with a NullPointerException that names the first absent view. onCreate
 * chooses the animator's child once from the permission check, and onClick starts the settings
 * page with request code 999.
 */
package com.wh.russiandictionary.ui.common;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewAnimator;

import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.internal.ads.xk0;
import com.wh.russiandictionary.R;

import w5.BaseActivity;

import x5.PermissionSettingBinding;

/**
 * 隐私设置界面
 */
public final class PermissionSettingActivity extends BaseActivity implements View.OnClickListener {
    @Override
    public final u1.a_2 createBinding() {
        View root = getLayoutInflater().inflate(R.layout.activity_permission_setting, null, false);
        // missingId is updated before each check, so the exception at the end names the view whose
        // check returned null.
        int missingId = R.id.storage_permission_switcher;
        ViewAnimator storagePermissionSwitcher = (ViewAnimator) xk0.d(root, R.id.storage_permission_switcher);
        if (storagePermissionSwitcher != null) {
            missingId = R.id.storage_permission_top;
            if ((TextView) xk0.d(root, R.id.storage_permission_top) != null) {
                missingId = R.id.toolBar;
                if ((Toolbar) xk0.d(root, R.id.toolBar) != null) {
                    return new PermissionSettingBinding((LinearLayout) root, storagePermissionSwitcher);
                }
            }
        }
        String resourceName = root.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("隐私设置");
        PermissionSettingBinding binding = (PermissionSettingBinding) getBinding();
        int checkResult = b0.a_2.a(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The check result is compared with PERMISSION_GRANTED.
        boolean granted = PackageManager.PERMISSION_GRANTED == checkResult;
        // Child 0 stands for granted and child 1 for not granted; the child is chosen only here in
        // onCreate.
        binding.storagePermissionSwitcher.setDisplayedChild(!granted ? 1 : 0);
        ((PermissionSettingBinding) getBinding()).storagePermissionSwitcher.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The details-settings action needs a package: URI, built here from getPackageName(), to
        // know which app's page to open.
        intent.setData(Uri.parse("package:"+ getPackageName()));
        this.startActivityForResult(intent, 999);
    }

}
