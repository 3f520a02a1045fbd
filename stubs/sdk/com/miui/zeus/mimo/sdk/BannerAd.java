// Stand-in for the MiMo ad SDK's banner (not served): every load reports that no ad is available.
package com.miui.zeus.mimo.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

public class BannerAd {
    public interface BannerLoadListener {
        void onBannerAdLoadSuccess();

        void onAdLoadFailed(int code, String msg);
    }

    public interface BannerInteractionListener {
        void onAdShow();

        void onAdDismiss();

        void onAdClick();

        void onRenderSuccess();

        void onRenderFail(int code, String msg);
    }

    public BannerAd(Activity activity) {
    }

    /**
     * Never requests an ad as the real SDK does; always fails later on the main looper.
     */
    public void loadAd(String adId, BannerLoadListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onAdLoadFailed(-1, "no ad"));
    }

    public void showAd(ViewGroup container, BannerInteractionListener listener) {
        listener.onRenderFail(-1, "no ad");
    }
}
