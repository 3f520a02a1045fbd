/*
 * Splash screen. createBinding requires an ad container and a footer in the layout. onCreate
 * obtains SplashViewModel and observes its navigation value, so any emitted value opens
 * MainActivity and finishes this screen. It then hands SplashInitTask and LoadSplashDataTask to
 * sg.j, one with the view model's scope and one with this activity's lifecycle scope.
 */
package com.wh.russiandictionary.ui.main;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.lifecycle.ViewModelKt;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.gms.internal.ads.sg;
import com.google.android.gms.internal.ads.xk0;
import com.wh.russiandictionary.R;

import e8.LifecycleScopeKt;

import u1.ViewBinding;

import u6.SplashInitTask;
import u6.SplashViewModel;

import w5.BaseActivity;

import x5.SplashBinding;

/** 闪屏页 */
public final class SplashActivity extends BaseActivity {
    /**
     * Set in onCreate. ViewModelProvider returns the same instance for this activity across
     * configuration changes.
     */
    public SplashViewModel viewModel;

    @Override public final ViewBinding createBinding() {
        View view = getLayoutInflater().inflate(R.layout.activity_splash, null, false);
        int missingId = R.id.fl_ad;
        FrameLayout adContainer = (FrameLayout) xk0.d(view, R.id.fl_ad);
        if (adContainer != null) {
            missingId = R.id.footer;
            if ((LinearLayout) xk0.d(view, R.id.footer) != null) {
                return new SplashBinding((RelativeLayout) view, adContainer);
            }
        }
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = new ViewModelProvider(this).get(SplashViewModel.class);
        viewModel.navigation.observe(this, new NavigationObserver(new NavigateToMainAction(this)));
        // The view model scope outlives configuration changes, while the lifecycle scope ends with
        // this activity.
        sg.j(ViewModelKt.getViewModelScope(viewModel), null, new SplashInitTask(viewModel, null), 3);
        sg.j(LifecycleScopeKt.getLifecycleScope(this), null, new LoadSplashDataTask(null), 3);
    }
}
