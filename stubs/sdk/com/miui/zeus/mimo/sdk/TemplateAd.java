// Stand-in for the MiMo ad SDK's template ad (not served): every load reports that no ad is available.
package com.miui.zeus.mimo.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

public class TemplateAd {
    public interface TemplateAdLoadListener {
        void onAdLoaded();

        void onAdLoadFailed(int code, String msg);
    }

    public interface TemplateAdInteractionListener {
        void onAdShow();

        void onAdClick();

        void onAdDismissed();

        void onAdRenderFailed(int code, String msg);
    }

    public TemplateAd(Activity activity) {
    }

    public void load(String adId, TemplateAdLoadListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onAdLoadFailed(-1, "no ad"));
    }

    public void show(ViewGroup container, TemplateAdInteractionListener listener) {
        listener.onAdRenderFailed(-1, "no ad");
    }
}
