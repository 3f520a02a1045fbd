/*
 * Shows the app's version name on an about screen and attaches a click handler to its notice text.
 * createBinding inflates activity_aboutme and checks six views in a fixed order, keeping only the
 * root, version text and notice text in an AboutBinding. onCreate reads that binding back through
 * getBinding after super.onCreate and fills it in. Any checked view that comes back null stops
 * inflation with a NullPointerException naming that view's resource.
 */
package com.wh.russiandictionary.ui.common;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.internal.ads.xk0;
import com.wh.russiandictionary.R;

import m6.AboutClickListener;

import w5.BaseActivity;

import x5.AboutBinding;

/**
 * 关于界面
 */
public final class AboutActivity extends BaseActivity {
    @Override
    public final u1.a_2 createBinding() {
        View root = getLayoutInflater().inflate(R.layout.activity_aboutme, null, false);
        // missingId is moved forward before each check, so whichever check returns null leaves its
        // own id for the message thrown at the end; if notice is null, for example, the message
        // names R.id.notice. The image, the two other texts and the toolbar must be present even
        // though the binding does not keep them.
        int missingId = R.id.imageView1;
        if ((ImageView) xk0.d(root, R.id.imageView1) != null) {
            missingId = R.id.mVersionText;
            TextView mVersionText = (TextView) xk0.d(root, R.id.mVersionText);
            if (mVersionText != null) {
                missingId = R.id.notice;
                TextView notice = (TextView) xk0.d(root, R.id.notice);
                if (notice != null) {
                    missingId = R.id.shengming;
                    if ((TextView) xk0.d(root, R.id.shengming) != null) {
                        missingId = R.id.textView1;
                        if ((TextView) xk0.d(root, R.id.textView1) != null) {
                            missingId = R.id.toolBar;
                            if ((Toolbar) xk0.d(root, R.id.toolBar) != null) {
                                return new AboutBinding((LinearLayout) root, mVersionText, notice);
                            }
                        }
                    }
                }
            }
        }
        String resourceName = root.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            AboutBinding binding = (AboutBinding) getBinding();
            PackageManager packageManager = getPackageManager();
            if (packageManager != null) {
                PackageInfo packageInfo = packageManager.getPackageInfo(
                        getPackageName(), 0);
                // A null PackageInfo, or a null PackageManager in the else branch, leaves the
                // version text empty through setText(null).
                binding.mVersionText.setText(packageInfo != null ? packageInfo.versionName : null);
            } else {
                binding.mVersionText.setText(null);
            }
            binding.notice.setOnClickListener(new AboutClickListener());
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Rethrows a checked exception without wrapping it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    public static final int DEFAULT_CODE = 0;
}
