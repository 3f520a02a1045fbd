/*
 * A one-argument function that ignores its value, opens MainActivity from the held SplashActivity
 * and then finishes that activity, so Back does not return to the splash screen.
 */
package com.wh.russiandictionary.ui.main;

import android.content.Intent;

import a7.Unit;

import l7.Function1;

import m7.Lambda;

public final class NavigateToMainAction extends Lambda implements Function1 {
    public final SplashActivity splashActivity;

    public NavigateToMainAction(SplashActivity splashActivity) {
        super(1);
        this.splashActivity = splashActivity;
    }

    @Override
    public final Object invoke(Object value) {
        this.splashActivity.startActivity(new Intent(this.splashActivity, MainActivity.class));
        this.splashActivity.finish();
        return Unit.INSTANCE;
    }
}
