/*
 * Screen that lists vocabulary backups. inflateBinding builds an ActivityCollListBinding holding a
 * RecyclerView and a ViewAnimator. onCreate sets the title and then hands a BackupListLoader,
 * created with this activity, to sg.j together with the activity's lifecycle scope.
 */
package com.wh.russiandictionary.ui.collection;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ViewAnimator;

import androidx.lifecycle.LifecycleOwnerKt;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.gms.internal.ads.sg;
import com.google.android.gms.internal.ads.xk0;
import com.wh.russiandictionary.R;

import base.BaseActivity;

import databinding.ActivityCollListBinding;

import loader.BackupListLoader;

/**
 * 生词备份列表活动类
 */
public final class CollListActivity extends BaseActivity {
    @Override
    public final ViewBinding inflateBinding() {
        View view = getLayoutInflater().inflate(R.layout.activity_coll_list, null, false);
        // The views are required in this order: recycler_view, toolBar, view_animator. missingId
        // always names the lookup in progress, so the exception reports the first view that is
        // absent. The toolbar is checked but not kept in the binding.
        int missingId = R.id.recycler_view;
        RecyclerView recyclerView = (RecyclerView) xk0.d(view, R.id.recycler_view);
        if (recyclerView != null) {
            missingId = R.id.toolBar;
            if (xk0.d(view, R.id.toolBar) != null) {
                missingId = R.id.view_animator;
                ViewAnimator viewAnimator = (ViewAnimator) xk0.d(view, R.id.view_animator);
                if (viewAnimator != null) {
                    return new ActivityCollListBinding((LinearLayout) view, recyclerView, viewAnimator);
                }
            }
        }
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("备份列表");

        // This runs last in onCreate, after super.onCreate and setTitle. The loader receives the
        // activity itself rather than individual views.
        sg.j(LifecycleOwnerKt.getLifecycleScope(this), null, new BackupListLoader(this, null), 3);
    }

}
