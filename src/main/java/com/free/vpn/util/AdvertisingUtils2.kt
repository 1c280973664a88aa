/*
 * Caches Google Mobile Ads objects for the whole process: two native ad sizes, an interstitial and
 * a rewarded interstitial, with separate ad units chosen by whether AppConfig.connectSuccess is
 * true. Public load and show methods pick the slot from that flag, start the request and store the
 * result in this object's mutable fields, which the load and show callbacks later set and clear.
 * Each slot has a counter that is reset before a fresh request and bumped on every failure, so a
 * failed request starts itself again while the counter is below 3. Full-screen ads are cleared
 * after dismissal or a failed show and a new load begins; native ads are drawn into the caller's
 * ViewGroup as soon as they arrive.
 */
package com.free.vpn.util

import android.app.Activity
import android.os.Build
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.free.vpn.AngApplication
import com.free.vpn.AppConfig
import com.free.vpn.R
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.VideoController
import com.google.android.gms.ads.VideoOptions
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions
import com.google.android.gms.ads.nativead.NativeAdView
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback

object AdvertisingUtils2 {
    /**
     * Last native ad shown in a 320x50 slot while connected; the next successful load destroys it
     * before replacing it.
     */
    var connectSuccessNativeAd_320_50: NativeAd? = null
    /**
     * Retry counter for the connected 320x50 native load: 0 before a fresh request, reset to 0 on
     * success, bumped by one on each failure.
     */
    internal var connectSuccessNativeCount_320_50: Int = 0

    var connectFailedNativeAd_320_50: NativeAd? = null
    internal var connecFailedNativeCount_320_50: Int = 0

    var connectSuccessNativeAd_300_250: NativeAd? = null
    internal var connectSuccessNativeCount_300_250: Int = 0

    var connectFailedNativeAd_300_250: NativeAd? = null
    internal var connecFailedNativeCount_300_250: Int = 0

    /**
     * Interstitial for the not-connected state. It stays null while a load is pending, after a
     * failed load, and after the ad is dismissed or fails to show.
     */
    internal var connectFailedInterstitialAd: InterstitialAd? = null
    internal var connectFailedInterCount: Int = 0

    internal var connectSuccessInterstitialAd: InterstitialAd? = null
    internal var connectSucessInterCount: Int = 0

    /**
     * Cached rewarded interstitial. showConnectSuccessRewardedVideo treats null as "load first,
     * then show".
     */
    internal var connectSuccessRewardedAd: RewardedInterstitialAd? = null

    /**
     * Failure counter for the rewarded load. Once it reaches 3, a further failure stops retrying
     * and, when a show was requested, reports the error to the caller.
     */
    internal var connectRewardedCount: Int = 0


    //native_320_50
    private val AD_NATIVE_320_50_FAILED =
        "ca-app-pub-0000000000000000/0000000001"

    //native_300_250
    private val AD_NATIVE_300_250_FAILED =
        "ca-app-pub-0000000000000000/0000000002"

    //Interstitial
    private val AD_INSTER_FAILED =
        "ca-app-pub-0000000000000000/0000000003"

    //Rewarded
    private val AD_REWARDED_FAILED =
        "ca-app-pub-0000000000000000/0000000004"


    //native_320_50
    private val AD_NATIVE_320_50_SUCCESS =
        "ca-app-pub-0000000000000000/0000000005"

    //native_300_250
    private val AD_NATIVE_300_250_SUCCESS =
        "ca-app-pub-0000000000000000/0000000006"

    //Interstitial
    private val AD_INSTER_SUCCESS =
        "ca-app-pub-0000000000000000/0000000007"

    //Rewarded
    private val AD_REWARDED_SUCCESS =
        "ca-app-pub-0000000000000000/0000000008"

    internal var TAG: String = "AdvertisingUtils"

    /**
     * Entry point for warming the interstitial cache. Each slot is requested only if it is still
     * empty, so calling this repeatedly does not replace an ad that is already loaded.
     */
    fun loadIntersAd() {
        // While connected, both interstitial slots are filled, so showInterstitial can fall back
        // to the not-connected ad; otherwise only the not-connected slot is loaded.
        if (AppConfig.connectSuccess) {
            loadConnectSuccessInitInterAd()
            loadFailedInitInterAd()
        } else {
            loadFailedInitInterAd()
        }
    }

    private fun loadFailedInitInterAd() {
        // Skips the request when an ad is already cached. Resetting the counter here gives each
        // fresh load its full set of retries.
        if (connectFailedInterstitialAd == null) {
            connectFailedInterCount = 0
            initConnectFailedIntersAd()
        }
    }

    private fun loadConnectSuccessInitInterAd() {
        if (connectSuccessInterstitialAd == null) {
            connectSucessInterCount = 0
            initConnectSucessIntersAd()
        }
    }

    /**
     * Starts a rewarded load only when nothing is cached. With isShowReward true, the ad is shown
     * as soon as it loads; the activity may be null, and then the ad is only cached.
     */
    fun loadConnectSuccessRewarded(
        activity: Activity?,
        fullScreenContentCallback: FullScreenContentCallback?,
        isShowReward: Boolean = false
    ) {
        if (connectSuccessRewardedAd == null) {
            connectRewardedCount = 0
            initConnectSuccessRewardedId(activity, fullScreenContentCallback, isShowReward)
        }
    }

    /**
     * Unlike the 320x50 path, the not-connected 300x250 load runs only if no connected 300x250 ad
     * is held.
     */
    fun loadNativeAd_300_250(activity: Activity, view: ViewGroup) {
        if (AppConfig.connectSuccess) {
            loadConnectSuccessNativeAd_300_250(activity, view)
        } else {
            // If a connected ad survives in connectSuccessNativeAd_300_250, nothing new is
            // requested in the not-connected state.
            if (connectSuccessNativeAd_300_250 == null) {
                loadConnectFailedNativeAd_300_250(activity, view)
            }
        }

    }


    fun loadNativeAd_320_50(activity: Activity, view: ViewGroup) {
        if (AppConfig.connectSuccess) {
            loadConnectSuccessNativeAd_320_50(activity, view)
        } else {
            loadConnectFiledNativeAd_320_50(activity, view)
        }
    }

    /**
     * Wrapper that resets the retry counter and then starts the request. Both public native entry
     * points pass non-null arguments, so the !! below holds for those callers.
     */
    private fun loadConnectSuccessNativeAd_320_50(
        activity: Activity?,
        view: ViewGroup?
    ) {
        connectSuccessNativeCount_320_50 = 0

        showConnectSuccessNativeAd_320_50(
            activity!!,
            view!!,
        )
    }

    /**
     * Same as the connected 320x50 wrapper, but it targets the not-connected ad unit and counter.
     */
    private fun loadConnectFiledNativeAd_320_50(
        activity: Activity?,
        view: ViewGroup?
    ) {
        connecFailedNativeCount_320_50 = 0
        showConnectFiledNativeAd_320_50(
            activity!!,
            view!!,
        )
    }


    private fun loadConnectSuccessNativeAd_300_250(
        activity: Activity?,
        view: ViewGroup?
    ) {
        connectSuccessNativeCount_300_250 = 0
        showConnectSuccessNativeAd_300_250(
            activity!!,
            view!!,
        )
    }

    private fun loadConnectFailedNativeAd_300_250(
        activity: Activity?,
        view: ViewGroup?
    ) {
        connecFailedNativeCount_300_250 = 0
        showConnectFiledNativeAd_300_250(
            activity!!,
            view!!,
        )
    }

    /**
     * Loads a rewarded interstitial using the application context, so the request does not depend
     * on an activity. The activity is used only to show the ad when it arrives.
     */
    private fun initConnectSuccessRewardedId(
        activity: Activity?,
        fullScreenContentCallback: FullScreenContentCallback?,
        isShowReward: Boolean = false,
        rewarded_ad_unit_id: String = AD_REWARDED_SUCCESS
    ) {

        // Rewarded interstitials are requested with an AdManagerAdRequest, while the interstitials
        // below use a plain AdRequest.
        val adRequest = AdManagerAdRequest.Builder().build()
        RewardedInterstitialAd.load(
            AngApplication.context,
            rewarded_ad_unit_id,
            adRequest,
            object : RewardedInterstitialAdLoadCallback() {
                override fun onAdFailedToLoad(adError: LoadAdError) {
                    super.onAdFailedToLoad(adError)

                    Log.d(TAG, "onAdFailedToLoad: ${adError.message}")
                    // Clears the slot so showConnectSuccessRewardedVideo and
                    // loadConnectSuccessRewarded treat it as empty.
                    connectSuccessRewardedAd = null
                    // The load is asynchronous, so the increment on the next line runs before this
                    // retry reports back. Failures seen with the counter at 0, 1 and 2 each start
                    // another request; the failure seen at 3 stops. That is one request plus three
                    // retries, four in all.
                    if (connectRewardedCount < 3) {
                        initConnectSuccessRewardedId(
                            activity,
                            fullScreenContentCallback,
                            isShowReward
                        )
                    } else if (isShowReward) {
                        // A caller waiting to show the ad learns of the failure through the
                        // show-failure callback, since LoadAdError is an AdError. If no show was
                        // requested, the failure is silent.
                        fullScreenContentCallback?.onAdFailedToShowFullScreenContent(adError)
                    }
                    connectRewardedCount += 1
                }

                override fun onAdLoaded(rewardedAd: RewardedInterstitialAd) {
                    super.onAdLoaded(rewardedAd)
                    Log.d(TAG, "Ad was loaded")
                    connectSuccessRewardedAd = rewardedAd
                    // Resets the counter so a later reload after dismissal starts with full
                    // retries.
                    connectRewardedCount = 0
                    // Showing straight from the load callback completes the "load then show" path
                    // that showConnectSuccessRewardedVideo starts when the cache is empty.
                    if (isShowReward && activity != null) {
                        showConnectSuccessRewardedVideo(
                            activity,
                            fullScreenContentCallback
                        )
                    }

                }
            }
        )
    }


    /**
     * Shows the cached rewarded ad. If none is cached, it starts a load that will show it on
     * arrival, and returns at once. The caller's callback then fires only after that load and
     * display complete, or with onAdFailedToShowFullScreenContent if all retries fail.
     */
    fun showConnectSuccessRewardedVideo(
        activity: Activity,
        screenContentCallback: FullScreenContentCallback?,
    ) {
        // Reads the field into a local so the null check and the callback setup act on one ad,
        // even if a callback changes the field.
        val connectRewardedAd = connectSuccessRewardedAd

        if (connectRewardedAd == null) {
            Log.d(TAG, "The rewarded interstitial ad wasn't ready yet.")
            // Passing true makes the load callback call this method again once the ad arrives, so
            // the caller's callback is kept for that later show.
            loadConnectSuccessRewarded(activity, screenContentCallback, true)
            return
        }

        // The wrapper forwards each event to the caller's callback after keeping the cache up to
        // date. Because it is set on each show, it replaces any earlier caller's callback.
        connectRewardedAd.fullScreenContentCallback = object : FullScreenContentCallback() {
            override fun onAdDismissedFullScreenContent() {
                Log.d(TAG, "Ad was dismissed.")
                // Don't forget to set the ad reference to null so you
                // don't show the ad a second time.
                connectSuccessRewardedAd = null
                // Preloads the next rewarded ad without showing it. This runs before the caller is
                // told of the dismissal, so the request is already under way when the caller
                // continues.
                loadConnectSuccessRewarded(activity, screenContentCallback, false)
                screenContentCallback?.onAdDismissedFullScreenContent()
            }

            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                Log.d(TAG, "Ad failed to show." + adError.message)
                // Don't forget to set the ad reference to null so you
                // don't show the ad a second time.
                connectSuccessRewardedAd = null
                // No reload is started on a show failure; the next show call finds the slot null
                // and loads one.
                screenContentCallback?.onAdFailedToShowFullScreenContent(adError)
            }

            override fun onAdShowedFullScreenContent() {
                Log.d(TAG, "Ad showed fullscreen content.")
                screenContentCallback?.onAdShowedFullScreenContent()
            }
        }

        // The reward lambda is the only place the caller's onAdImpression is called, so for this
        // caller "impression" means the user earned the reward.
        connectSuccessRewardedAd?.show(activity) {
            screenContentCallback?.onAdImpression()
            Log.d("TAGGGG", "User earned the reward.")
        }
    }


    /**
     * Shows whichever interstitial is ready and prefers the connected one, whatever the current
     * connection state. If neither is ready, the caller gets a show failure at once instead of
     * waiting for a load.
     */
    fun showInterstitial(activity: Activity, screenContentCallback: FullScreenContentCallback?) {
        // Refills any empty interstitial slot first. These loads are asynchronous, so they cannot
        // fill a slot in time for the checks below; they prepare for the next call.
        loadIntersAd()
        if (connectSuccessInterstitialAd != null) {
            showConnectSucesInterstitial(activity, screenContentCallback)
        } else if (connectFailedInterstitialAd != null) {
            showConnectFailedInterstitial(activity, screenContentCallback)
        } else {
            // The synthetic AdError, code 0 with empty message and domain, lets callers handle
            // "nothing ready" in the same callback as a real show failure.
            screenContentCallback?.onAdFailedToShowFullScreenContent(AdError(0, "", ""))
        }
    }

    /**
     * Loads the connected interstitial with the application context. Its retries follow the same
     * counting as the rewarded load: up to three retries after the first failure.
     */
    private fun initConnectSucessIntersAd(ad_unit_id: String = AD_INSTER_SUCCESS) {
        val adRequest = AdRequest.Builder().build()
        InterstitialAd.load(
            AngApplication.context,
            ad_unit_id,
            adRequest,
            object : InterstitialAdLoadCallback() {
                override fun onAdFailedToLoad(adError: LoadAdError) {
                    Log.d(TAG, adError.message)
                    connectSuccessInterstitialAd = null
                    // The retry calls itself with the default ad unit, not the ad_unit_id
                    // argument, so a custom unit is used only on the first attempt.
                    if (connectSucessInterCount < 3)
                        initConnectSucessIntersAd()
                    connectSucessInterCount += 1
                }

                // A successful load resets the counter so that the next cycle of failures again
                // gets three retries.
                override fun onAdLoaded(interstitialAd: InterstitialAd) {
                    Log.d(TAG, "Ad was loaded.")
                    connectSuccessInterstitialAd = interstitialAd
                    connectSucessInterCount = 0
                }
            }
        )
    }

    /**
     * Installs a forwarding callback on the cached connected interstitial and shows it. If the
     * slot is empty, it only starts a load.
     */
    private fun showConnectSucesInterstitial(
        activity: Activity,
        screenContentCallback: FullScreenContentCallback?,
    ) {
        connectSuccessInterstitialAd?.let { ad ->
            ad.fullScreenContentCallback = object : FullScreenContentCallback() {
                override fun onAdDismissedFullScreenContent() {
                    screenContentCallback?.onAdDismissedFullScreenContent()
                    // Clears the slot before loadIntersAd runs, so loadIntersAd sees it as empty
                    // and requests a replacement.
                    connectSuccessInterstitialAd = null
                    loadIntersAd()
                }

                override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                    Log.d(TAG, "Ad failed to show." + adError.message)
                    // Don't forget to set the ad reference to null so you
                    // don't show the ad a second time.
                    connectSuccessInterstitialAd = null
                    screenContentCallback?.onAdFailedToShowFullScreenContent(adError)

                }

                override fun onAdShowedFullScreenContent() {
                    Log.d(TAG, "Ad showed fullscreen content.")
                    screenContentCallback?.onAdShowedFullScreenContent()
                }

            }
            connectSuccessInterstitialAd?.show(activity)
        } ?: run {
            // With nothing cached there is nothing to show; it only queues a load, and the
            // caller's callback is never called on this path.
            loadConnectSuccessInitInterAd()
        }
    }

    /**
     * Same flow as initConnectSucessIntersAd, but it fills connectFailedInterstitialAd from the
     * not-connected ad unit.
     */
    private fun initConnectFailedIntersAd(ad_unit_id: String = AD_INSTER_FAILED) {
        val adRequest = AdRequest.Builder().build()
        InterstitialAd.load(
            AngApplication.context,
            ad_unit_id,
            adRequest,
            object : InterstitialAdLoadCallback() {
                override fun onAdFailedToLoad(adError: LoadAdError) {
                    Log.d(TAG, adError.message)
                    connectFailedInterstitialAd = null
                    if (connectFailedInterCount < 3)
                        initConnectFailedIntersAd()
                    connectFailedInterCount += 1
                }

                override fun onAdLoaded(interstitialAd: InterstitialAd) {
                    Log.d(TAG, "Ad was loaded.")
                    connectFailedInterstitialAd = interstitialAd
                    connectFailedInterCount = 0
                }
            }
        )
    }

    /**
     * Accepts a nullable activity. With a null activity, the callback is installed but nothing is
     * shown, and the caller hears nothing.
     */
    private fun showConnectFailedInterstitial(
        activity: Activity?,
        screenContentCallback: FullScreenContentCallback?,
    ) {
        connectFailedInterstitialAd?.let { ad ->
            ad.fullScreenContentCallback = object : FullScreenContentCallback() {
                override fun onAdDismissedFullScreenContent() {
                    screenContentCallback?.onAdDismissedFullScreenContent()
                    connectFailedInterstitialAd = null
                    loadIntersAd()
                }

                override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                    Log.d(TAG, "Ad failed to show." + adError.message)
                    // Don't forget to set the ad reference to null so you
                    // don't show the ad a second time.
                    connectFailedInterstitialAd = null
                    screenContentCallback?.onAdFailedToShowFullScreenContent(adError)

                }

                override fun onAdShowedFullScreenContent() {
                    Log.d(TAG, "Ad showed fullscreen content.")
                    screenContentCallback?.onAdShowedFullScreenContent()
                }

            }
            activity?.let { connectFailedInterstitialAd?.show(it) }
        } ?: run {
            // As with the connected interstitial, an empty slot only triggers a load and gives no
            // callback to the caller.
            loadFailedInitInterAd()
        }
    }


    /**
     * Requests a 320x50 native ad for the connected state and, on arrival, replaces the contents
     * of view with it. Each failure calls this method again with the same activity, view and unit,
     * so every retry renders into the same container.
     */
    internal fun showConnectSuccessNativeAd_320_50(
        activity: Activity, view: ViewGroup,
        ad_manager_ad_unit_id: String = AD_NATIVE_320_50_SUCCESS
    ) {
        // The loader is built with the application context, but the ad is inflated with the
        // activity's layoutInflater when it arrives, so the activity must still be alive then.
        val builder = AdLoader.Builder(activity.application, ad_manager_ad_unit_id)

        builder.forNativeAd { nativeAd ->
            val isDestroyed = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                // Activity.isDestroyed exists only from API 17; on older versions the check falls
                // back to isFinishing and isChangingConfigurations alone.
                activity.isDestroyed
            } else false

            // An ad that arrives after the activity has gone, or while it is being recreated, is
            // destroyed at once instead of being attached to a stale view. The cached ad stays
            // unchanged in that case.
            if (isDestroyed || activity.isFinishing || activity.isChangingConfigurations) {
                nativeAd.destroy()
                return@forNativeAd
            }
            // Destroys the ad being replaced, so at most one connected 320x50 ad is held at a
            // time.
            connectSuccessNativeAd_320_50?.destroy()
            connectSuccessNativeAd_320_50 = nativeAd
            val adView = activity.layoutInflater
                .inflate(R.layout.native_320_50, null) as NativeAdView
            // A delivered ad ends the retry cycle. A later failure with this loader then starts
            // counting from 0.
            connectSuccessNativeCount_320_50 = 0
            populateNativeAdView(nativeAd, adView)


            // Removes whatever the container held, such as the previous ad view, so only the new
            // ad is shown.
            view.removeAllViews()
            view.addView(adView)
        }

        // Video creatives start muted. These options apply to every ad this loader delivers.
        val videoOptions = VideoOptions.Builder().setStartMuted(true).build()

        val adOptions = NativeAdOptions.Builder().setVideoOptions(videoOptions).build()

        builder.withNativeAdOptions(adOptions)

        val adLoader = builder.withAdListener(object : AdListener() {
            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                val error = ("""
            "domain: ${loadAdError.domain}, code: ${loadAdError.code}, message: ${loadAdError.message}
           """.trimIndent())
                Log.e(TAG, error)
                // A failed load also drops the ad already on screen: it is destroyed and the slot
                // becomes null, even though its view is still attached to the container.
                connectSuccessNativeAd_320_50?.destroy()
                connectSuccessNativeAd_320_50 = null
                // Same counting as the full-screen retries: failures at counts 0, 1 and 2 each
                // start a new loader, and at 3 the chain stops with the counter at 4.
                if (connectSuccessNativeCount_320_50 < 3) {
                    showConnectSuccessNativeAd_320_50(activity, view, ad_manager_ad_unit_id)
                }
                connectSuccessNativeCount_320_50 += 1
            }
        }).build()
        // The native ads, like the rewarded ad, use an AdManagerAdRequest; the AdLoader reports
        // the result through forNativeAd or the listener above.
        adLoader.loadAd(AdManagerAdRequest.Builder().build())
    }


    /**
     * Not-connected 320x50 version of the loader above. It uses the same layout, the same activity
     * checks and the same retry rule, with its own cache field and counter.
     */
    internal fun showConnectFiledNativeAd_320_50(
        activity: Activity, view: ViewGroup,
        ad_manager_ad_unit_id: String = AD_NATIVE_320_50_FAILED
    ) {
        val builder = AdLoader.Builder(activity.application, ad_manager_ad_unit_id)

        builder.forNativeAd { nativeAd ->
            val isDestroyed = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                activity.isDestroyed
            } else false

            if (isDestroyed || activity.isFinishing || activity.isChangingConfigurations) {
                nativeAd.destroy()
                return@forNativeAd
            }
            connectFailedNativeAd_320_50?.destroy()
            connectFailedNativeAd_320_50 = nativeAd
            val adView = activity.layoutInflater
                .inflate(R.layout.native_320_50, null) as NativeAdView
            connecFailedNativeCount_320_50 = 0
            populateNativeAdView(nativeAd, adView)


            view.removeAllViews()
            view.addView(adView)
        }

        val videoOptions = VideoOptions.Builder().setStartMuted(true).build()

        val adOptions = NativeAdOptions.Builder().setVideoOptions(videoOptions).build()

        builder.withNativeAdOptions(adOptions)

        val adLoader = builder.withAdListener(object : AdListener() {
            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                val error = ("""
            "domain: ${loadAdError.domain}, code: ${loadAdError.code}, message: ${loadAdError.message}
           """.trimIndent())
                Log.e(TAG, error)
                connectFailedNativeAd_320_50?.destroy()
                connectFailedNativeAd_320_50 = null
                if (connecFailedNativeCount_320_50 < 3) {
                    showConnectFiledNativeAd_320_50(activity, view, ad_manager_ad_unit_id)
                }
                connecFailedNativeCount_320_50 += 1
            }
        }).build()
        adLoader.loadAd(AdManagerAdRequest.Builder().build())
    }


    /**
     * Connected 300x250 loader. It follows the 320x50 flow but inflates R.layout.native_300_250
     * and uses the 300x250 cache and counter.
     */
    internal fun showConnectSuccessNativeAd_300_250(
        activity: Activity, view: ViewGroup,
        ad_manager_ad_unit_id: String = AD_NATIVE_300_250_SUCCESS
    ) {
        val builder = AdLoader.Builder(activity.application, ad_manager_ad_unit_id)

        builder.forNativeAd { nativeAd ->
            val isDestroyed = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                activity.isDestroyed
            } else false

            if (isDestroyed || activity.isFinishing || activity.isChangingConfigurations) {
                nativeAd.destroy()
                return@forNativeAd
            }
            connectSuccessNativeAd_300_250?.destroy()
            connectSuccessNativeAd_300_250 = nativeAd
            // Here the counter is reset before inflation; in the 320x50 loaders it is reset after.
            // Either way it is 0 by the time the view is attached.
            connectSuccessNativeCount_300_250 = 0
            val adView = activity.layoutInflater
                .inflate(R.layout.native_300_250, null) as NativeAdView

            populateNativeAdView(nativeAd, adView)


            view.removeAllViews()
            view.addView(adView)
        }

        val videoOptions = VideoOptions.Builder().setStartMuted(true).build()

        val adOptions = NativeAdOptions.Builder().setVideoOptions(videoOptions).build()

        builder.withNativeAdOptions(adOptions)

        val adLoader = builder.withAdListener(object : AdListener() {
            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                val error = ("""
            "domain: ${loadAdError.domain}, code: ${loadAdError.code}, message: ${loadAdError.message}
           """.trimIndent())
                Log.e(TAG, error)
                connectSuccessNativeAd_300_250?.destroy()
                connectSuccessNativeAd_300_250 = null
                if (connectSuccessNativeCount_300_250 < 3) {
                    showConnectSuccessNativeAd_300_250(activity, view, ad_manager_ad_unit_id)
                }
                connectSuccessNativeCount_300_250 += 1
            }
        }).build()
        adLoader.loadAd(AdManagerAdRequest.Builder().build())
    }

    /**
     * Not-connected 300x250 loader, with the same activity checks, destroy-before-replace and
     * three-retry limit as the other native loaders.
     */
    internal fun showConnectFiledNativeAd_300_250(
        activity: Activity, view: ViewGroup,
        ad_manager_ad_unit_id: String = AD_NATIVE_300_250_FAILED
    ) {
        val builder = AdLoader.Builder(activity.application, ad_manager_ad_unit_id)

        builder.forNativeAd { nativeAd ->
            val isDestroyed = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                activity.isDestroyed
            } else false

            if (isDestroyed || activity.isFinishing || activity.isChangingConfigurations) {
                nativeAd.destroy()
                return@forNativeAd
            }
            connectFailedNativeAd_300_250?.destroy()
            connectFailedNativeAd_300_250 = nativeAd
            connecFailedNativeCount_300_250 = 0
            val adView = activity.layoutInflater
                .inflate(R.layout.native_300_250, null) as NativeAdView

            populateNativeAdView(nativeAd, adView)


            view.removeAllViews()
            view.addView(adView)
        }

        val videoOptions = VideoOptions.Builder().setStartMuted(true).build()

        val adOptions = NativeAdOptions.Builder().setVideoOptions(videoOptions).build()

        builder.withNativeAdOptions(adOptions)

        val adLoader = builder.withAdListener(object : AdListener() {
            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                val error = ("""
            "domain: ${loadAdError.domain}, code: ${loadAdError.code}, message: ${loadAdError.message}
           """.trimIndent())
                Log.e(TAG, error)
                connectFailedNativeAd_300_250?.destroy()
                connectFailedNativeAd_300_250 = null
                if (connecFailedNativeCount_300_250 < 3) {
                    showConnectFiledNativeAd_300_250(activity, view, ad_manager_ad_unit_id)
                }
                connecFailedNativeCount_300_250 += 1
            }
        }).build()
        adLoader.loadAd(AdManagerAdRequest.Builder().build())
    }


    /**
     * Binds a NativeAd to an inflated NativeAdView. Both native layouts must contain the ids
     * looked up here: the color call and the headline and call-to-action casts fail if those views
     * are missing or of another type.
     */
    private fun populateNativeAdView(nativeAd: NativeAd, adView: NativeAdView) {


        // Registering each asset view with the NativeAdView lets the SDK track clicks and
        // impressions on it; this must happen before setNativeAd below.
        adView.mediaView = adView.findViewById(R.id.ad_media)
        adView.headlineView = adView.findViewById(R.id.ad_headline)
        adView.bodyView = adView.findViewById(R.id.ad_body)
        adView.callToActionView = adView.findViewById(R.id.ad_call_to_action)
        adView.iconView = adView.findViewById(R.id.ad_app_icon)
        adView.priceView = adView.findViewById(R.id.ad_price)
        adView.starRatingView = adView.findViewById(R.id.ad_stars)
        adView.storeView = adView.findViewById(R.id.ad_store)
        adView.advertiserView = adView.findViewById(R.id.ad_advertiser)

        // Recolors the call-to-action with color_005AFF through ViewColorUtils before the text is
        // set. The !! requires the layout to contain ad_call_to_action.
        ViewColorUtils.setColor(
            adView.callToActionView!!,
            ContextCompat.getColor(adView.callToActionView!!.context, R.color.color_005AFF)
        )

        (adView.headlineView as TextView).text = nativeAd.headline

        // The headline is always set; the media view is optional and is filled only if the layout
        // has one.
        adView.mediaView?.mediaContent = nativeAd.mediaContent

        // Each optional text asset is hidden with INVISIBLE when absent, so it keeps its space and
        // the layout does not shift.
        if (nativeAd.body == null) {
            adView.bodyView?.visibility = View.INVISIBLE
        } else {
            adView.bodyView?.visibility = View.VISIBLE
            (adView.bodyView as TextView).text = nativeAd.body
        }

        if (nativeAd.callToAction == null) {
            adView.callToActionView?.visibility = View.INVISIBLE
        } else {
            adView.callToActionView?.visibility = View.VISIBLE
            (adView.callToActionView as Button).text = nativeAd.callToAction
        }

        // The icon is the one asset removed with GONE, so an ad without an icon lets neighbouring
        // views take its space.
        if (nativeAd.icon == null) {
            adView.iconView?.visibility = View.GONE
        } else {
            (adView.iconView as ImageView).setImageDrawable(nativeAd.icon?.drawable)
            adView.iconView?.visibility = View.VISIBLE
        }

        if (nativeAd.price == null) {
            adView.priceView?.visibility = View.INVISIBLE
        } else {
            adView.priceView?.visibility = View.VISIBLE
            (adView.priceView as TextView).text = nativeAd.price
        }

        if (nativeAd.store == null) {
            adView.storeView?.visibility = View.INVISIBLE
        } else {
            adView.storeView?.visibility = View.VISIBLE
            (adView.storeView as TextView).text = nativeAd.store
        }

        // starRating is a Double, and RatingBar takes a Float. For example, a rating of 4.5
        // becomes 4.5f.
        if (nativeAd.starRating == null) {
            adView.starRatingView?.visibility = View.INVISIBLE
        } else {
            (adView.starRatingView as RatingBar).rating = nativeAd.starRating!!.toFloat()
            adView.starRatingView?.visibility = View.VISIBLE
        }

        if (nativeAd.advertiser == null) {
            adView.advertiserView?.visibility = View.INVISIBLE
        } else {
            (adView.advertiserView as TextView).text = nativeAd.advertiser
            adView.advertiserView?.visibility = View.VISIBLE
        }

        // Attaches the ad only after all assets are bound, so the view is complete when the SDK
        // starts tracking it.
        adView.setNativeAd(nativeAd)

        // For video ads, only the end of playback is logged; nothing else reacts to the video
        // lifecycle.
        val vc = nativeAd.mediaContent?.videoController
        if (vc != null && vc.hasVideoContent()) {
            vc.videoLifecycleCallbacks = object : VideoController.VideoLifecycleCallbacks() {
                override fun onVideoEnd() {
                    Log.e(TAG, "Video status: Video playback has ended.")
                    super.onVideoEnd()
                }
            }
        } else {
            Log.e(TAG, "Video status: Ad does not contain a video asset.")
        }
    }

}
