/*
 * Fills a caller's container with a banner ad unless the user passes the VIP check, trying several
 * ad sources in turn until one loads. showAdUnlessVip chooses between skipping and loading, and
 * showBanner picks the first source from AppPrefs.bannerType. Each chain hands a loader a
 * FinishCallback, and that loader calls onFinished on a load failure to start the next source. The
 * own, Mimo banner and template loaders wait one second via container.postDelayed, while the
 * Tencent loader adds its view and loads at once. In the shown code, only the Tencent listener
 * calls onShow and onHide.
 */
package com.cyleto.russiantool.util

import android.app.Activity
import android.util.Log
import android.view.ViewGroup
import com.miui.zeus.mimo.sdk.BannerAd
import com.miui.zeus.mimo.sdk.TemplateAd
import com.qq.e.ads.banner2.UnifiedBannerADListener
import com.qq.e.ads.banner2.UnifiedBannerView
import com.qq.e.comm.util.AdError
import com.cyleto.russiantool.banner.BannerController
import com.cyleto.russiantool.model.UserInfo

object AdHelper {

    // ==================== Listener & Callback ====================

    interface AdListener {
        /**
         * Called from TencentBannerListener when a Tencent ad arrives.
         */
        fun onShow()
        /**
         * Called when the user passes the VIP check, so nothing is loaded.
         */
        fun onSkip()
        /**
         * Called when Tencent reports no ad, just before the next source in the chain starts.
         */
        fun onHide()
    }

    interface FinishCallback {
        /**
         * A loader calls this after a load failure to start the next source; the innermost
         * callback of each chain does nothing.
         */
        fun onFinished()
    }

    // ==================== Public API ====================

    fun showAdUnlessVip(context: Activity, userInfo: UserInfo?, container: ViewGroup, action: AdListener) {
        try {
            // All three parts must hold: a user exists, vip equals 8, and vipEnd is later than
            // sysTime. For example, vipEnd 200 with sysTime 100 passes, but equal values do not.
            val isVip = userInfo != null && userInfo.vip == 8 && userInfo.vipEnd > userInfo.sysTime
            if (isVip) {
                action.onSkip()
                // Clears any banner left from an earlier call made while the user was not VIP.
                if (container.childCount > 0) {
                    container.removeAllViews()
                }
            } else if (container.childCount == 0) {
                showBanner(context, container, action)
            }
        } catch (e: Exception) {
            // Any exception from the check or from starting a load is printed and dropped, and the
            // listener is not told.
            e.printStackTrace()
        }
    }

    // ==================== Banner 加载入口 ====================

    private fun showBanner(activity: Activity, container: ViewGroup, listener: AdListener) {
        // bannerType picks the first loader. 0 starts with the Mimo banner, 1 with Tencent, and
        // anything else with the app's own banner. After a load failure, each chain tries the
        // remaining loaders in a fixed order.
        if (AppPrefs.bannerType == 0) {
            showChainMimo(activity, container, listener)
        } else if (AppPrefs.bannerType == 1) {
            showChainTencent(activity, container, listener)
        } else {
            showChainOwn(activity, container, listener)
        }
    }

    // ==================== Chain 链式加载 ====================

    private fun showChainOwn(activity: Activity, container: ViewGroup, listener: AdListener) {
        // Order: own, Tencent, Mimo banner, template.
        showOwnBanner(activity, container, listener, OwnBannerFallback(activity, container, listener))
    }

    private fun showChainTencent(activity: Activity, container: ViewGroup, listener: AdListener) {
        // Order: Tencent, Mimo banner, template, own.
        showTencentBanner(activity, container, listener, TencentBannerFallback(activity, container, listener))
    }

    private fun showChainMimo(activity: Activity, container: ViewGroup, listener: AdListener) {
        // Order: Mimo banner, template, Tencent, own.
        showMimoBanner(activity, container, listener, MimoBannerFallback(activity, container, listener))
    }

    // ==================== 加载方法 ====================

    private fun showOwnBanner(
        activity: Activity,
        container: ViewGroup,
        listener: AdListener,
        callback: FinishCallback
    ) {
        try {
            // The task runs one second later on the container's UI thread queue; the result of
            // postDelayed is not checked.
            container.postDelayed(OwnBannerTask(activity, container, callback), 1000)
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e("russiantool", "XM Banner Exception " + e.message)
        }
    }

    private fun showTencentBanner(
        activity: Activity,
        container: ViewGroup,
        listener: AdListener,
        callback: FinishCallback
    ) {
        // The Tencent view is added before loading, so the container is already non-empty while
        // the ad loads; onNoAD removes it again.
        val banner = UnifiedBannerView(
            activity,
            "YOUR_TX_BANNER_POS_ID",
            TencentBannerListener(listener, container, callback)
        )
        container.addView(banner)
        banner.setRefresh(30)
        banner.loadAD()
    }

    private fun showTemplateBanner(
        activity: Activity,
        container: ViewGroup,
        listener: AdListener,
        callback: FinishCallback
    ) {
        try {
            // Same one-second delay as the other posted loaders, after which TemplateBannerTask
            // loads and renders into the container.
            container.postDelayed(TemplateBannerTask(activity, callback, container), 1000)
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e("russiantool", "XM Banner Exception " + e.message)
        }
    }

    private fun showMimoBanner(
        activity: Activity,
        container: ViewGroup,
        listener: AdListener,
        callback: FinishCallback
    ) {
        try {
            // MimoBannerTask starts after one second and loads the Mimo banner into the container.
            container.postDelayed(MimoBannerTask(activity, callback, container), 1000)
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e("russiantool", "XM Banner Exception " + e.message)
        }
    }

    // ==================== Chain 定义 ====================

    class OwnBannerFallback(
        private val activity: Activity,
        private val container: ViewGroup,
        private val listener: AdListener
    ) : FinishCallback {
        /**
         * Runs when the app's own banner fails to load. Each nested callback runs only if the
         * loader before it fails.
         */
        override fun onFinished() {
            showTencentBanner(activity, container, listener, object : FinishCallback {
                override fun onFinished() {
                    showMimoBanner(activity, container, listener, object : FinishCallback {
                        override fun onFinished() {
                            showTemplateBanner(activity, container, listener, object : FinishCallback {
                                // Every source has failed; nothing more is tried and the container
                                // stays empty.
                                override fun onFinished() {
                                    // 链尾
                                }
                            })
                        }
                    })
                }
            })
        }
    }

    /**
     * Continues after a Tencent failure. Each nested callback captures the same activity,
     * container and listener, so every later source draws into the same container.
     */
    class TencentBannerFallback(
        private val activity: Activity,
        private val container: ViewGroup,
        private val listener: AdListener
    ) : FinishCallback {
        override fun onFinished() {
            showMimoBanner(activity, container, listener, object : FinishCallback {
                override fun onFinished() {
                    showTemplateBanner(activity, container, listener, object : FinishCallback {
                        override fun onFinished() {
                            showOwnBanner(activity, container, listener, object : FinishCallback {
                                // End of the Tencent-first chain; no further source is tried.
                                override fun onFinished() {
                                    // 链尾
                                }
                            })
                        }
                    })
                }
            })
        }
    }

    /**
     * Template runs second here, so a Mimo banner failure moves to the other Mimo SDK format
     * before trying Tencent.
     */
    class MimoBannerFallback(
        private val activity: Activity,
        private val container: ViewGroup,
        private val listener: AdListener
    ) : FinishCallback {
        override fun onFinished() {
            showTemplateBanner(activity, container, listener, object : FinishCallback {
                override fun onFinished() {
                    showTencentBanner(activity, container, listener, object : FinishCallback {
                        override fun onFinished() {
                            showOwnBanner(activity, container, listener, object : FinishCallback {
                                // End of the Mimo-first chain; no further source is tried.
                                override fun onFinished() {
                                    // 链尾
                                }
                            })
                        }
                    })
                }
            })
        }
    }

    // ==================== 各个 Banner 的加载任务与回调 ====================

    class OwnBannerTask(
        private val activity: Activity,
        private val container: ViewGroup,
        private val callback: FinishCallback
    ) : Runnable {
        override fun run() {
            // A new BannerController is built on each run.
            val bannerController = BannerController(activity)
            // On success the loaded banners are attached to the container; on failure the chain
            // moves on. Neither path calls the AdListener.
            bannerController.loadBanners(object : BannerController.BannerLoadListener {
                override fun onLoaded() {
                    Log.e("russiantool", "MY Banner onLoadSuccess")
                    bannerController.attachTo(container)
                }

                override fun onLoadFailed(msg: String?) {
                    Log.e("russiantool", "MY Banner onLoadFailure $msg")
                    callback.onFinished()
                }
            })
        }
    }

    /**
     * Maps Tencent SDK events onto the AdListener and the chain. A received ad reports onShow, and
     * a missing ad reports onHide, clears the container and starts the next source. Other events
     * are ignored or only logged.
     */
    class TencentBannerListener(
        private val listener: AdListener,
        private val container: ViewGroup,
        private val callback: FinishCallback
    ) : UnifiedBannerADListener {
        override fun onADReceive() {
            Log.e("russiantool", "TX banner onADReceiv")
            listener.onShow()
        }

        override fun onADExposure() {
        }

        override fun onADClosed() {
        }

        override fun onADClicked() {
            Log.e("russiantool", "TX banner onADClicked")
        }

        override fun onADLeftApplication() {
        }

        override fun onADOpenOverlay() {
        }

        override fun onADCloseOverlay() {
        }

        override fun onNoAD(error: AdError?) {
            Log.e("russiantool", "TX banner onAd " + error?.errorMsg)
            listener.onHide()
            // Emptying the container here removes the Tencent view before the next source adds its
            // own. It also lets a later showAdUnlessVip call load again.
            container.removeAllViews()
            callback.onFinished()
        }
    }

    class TemplateBannerTask(
        private val activity: Activity,
        private val callback: FinishCallback,
        private val container: ViewGroup
    ) : Runnable {
        override fun run() {
            // A new TemplateAd is built on each run.
            val templateAd = TemplateAd(activity)
            templateAd.load("YOUR_MIMO_TEMPLATE_AD_ID", object : TemplateAd.TemplateAdLoadListener {
                override fun onAdLoaded() {
                    Log.e("russiantool", "XM TemplateAd onBannerAdLoadSuccess")
                    // Render failure and dismissal are only logged, so they do not call the
                    // callback and the chain stops here.
                    templateAd.show(container, object : TemplateAd.TemplateAdInteractionListener {
                        override fun onAdShow() {
                            Log.e("russiantool", "XM TemplateAd onAdShow")
                        }

                        override fun onAdClick() {
                            Log.e("russiantool", "XM TemplateAd onAdClick")
                        }

                        override fun onAdDismissed() {
                            Log.e("russiantool", "XM TemplateAd onAdDismissed")
                        }

                        override fun onAdRenderFailed(code: Int, msg: String?) {
                            Log.e("russiantool", "XM TemplateAd onAdRenderFailed $code , $msg")
                        }
                    })
                }

                override fun onAdLoadFailed(code: Int, msg: String?) {
                    Log.e("russiantool", "XM TemplateAd onAdLoadFailed $code , $msg")
                    callback.onFinished()
                }
            })
        }
    }

    class MimoBannerTask(
        private val activity: Activity,
        private val callback: FinishCallback,
        private val container: ViewGroup
    ) : Runnable {
        override fun run() {
            // A new BannerAd is built on each run.
            val bannerAd = BannerAd(activity)
            bannerAd.loadAd("YOUR_MIMO_BANNER_AD_ID", object : BannerAd.BannerLoadListener {
                override fun onBannerAdLoadSuccess() {
                    Log.e("russiantool", "XM Banner onBannerAdLoadSuccess")
                    // Only a load failure advances the chain; onRenderFail and onAdDismiss are
                    // only logged.
                    bannerAd.showAd(container, object : BannerAd.BannerInteractionListener {
                        override fun onAdShow() {
                            Log.e("russiantool", "XM Banner onAdShow")
                        }

                        override fun onAdDismiss() {
                            Log.e("russiantool", "XM Banner onAdDismiss")
                        }

                        override fun onAdClick() {
                            Log.e("russiantool", "XM Banner onAdClick")
                        }

                        override fun onRenderSuccess() {
                            Log.e("russiantool", "XM Banner onRenderSuccess")
                        }

                        override fun onRenderFail(code: Int, msg: String?) {
                            Log.e("russiantool", "XM Banner onRenderFail $code  $msg")
                        }
                    })
                }

                override fun onAdLoadFailed(code: Int, msg: String?) {
                    Log.e("russiantool", "XM Banner onAdLoadFailed $code , $msg")
                    callback.onFinished()
                }
            })
        }
    }
}
