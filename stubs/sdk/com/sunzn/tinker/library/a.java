// Stand-in for the sunzn tinker status-bar library (not served): sets the status bar colour.
package com.sunzn.tinker.library;

import android.app.Activity;
import androidx.core.content.ContextCompat;

public class a {
    private final Activity activity;

    public a(Activity activity) {
        this.activity = activity;
    }

    public void a(int colorRes) {
        activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, colorRes));
    }
}
