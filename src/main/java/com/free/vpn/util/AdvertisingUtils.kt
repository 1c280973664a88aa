/*
 * Keeps caches of Google Mobile Ads interstitial, rewarded interstitial and native ads, split by
 * whether AppConfig.connectSuccess is set, and shows the best cached one when asked. Every cache
 * and id list lives in AppConfig. Each load method creates its cache list, takes the matching id
 * list from adBean (link_after for the connected variants, link_before for the others) and starts
 * a waterfall. The init method then requests the id at that kind's counter, advances the counter
 * on each load failure and puts a loaded ad at the front of the cache, tagged with its config
 * entry. A show method picks the cached ad whose entry has the highest info, may restart a
 * background waterfall from the first id, and displays the ad. An empty cache makes a show call
 * start a load with its show flag on, so the first ad that arrives is displayed.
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
import com.free.vpn.bean.AdBean
import com.free.vpn.bean.InterstitialAdConnectFailed
import com.free.vpn.bean.InterstitialAdConnectSuccess
import com.free.vpn.bean.Native_300_250ConnectFailed
import com.free.vpn.bean.Native_300_250ConnectSuccess
import com.free.vpn.bean.Native_320_50ConnectFailed
import com.free.vpn.bean.Native_320_50ConnectSuccess
import com.free.vpn.bean.Reward
import com.free.vpn.bean.RewardedConnectSuccess
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.VideoController
import com.google.android.gms.ads.VideoOptions
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions
import com.google.android.gms.ads.nativead.NativeAdView
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback

/**
 * Holds one waterfall counter per ad kind and state, plus the native ads now on screen, while the
 * caches and id lists sit in AppConfig; a second instance would share those caches but keep its
 * own counters and adBean.
 */
class AdvertisingUtils {

    private val TAG = "AdvertisingUtils"


    /**
     * Ad configuration read by every load method; the first load that finds it null fetches it
     * from AppConfig.getAdBean(), so setting it back to null makes the next load fetch it again.
     */
    var adBean: AdBean? = null


    /**
     * Each counter is the index of the next id to request in its kind's configured list: a load
     * failure adds one, running past the end sets it back to 0, a load method sets it to 0 when
     * its cache is empty, and a successful load leaves it where it is.
     */
    private var connectFailedInterCount = 0
    private var connectSucessInterCount = 0
    private var connectRewardedCount = 0
    private var connecFailedNativeCount_320_50 = 0
    private var connectSuccessNativeCount_320_50 = 0
    private var connecFailedNativeCount_300_250 = 0
    private var connectSuccessNativeCount_300_250 = 0

    /**
     * The native ad currently displayed for each layout and connection state; a show destroys the
     * one held here before storing its replacement, so each field keeps at most one ad alive.
     */
    var connectFailedNativeAd_320_50: NativeAd? = null
    var connectSuccessNativeAd_320_50: NativeAd? = null
    var connectFailedNativeAd_300_250: NativeAd? = null
    var connectSuccessNativeAd_300_250: NativeAd? = null

    /**
     *load inters
     */
    fun loadIntersAd() {
        // Preloads for the current connection state without showing anything. The test is on null,
        // not on empty: once the cache list has been created, even if it is empty now, this call
        // starts no load.
        if (AppConfig.connectSuccess) {
            if (AppConfig.successConnectInters == null) {
                loadConnectSuccessInitInterAd(null, null)
            }
        } else {
            if (AppConfig.failedInterstitialAd == null) {
                loadFailedInitInterAd(null, null)
            }
        }
    }

    /**
     * Starts the interstitial waterfall for the not-connected state. With isShow true the activity
     * and callback are passed through, so the first ad to load is shown and an unusable id list is
     * reported to the callback; with isShow false both may be null.
     */
    private fun loadFailedInitInterAd(
        activity: Activity?,
        screenContentCallback: FullScreenContentCallback?,
        isShow: Boolean = false
    ) {
        Log.e(TAG, "loadFailedInitInterAd")
        // The cache list is created lazily here, so the add calls in the load callbacks, which use
        // ?., find a list to add to.
        if (AppConfig.failedInterstitialAd == null) {
           AppConfig.failedInterstitialAd = ArrayList()
        }
        // adBean is taken from AppConfig.getAdBean() only while it is unset, so a value assigned to
        // adBean beforehand wins.
        if (adBean == null) {
            adBean = AppConfig.getAdBean()
        }
        // An empty cache restarts the waterfall at the first id; while ads are still cached the
        // counter keeps its place, so the next request goes to the id last tried or last loaded.
        if (AppConfig.failedInterstitialAd!!.isEmpty()) {
            connectFailedInterCount = 0
        }
        // The id list is stored in AppConfig because initConnectFailedIntersAd and
        // showConnectFailedInterstitial read it from there rather than from adBean.
        AppConfig.interFailedList = adBean?.link_before?.inter
        // Example: with no link_before inter list, an empty one, or one shorter than the counter,
        // no request is made, and with isShow the caller gets an AdError with code 0 instead of an
        // ad.
        if (AppConfig.interFailedList != null && AppConfig.interFailedList!!.size > connectFailedInterCount) {
            initConnectFailedIntersAd(activity, screenContentCallback, isShow)
        } else if (isShow) {
            screenContentCallback?.onAdFailedToShowFullScreenContent(AdError(0, "", ""))
        }
    }

    @Synchronized
    private fun loadConnectSuccessInitInterAd(
        activity: Activity?,
        screenContentCallback: FullScreenContentCallback?,
        isShow: Boolean = false
    ) {
        Log.e(TAG, "loadConnectSuccessInitInterAd")
        if (AppConfig.successConnectInters == null) {
           AppConfig.successConnectInters = ArrayList()
        }
        if (adBean == null) {
            adBean = AppConfig.getAdBean()
        }
        if (AppConfig.successConnectInters!!.isEmpty()) {
            connectSucessInterCount = 0
        }

        // Re-read on every call, so the init and show methods work with the list of the adBean in
        // use at this moment.
        AppConfig.interSuccessList = adBean?.link_after?.inter

        // When the list is missing, empty or shorter than the counter, no request is made and only
        // a waiting show (isShow true) hears of it.
        if (AppConfig.interSuccessList != null && AppConfig.interSuccessList!!.size > connectSucessInterCount) {
            initConnectSucessIntersAd(activity, screenContentCallback, isShow)
        } else if (isShow) {
            screenContentCallback?.onAdFailedToShowFullScreenContent(AdError(0, "", ""))
        }
    }

    /**
     *load rewarded
     */
    fun loadConnectSuccessRewarded(
        activity: Activity?,
        fullScreenContentCallback: FullScreenContentCallback?,
        isShowReward: Boolean = false
    ) {
        // Rewarded ads exist only for the connected state; there is no link_before variant.
        // isShowReward plays the part isShow plays for interstitials, and activity may be null for
        // a plain preload.
        Log.e(TAG, "loadConnectSuccessRewarded")
        if (AppConfig.successRewardedAd == null) {
            AppConfig.successRewardedAd = ArrayList()
        }

        if (adBean == null) {
            adBean = AppConfig.getAdBean()
        }

        // Same reset rule as for interstitials: only an empty rewarded cache sends the waterfall
        // back to the first id.
        if (AppConfig.successRewardedAd!!.isEmpty()) {
            connectRewardedCount = 0
        }

        // The list is also handed to the init method directly, while
        // showConnectSuccessRewardedVideo reads AppConfig.rewardList when it restarts the
        // waterfall.
        AppConfig.rewardList = adBean?.link_after?.reward
        if (AppConfig.rewardList != null && AppConfig.rewardList!!.size > connectRewardedCount) {
            initConnectSuccessRewardedId(
                activity,
                fullScreenContentCallback,
                isShowReward,
                AppConfig.rewardList!!
            )
        } else if (isShowReward) {
            fullScreenContentCallback?.onAdFailedToShowFullScreenContent(AdError(0, "", ""))
        }
    }


    /**
     * native ads
     */
    fun loadNativeAd_300_250(activity: Activity, view: ViewGroup?) {
        // Despite the name, this displays a cached 300x250 ad at once when one exists; with an
        // empty cache it starts a load whose first ad is displayed in view when it arrives,
        // provided view is not null.
        if (AppConfig.connectSuccess) {
            showSuccessNativeAd_300_250(activity, view)
        } else {
            showFailedNativeAd_300_250(activity, view)
        }
    }


    /**
     * Same routing for the 320x50 layout: a cached ad is displayed at once, otherwise a load
     * starts that displays its first ad in view.
     */
    fun loadNativeAd_320_50(activity: Activity, view: ViewGroup?) {
        if (AppConfig.connectSuccess) {
            showSuccessNativeAd_320_50(activity, view)
        } else {
            showFailedNativeAd_320_50(activity, view)
        }
    }


    /**
     * Native loads always pass the activity, because the loader's result handler needs it to check
     * the activity state and to inflate the layout.
     */
    private fun loadConnectSuccessNativeAd_320_50(
        activity: Activity,
        view: ViewGroup?,
        isShow: Boolean
    ) {
        if (AppConfig.successNativeAd_320_50 == null) {
            AppConfig.successNativeAd_320_50 = ArrayList()
        }

        if (adBean == null) {
            adBean = AppConfig.getAdBean()
        }

        // As with full-screen ads, only an empty cache resets the waterfall to the first
        // configured id.
        if (AppConfig.successNativeAd_320_50!!.isEmpty()) {
            connectSuccessNativeCount_320_50 = 0
        }
        AppConfig.success320_50List = adBean?.link_after?.native320

        // Native ads have no failure callback, so a missing or exhausted id list ends here without
        // any signal, and the container keeps whatever it already shows.
        if (AppConfig.success320_50List != null && AppConfig.success320_50List!!.size > connectSuccessNativeCount_320_50) {
            initSuccessNativeAd_320_50(activity, view, isShow)
        }
    }

    /**
     * The not-connected 320x50 twin of loadConnectSuccessNativeAd_320_50, reading
     * link_before.native320 into AppConfig.failed_320_50List.
     */
    private fun loadConnectFiledNativeAd_320_50(
        activity: Activity,
        view: ViewGroup?,
        isShow: Boolean
    ) {
        if (AppConfig.failedNativeAd_320_50 == null) {
            AppConfig.failedNativeAd_320_50 = ArrayList()
        }

        if (adBean == null) {
            adBean = AppConfig.getAdBean()
        }

        if (AppConfig.failedNativeAd_320_50!!.isEmpty()) {
            connecFailedNativeCount_320_50 = 0
        }


        // Stored in AppConfig for initFiledNativeAd_320_50 and showFailedNativeAd_320_50, which
        // read the list from there.
        AppConfig.failed_320_50List = adBean?.link_before?.native320

        if (AppConfig.failed_320_50List != null && AppConfig.failed_320_50List!!.size > connecFailedNativeCount_320_50) {
            initFiledNativeAd_320_50(activity, view, isShow)
        }
    }

    /**
     * The connected 300x250 variant: link_after.native300, AppConfig.successNativeAd_300_250 and
     * connectSuccessNativeCount_300_250.
     */
    private fun loadConnectSuccessNativeAd_300_250(
        activity: Activity,
        view: ViewGroup?,
        isShow: Boolean
    ) {
        if (AppConfig.successNativeAd_300_250 == null) {
            AppConfig.successNativeAd_300_250 = ArrayList()
        }

        if (adBean == null) {
            adBean = AppConfig.getAdBean()
        }

        if (AppConfig.successNativeAd_300_250!!.isEmpty()) {
            connectSuccessNativeCount_300_250 = 0
        }
        AppConfig.success300_250List = adBean?.link_after?.native300

        if (AppConfig.success300_250List != null && AppConfig.success300_250List!!.size > connectSuccessNativeCount_300_250) {
            initSuccessNativeAd_300_250(activity, view, isShow)
        }
    }

    /**
     * The not-connected 300x250 variant: link_before.native300, AppConfig.failedNativeAd_300_250
     * and connecFailedNativeCount_300_250.
     */
    private fun loadConnectFailedNativeAd_300_250(
        activity: Activity,
        view: ViewGroup?,
        isShow: Boolean
    ) {
        if (AppConfig.failedNativeAd_300_250 == null) {
            AppConfig.failedNativeAd_300_250 = ArrayList()
        }
        if (adBean == null) {
            adBean = AppConfig.getAdBean()
        }
        if (AppConfig.failedNativeAd_300_250!!.isEmpty()) {
            connecFailedNativeCount_300_250 = 0
        }
        AppConfig.failed_300_250List = adBean?.link_before?.native300
        if (AppConfig.failed_300_250List != null && AppConfig.failed_300_250List!!.size > connecFailedNativeCount_300_250) {
            initFailedNativeAd_300_250(activity, view, isShow)
        }
    }

    @Synchronized
    private fun initConnectSuccessRewardedId(
        activity: Activity?,
        fullScreenContentCallback: FullScreenContentCallback?,
        isShowReward: Boolean,
        rewardList: List<Reward>?
    ) {

        // This is a waterfall over the configured rewarded ids. connectRewardedCount picks the id
        // to request, each load failure advances it by one and retries, and running past the end
        // resets it to 0 and stops. Example with ids A, B, C: A fails and B loads, which leaves
        // the counter at 1 and B's ad cached. If all three fail, the counter returns to 0 and a
        // show that waits for this load is told through onAdFailedToShowFullScreenContent.
        if (rewardList != null && rewardList.size > connectRewardedCount) {
            // The load uses the application context from AngApplication, so no activity is needed
            // until the ad is shown.
            val adRequest = AdManagerAdRequest.Builder().build()
            // reward is captured here, so the success callback tags the ad with the entry actually
            // requested even if the counter changes before that callback runs.
            val reward = rewardList[connectRewardedCount]
            val rewardId: String? = reward.id
            Log.e(TAG, "connectRewardedCount==$connectRewardedCount" + "   rewardId==" + rewardId)
            RewardedInterstitialAd.load(
                AngApplication.context,
                rewardId,
                adRequest,
                object : RewardedInterstitialAdLoadCallback() {

                    override fun onAdFailedToLoad(adError: LoadAdError) {
                        super.onAdFailedToLoad(adError)
                        Log.e(TAG, "initConnectSuccessRewardedId onAdFailedToLoad: " + adError.message)
                        // The retry reuses the same activity, callback, show flag and list, so a
                        // chain of failures ends either in a loaded ad or in the else branch
                        // below.
                        connectRewardedCount++
                        initConnectSuccessRewardedId(
                            activity,
                            fullScreenContentCallback,
                            isShowReward,
                            rewardList
                        )
                    }

                    override fun onAdLoaded(rewardedAd: RewardedInterstitialAd) {
                        super.onAdLoaded(rewardedAd)
                        Log.e(TAG, "initConnectSuccessRewardedId Ad was loaded")
                        val connectSuccessRewardedAd = RewardedConnectSuccess()
                        connectSuccessRewardedAd.successRewardedAd = rewardedAd
                        // The ad is tagged with the config entry it was requested for. The
                        // counter is not advanced on success, so the next load that finds the
                        // cache non-empty requests this same id again.
                        connectSuccessRewardedAd.reward = reward

                        // Inserting at index 0 keeps the newest ad first; because the show
                        // method's test is strictly greater-than, the newest ad wins among equal
                        // info values.
                        AppConfig.successRewardedAd?.add(0, connectSuccessRewardedAd)

                        // With a null activity the loaded ad only stays cached, even when
                        // isShowReward is true.
                        if (isShowReward) {
                            activity?.let {
                                showConnectSuccessRewardedVideo(it, fullScreenContentCallback)
                            }
                        }
                    }
                }
            )
        } else {
            connectRewardedCount =0
            if (isShowReward) fullScreenContentCallback?.onAdFailedToShowFullScreenContent(AdError(0, "", ""))
        }
    }

    /**
     * Shows a cached rewarded interstitial and forwards its events to screenContentCallback; the
     * caller learns that the reward was earned through onAdImpression.
     */
    @Synchronized
    fun showConnectSuccessRewardedVideo(activity: Activity, screenContentCallback: FullScreenContentCallback?) {
        if (AppConfig.successRewardedAd == null || AppConfig.successRewardedAd?.isEmpty() == true) {
            Log.e(TAG, "showConnectSuccessRewardedVideo The rewarded interstitial ad wasn't ready yet.")
            // With an empty cache, the waterfall starts with isShowReward true, so the first ad
            // that loads is shown straight away in this activity. Until then nothing is shown; if
            // no ad loads, the caller is told through onAdFailedToShowFullScreenContent.
            loadConnectSuccessRewarded(activity, screenContentCallback, true)
            return
        }
        // pick the cached ad with the highest info; reload from the start if it isn't the first configured one
        var index = 0
        var max = 0
        // Example: cached entries with info 5, 9, 9 give index 1 and max 9, since a later equal
        // value does not replace an earlier one. If no entry has info above 0, index stays 0 and
        // max stays 0.
        for (i in 0 until AppConfig.successRewardedAd!!.size) {
            val reward = AppConfig.successRewardedAd!![i].reward
            if (reward != null && reward.info > max) {
                max = reward.info
                index = i
            }
        }
        // Example: with configured infos 9, 4, 2, max 9 matches only position 0 and nothing
        // reloads; with 4, 9, 2 it matches position 1, so the counter goes to 0 and a load from
        // the first id starts without showing. The break keeps it to one load even if max appears
        // at several positions.
        if (AppConfig.rewardList != null) {
            for (j in 0 until AppConfig.rewardList!!.size) {
                if (AppConfig.rewardList!![j].info == max && j != 0) {
                    connectRewardedCount = 0
                    initConnectSuccessRewardedId(activity, screenContentCallback, false, AppConfig.rewardList!!)
                    break
                }
            }
        }

        // The entry stays in the cache until the ad is dismissed or fails to show, so a second
        // show call before then can pick the same entry.
        val successAd = AppConfig.successRewardedAd!![index]
        val rewardedConnectSuccess = successAd.successRewardedAd
        rewardedConnectSuccess?.fullScreenContentCallback = object : FullScreenContentCallback() {
            override fun onAdDismissedFullScreenContent() {
                Log.e(TAG, "showConnectSuccessRewardedVideo Ad was dismissed.")
                // The shown ad leaves the cache before the reload, so when it was the last one the
                // load method sees an empty cache, resets the counter and refills from the first
                // id; the caller is told of the dismissal only after that.
                AppConfig.successRewardedAd?.remove(successAd)
                loadConnectSuccessRewarded(activity, screenContentCallback)
                screenContentCallback?.onAdDismissedFullScreenContent()
            }

            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                // Called when ad fails to show.
                Log.e(TAG, "showConnectSuccessRewardedVideo Ad failed to show." + adError.message)
                // A failed show drops the ad without reloading; the next show call starts a load
                // if this left the cache empty.
                AppConfig.successRewardedAd?.remove(successAd)
                screenContentCallback?.onAdFailedToShowFullScreenContent(adError)
            }

            override fun onAdShowedFullScreenContent() {
                Log.e(TAG, "showConnectSuccessRewardedVideo Ad showed fullscreen content.")
                screenContentCallback?.onAdShowedFullScreenContent()
            }
        }
        // The listener only logs and signals onAdImpression; the reward item is not passed on.
        rewardedConnectSuccess?.show(activity, OnUserEarnedRewardListener { rewardItem ->
            screenContentCallback?.onAdImpression()
            Log.e(TAG, "showConnectSuccessRewardedVideo User earned the reward.")
        })
    }

    @Synchronized
    fun showInterstitial(
        activity: Activity,
        screenContentCallback: FullScreenContentCallback?,
        isShow: Boolean = false
    ) {
        // isShow defaults to false and matters only when the cache is empty: it then decides
        // whether the ad brought by the triggered load is shown and whether a failed waterfall is
        // reported. A cached ad is shown whatever isShow is.
        if (AppConfig.connectSuccess) {
            showConnectSucesInterstitial(activity, screenContentCallback, isShow)
        } else {
            showConnectFailedInterstitial(activity, screenContentCallback, isShow)
        }
    }

    @Synchronized
    private fun initConnectSucessIntersAd(
        activity: Activity?,
        screenContentCallback: FullScreenContentCallback?,
        isShow: Boolean
    ) {
        // The interstitial version of the rewarded waterfall: it requests interSuccessList at
        // connectSucessInterCount with a plain AdRequest, tries the next id on failure, and caches
        // a loaded ad at the front tagged with its entry.
        if (AppConfig.interSuccessList != null && AppConfig.interSuccessList!!.size > connectSucessInterCount) {
            val adRequest = AdRequest.Builder().build()
            // interSuccess is captured before the request so the ad is tagged with the entry that
            // was actually requested.
            val interSuccess = AppConfig.interSuccessList!![connectSucessInterCount]
            val interSuccessId: String? = interSuccess.id
            Log.e(TAG, "initConnectSucessIntersAd  connectSucessInterCount==$connectSucessInterCount" + "   interSuccessId==" + interSuccessId)
            InterstitialAd.load(
                AngApplication.context,
                interSuccessId,
                adRequest,
                object : InterstitialAdLoadCallback() {
                    override fun onAdFailedToLoad(adError: LoadAdError) {
                        Log.e(TAG, "initConnectSucessIntersAd  onAdFailedToLoad==" + adError.message)
                        // Advancing before the retry means the next call requests the following
                        // id; at the end of the list that call takes the else branch.
                        connectSucessInterCount++
                        initConnectSucessIntersAd(activity, screenContentCallback, isShow)
                    }

                    override fun onAdLoaded(interstitialAd: InterstitialAd) {
                        Log.e(TAG, "initConnectSucessIntersAd  Ad was loaded.")
                        val connectSuccessAd = InterstitialAdConnectSuccess()
                        connectSuccessAd.successInterstitialAd = interstitialAd
                        connectSuccessAd.inter = interSuccess

                        // Front insertion keeps the newest ad first, which breaks ties in its
                        // favour when the show method selects by info.
                        AppConfig.successConnectInters?.add(0, connectSuccessAd)
                        if (isShow) {
                            // The show method now takes its non-empty path and shows the best
                            // cached ad, which can be an older entry rather than this one if that
                            // entry has higher info.
                            showConnectSucesInterstitial(activity, screenContentCallback, isShow)
                        }
                    }
                })
        } else {
            // Past the end of the list, the counter resets so the next waterfall starts at the
            // first id, and a show that waits for this load is told that no ad came.
            connectSucessInterCount =0
            if (isShow) screenContentCallback?.onAdFailedToShowFullScreenContent(AdError(0, "", ""))
        }
    }

    @Synchronized
    private fun showConnectSucesInterstitial(
        activity: Activity?,
        screenContentCallback: FullScreenContentCallback?,
        isShow: Boolean
    ) {
        // An empty cache hands over to the load method with the same show flag, so the caller
        // waits for that load either to show an ad or to report failure.
        if (AppConfig.successConnectInters == null || AppConfig.successConnectInters?.isEmpty() == true) {
            Log.e(TAG, "showConnectSucesInterstitial successConnectIntersList == null || successConnectIntersList?.isEmpty() == true")
            loadConnectSuccessInitInterAd(activity, screenContentCallback, isShow)
            return
        }

        // Same selection as the rewarded show: the highest info wins, the newest entry among ties,
        // and index 0 when no info is above 0.
        var index = 0
        var max = 0
        for (i in 0 until AppConfig.successConnectInters!!.size) {
            val inter = AppConfig.successConnectInters!![i].inter
            if (inter != null && inter.info > max) {
                max = inter.info
                index = i
            }
        }

        // If max matches a configured entry past position 0, the counter is reset and a silent
        // load from the first id starts, while the ad selected here is still shown below.
        if (AppConfig.interSuccessList != null) {
            for (idx in 0 until AppConfig.interSuccessList!!.size) {
                if (AppConfig.interSuccessList!![idx].info == max && idx != 0) {
                    connectSucessInterCount = 0
                    initConnectSucessIntersAd(activity, screenContentCallback, false)
                    break
                }
            }
        }

        // The chosen entry stays cached until one of the callbacks below removes it.
        val successAd = AppConfig.successConnectInters!![index]
        val successInterstitialAd = successAd.successInterstitialAd
        successInterstitialAd?.fullScreenContentCallback = object : FullScreenContentCallback() {
            // On dismissal the caller is told first, then the ad leaves the cache and a silent
            // load starts at the current counter; unlike the load method, this path does not reset
            // the counter when the cache becomes empty.
            override fun onAdDismissedFullScreenContent() {
                Log.e(TAG, "showConnectSucesInterstitial onAdDismissedFullScreenContent")
                screenContentCallback?.onAdDismissedFullScreenContent()
                AppConfig.successConnectInters?.remove(successAd)
                initConnectSucessIntersAd(activity, screenContentCallback, false)
            }

            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                // Called when ad fails to show.
                Log.e(TAG, "showConnectSucesInterstitial Ad failed to show." + adError.message)
                // A failed show removes the entry and passes the SDK's error on, with no reload.
                AppConfig.successConnectInters?.remove(successAd)
                screenContentCallback?.onAdFailedToShowFullScreenContent(adError)
            }

            override fun onAdShowedFullScreenContent() {
                Log.e(TAG, "showConnectSucesInterstitial Ad showed fullscreen content.")
                screenContentCallback?.onAdShowedFullScreenContent()
            }
        }
        // With a null activity, or an entry that holds no ad, nothing is shown, no callback
        // reaches the caller and the entry stays in the cache.
        if (activity != null && successInterstitialAd != null) {
            successInterstitialAd.show(activity)
        }
    }

    /**
     * The not-connected interstitial waterfall, identical in steps to initConnectSucessIntersAd
     * but over AppConfig.interFailedList, connectFailedInterCount and failedInterstitialAd.
     */
    @Synchronized
    private fun initConnectFailedIntersAd(
        activity: Activity?,
        screenContentCallback: FullScreenContentCallback?,
        isShow: Boolean
    ) {
        if (AppConfig.interFailedList != null && AppConfig.interFailedList!!.size > connectFailedInterCount) {
            val adRequest = AdRequest.Builder().build()
            // connectFailedInter is captured for tagging, as in the connected loader, so a later
            // counter change cannot mislabel the ad.
            val connectFailedInter = AppConfig.interFailedList!![connectFailedInterCount]
            val connectFailedInterId: String? = connectFailedInter.id
            Log.e(TAG, "initConnectFailedIntersAd  connectFailedInterCount==$connectFailedInterCount" + "   interFailedId==" + connectFailedInterId)
            InterstitialAd.load(
                AngApplication.context,
                connectFailedInterId,
                adRequest,
                object : InterstitialAdLoadCallback() {
                    override fun onAdFailedToLoad(adError: LoadAdError) {
                        Log.e(TAG, "initConnectFailedIntersAd  onAdFailedToLoad==" + adError.message)
                        // One failure moves the waterfall to the next id; when the list runs out,
                        // the else branch resets the counter and notifies a waiting show.
                        connectFailedInterCount++
                        initConnectFailedIntersAd(activity, screenContentCallback, isShow)
                    }

                    override fun onAdLoaded(interstitialAd: InterstitialAd) {
                        Log.e(TAG, "initConnectSucessIntersAd  Ad was loaded.")
                        val connectFailedAd = InterstitialAdConnectFailed()
                        connectFailedAd.failedInterstitialAd = interstitialAd
                        connectFailedAd.inter = connectFailedInter

                        // Newest first; the tag set just before is what the show method ranks by.
                        AppConfig.failedInterstitialAd?.add(0, connectFailedAd)
                        if (isShow) {
                            // This re-enters the show method, which now finds the cache non-empty
                            // and shows the highest-info entry.
                            showConnectFailedInterstitial(activity, screenContentCallback, isShow)
                        }
                    }
                })
        } else {
            // Past the end of the list, the counter resets so the next waterfall starts at the
            // first id, and a show that waits for this load is told that no ad came.
            connectFailedInterCount =0
            if (isShow) screenContentCallback?.onAdFailedToShowFullScreenContent(AdError(0, "", ""))
        }
    }

    @Synchronized
    private fun showConnectFailedInterstitial(
        activity: Activity?,
        screenContentCallback: FullScreenContentCallback?,
        isShow: Boolean
    ) {
        // An empty cache starts the not-connected load with the caller's activity, callback and
        // show flag.
        if (AppConfig.failedInterstitialAd == null || AppConfig.failedInterstitialAd?.isEmpty() == true) {
            Log.e(TAG, "showConnectFailedInterstitial failedInterstitialAd == null || failedInterstitialAd?.isEmpty() == true")
            loadFailedInitInterAd(activity, screenContentCallback, isShow)
            return
        }

        // Example: cached infos 2, 6, 6 give index 1 and max 6; all infos at 0 or below leave
        // index 0.
        var index = 0
        var max = 0
        for (i in 0 until AppConfig.failedInterstitialAd!!.size) {
            val inter = AppConfig.failedInterstitialAd!![i].inter
            if (inter != null && inter.info > max) {
                max = inter.info
                index = i
            }
        }

        // A configured position other than 0 holding max triggers one silent reload from the first
        // id; the selected ad is shown anyway.
        if (AppConfig.interFailedList != null) {
            for (idx in 0 until AppConfig.interFailedList!!.size) {
                if (AppConfig.interFailedList!![idx].info == max && idx != 0) {
                    connectFailedInterCount = 0
                    initConnectFailedIntersAd(activity, screenContentCallback, false)
                    break
                }
            }
        }

        // The entry stays cached until dismissal or a failed show removes it.
        val failedAd = AppConfig.failedInterstitialAd!![index]
        val failedInterstitialAd = failedAd.failedInterstitialAd
        failedInterstitialAd?.fullScreenContentCallback = object : FullScreenContentCallback() {
            // Caller first, then removal, then a silent load at the current counter, exactly as in
            // the connected show.
            override fun onAdDismissedFullScreenContent() {
                Log.e(TAG, "showConnectFailedInterstitial onAdDismissedFullScreenContent")
                screenContentCallback?.onAdDismissedFullScreenContent()
                AppConfig.failedInterstitialAd?.remove(failedAd)
                initConnectFailedIntersAd(activity, screenContentCallback, false)
            }

            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                // Called when ad fails to show.
                Log.e(TAG, "showConnectFailedInterstitial Ad failed to show." + adError.message)
                AppConfig.failedInterstitialAd?.remove(failedAd)
                screenContentCallback?.onAdFailedToShowFullScreenContent(adError)
            }

            override fun onAdShowedFullScreenContent() {
                Log.e(TAG, "showConnectFailedInterstitial Ad showed fullscreen content.")
                screenContentCallback?.onAdShowedFullScreenContent()
            }
        }
        // Without an activity or an ad, nothing is shown and the caller gets no callback.
        if (activity != null && failedInterstitialAd != null) {
            failedInterstitialAd.show(activity)
        }
    }

    @Synchronized
    private fun initSuccessNativeAd_320_50(activity: Activity, view: ViewGroup?, isShow: Boolean) {
        Log.e(TAG, "initSuccessNativeAd_320_50")
        // Native waterfall for the connected 320x50 layout: it builds an AdLoader for the id at
        // connectSuccessNativeCount_320_50, starts video muted, and on failure advances the
        // counter and tries again.
        if (AppConfig.success320_50List != null && AppConfig.success320_50List!!.size > connectSuccessNativeCount_320_50) {
            val success320 = AppConfig.success320_50List!![connectSuccessNativeCount_320_50]
            val success320Id: String? = success320.id
            Log.e(TAG, "initSuccessNativeAd_320_50   id==$success320Id")
            // The loader gets the application, while the result handler below still holds activity
            // to check its state and to display the ad.
            val builder = AdLoader.Builder(activity.application, success320Id)
            builder.forNativeAd { nativeAd ->
                    Log.e(TAG, "initSuccessNativeAd_320_50   success111111")
                    var adActivityDestroy = false

                    // isDestroyed exists only from API 17, so older devices rely on isFinishing
                    // and isChangingConfigurations alone.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        adActivityDestroy = activity.isDestroyed
                    }
                    // An ad arriving for an activity that is finishing, destroyed or being
                    // recreated is destroyed instead of cached; the counter stays put and no
                    // further id is tried.
                    if (adActivityDestroy || activity.isFinishing || activity.isChangingConfigurations) {
                        nativeAd.destroy()
                    } else {
                        Log.e(TAG, "initSuccessNativeAd_320_50   success")
                        val connectSuccessNativeAd = Native_320_50ConnectSuccess()
                        connectSuccessNativeAd.adSuccess = nativeAd
                        // The bound is checked again because the counter can change between
                        // request and response; when it no longer indexes the list, the ad is not
                        // cached.
                        if (AppConfig.success320_50List != null && AppConfig.success320_50List!!.size > connectSuccessNativeCount_320_50) {
                            connectSuccessNativeAd.native320 = success320

                            AppConfig.successNativeAd_320_50?.add(0, connectSuccessNativeAd)
                        }
                        // Showing needs both the flag and a container; a preload with isShow false
                        // only fills the cache.
                        if (isShow && view != null) {
                            showSuccessNativeAd_320_50(activity, view)
                        }
                    }
                }
            // Video assets start muted; the options apply to every ad this loader returns.
            val videoOptions = VideoOptions.Builder().setStartMuted(true).build()
            val adOptions = NativeAdOptions.Builder().setVideoOptions(videoOptions).build()
            builder.withNativeAdOptions(adOptions)
            val adLoader = builder
                .withAdListener(object : AdListener() {
                    override fun onAdFailedToLoad(adError: LoadAdError) {
                        val error = "\"domain: ${adError.domain}, code: ${adError.code}, " + "message: ${adError.message}"
                        Log.e(TAG, "initSuccessNativeAd_320_50 onAdFailedToLoad$error")
                        // No show flag is lost on retry: the next id is requested with the same
                        // view and isShow.
                        connectSuccessNativeCount_320_50++
                        initSuccessNativeAd_320_50(activity, view, isShow)
                    }
                })
                .build()
            // The native loaders send an AdManagerAdRequest, like the rewarded loader, while the
            // interstitial loaders use a plain AdRequest.
            adLoader.loadAd(AdManagerAdRequest.Builder().build())
        } else {
            Log.e(TAG, "success320_50List!=null&& success320_50List!!.size>connectSuccessNativeCount_320_50")
            // Past the end the counter returns to 0 and nothing else happens, since native loads
            // have no failure callback.
            connectSuccessNativeCount_320_50 = 0
        }
    }

    @Synchronized
    private fun showSuccessNativeAd_320_50(activity: Activity, view: ViewGroup?) {
        Log.e(TAG, "showSuccessNativeAd_320_50")
        // The cache check comes before the null-view check, so an empty cache starts a load even
        // with a null view; that load then only fills the cache, because its handler displays only
        // when view is not null.
        if (AppConfig.successNativeAd_320_50 == null || AppConfig.successNativeAd_320_50?.isEmpty() == true) {
            Log.e(TAG, "showSuccessNativeAd_320_50 successNativeAd_320_50 == null || successNativeAd_320_50?.isEmpty() == true")
            loadConnectSuccessNativeAd_320_50(activity, view, true)
            return
        }
        // With ads cached but no container, the call does nothing: no ad leaves the cache and no
        // reload starts.
        if (view == null) {
            return
        }
        // Example: cached infos 1, 4, 3 give maxIndex 1 and maxTimes 4; when every info is 0 or
        // below, the first (newest) entry is used.
        var maxIndex = 0
        var maxTimes = 0

        for (j in 0 until AppConfig.successNativeAd_320_50!!.size) {
            val native320 = AppConfig.successNativeAd_320_50!![j].native320
            if (native320 != null && native320.info > maxTimes) {
                maxTimes = native320.info
                maxIndex = j
            }
        }
        // A match of maxTimes at any configured position past 0 resets the counter and starts a
        // silent load from the first id; the break limits this to one load.
        if (AppConfig.success320_50List != null) {
            for (x in 0 until AppConfig.success320_50List!!.size) {
                if (AppConfig.success320_50List!![x].info == maxTimes && x != 0) {
                    connectSuccessNativeCount_320_50 = 0
                    initSuccessNativeAd_320_50(activity, view, false)
                    break
                }
            }
        }

        val success_320_50 = AppConfig.successNativeAd_320_50!![maxIndex]
        val nativeAd = success_320_50.adSuccess

        if (nativeAd != null) {
            // This keeps a reference to the ad now on screen after it leaves the cache, and
            // releases the one it replaces.
            connectSuccessNativeAd_320_50?.destroy()
            connectSuccessNativeAd_320_50 = nativeAd
            // Unlike full-screen ads, a native ad leaves the cache as soon as it is displayed.
            AppConfig.successNativeAd_320_50?.remove(success_320_50)
            // Inflating with a null parent ignores the layout root's layout params; addView below
            // gives the ad view the container's default ones.
            val adView = activity.layoutInflater
                .inflate(R.layout.native_320_50, null) as NativeAdView
            populateNativeAdView(nativeAd, adView)
            // The container's old content is cleared first, so it only ever holds the newest ad
            // view.
            view.removeAllViews()
            view.addView(adView)
        } else {
            showSuccessNativeAd_320_50(activity, view)
            Log.e(TAG, "showSuccessNativeAd_320_50 nativeAd == null")
        }
    }

    /**
     * 失败
     * @param activity
     * @param view
     */
    @Synchronized
    private fun initFiledNativeAd_320_50(activity: Activity, view: ViewGroup?, isShow: Boolean) {
        // The not-connected 320x50 waterfall, with the same steps as initSuccessNativeAd_320_50
        // over failed_320_50List, connecFailedNativeCount_320_50 and failedNativeAd_320_50.
        if (AppConfig.failed_320_50List != null && AppConfig.failed_320_50List!!.size > connecFailedNativeCount_320_50) {
            val fail320 = AppConfig.failed_320_50List!!.get(connecFailedNativeCount_320_50)
            val fail320Id: String? = fail320.id
            Log.e(TAG, "initFiledNativeAd_320_50   id==$fail320Id")
            val builder =
                AdLoader.Builder(activity.application, fail320Id)
            builder.forNativeAd { nativeAd ->
                        Log.e(TAG, "initFiledNativeAd_320_50   success   111111")
                        var adActivityDestroy = false
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                            adActivityDestroy = activity.isDestroyed
                        }
                        // An ad for an activity that is going away is destroyed, not cached, and
                        // the waterfall stops there.
                        if (adActivityDestroy || activity.isFinishing || activity.isChangingConfigurations) {
                            nativeAd.destroy()
                        } else {
                            Log.e(TAG, "initFiledNativeAd_320_50   success")
                            val filedNativeAd = Native_320_50ConnectFailed()
                            filedNativeAd.adFailed = nativeAd
                            // Re-checked because the counter may have moved since the request; the
                            // ad is only cached while it still indexes the list.
                            if (AppConfig.failed_320_50List != null && AppConfig.failed_320_50List!!.size > connecFailedNativeCount_320_50) {
                                filedNativeAd.native320 = fail320

                                AppConfig.failedNativeAd_320_50?.add(0, filedNativeAd)
                            }
                            // Only a load started by a show call with a container displays the ad
                            // on arrival.
                            if (isShow && view != null) {
                                showFailedNativeAd_320_50(activity, view)
                            }
                        }
                    }
            val videoOptions = VideoOptions.Builder().setStartMuted(true).build()
            val adOptions =
                NativeAdOptions.Builder()
                    .setVideoOptions(videoOptions).build()
            builder.withNativeAdOptions(adOptions)
            val adLoader = builder
                    .withAdListener(object : AdListener() {
                        override fun onAdFailedToLoad(adError: LoadAdError) {
                            val error =
                                "\"domain: ${adError.domain}, code: ${adError.code}, " + "message: ${adError.message}"
                            Log.e(TAG, "initFiledNativeAd_320_50 onAdFailedToLoad$error")
                            // The next id is requested with the same view and show flag.
                            connecFailedNativeCount_320_50++
                            initFiledNativeAd_320_50(activity, view, isShow)
                        }
                    })
                    .build()
            adLoader.loadAd(AdManagerAdRequest.Builder().build())
        } else {
            Log.e(
                TAG,
                "failed_320_50List!=null&& failed_320_50List!!.size>connecFailedNativeCount_320_50"
            )
            // End of the list: reset to 0 with no further signal.
            connecFailedNativeCount_320_50 = 0
        }
    }

    @Synchronized
    private fun showFailedNativeAd_320_50(activity: Activity, view: ViewGroup?) {
        Log.e(TAG, "showFailedNativeAd_320_50")
        // Empty cache: start a load that displays on arrival, before the null-view check.
        if (AppConfig.failedNativeAd_320_50 == null || AppConfig.failedNativeAd_320_50?.isEmpty() == true) {
            Log.e(TAG, "showFailedNativeAd_320_50 failedNativeAd_320_50 == null || failedNativeAd_320_50?.isEmpty() == true")
            loadConnectFiledNativeAd_320_50(activity, view, true)
            return
        }
        if (view == null) {
            return
        }

        var maxIndex = 0
        var maxTimes = 0

        // Same ranking as the connected show: highest info, newest on ties, index 0 when none is
        // above 0.
        for (j in 0 until AppConfig.failedNativeAd_320_50!!.size) {
            val native320 = AppConfig.failedNativeAd_320_50!!.get(j).native320
            if (native320 != null && native320.info > maxTimes) {
                maxTimes = native320.info
                maxIndex = j
            }
        }
        // A match past position 0 restarts the waterfall silently from the first id.
        if (AppConfig.failed_320_50List != null) {
            for (x in 0 until  AppConfig.failed_320_50List!!.size) {
                if ( AppConfig.failed_320_50List!!.get(x).info == maxTimes && x != 0) {
                    connecFailedNativeCount_320_50 = 0
                    initFiledNativeAd_320_50(activity, view, false)
                    break
                }
            }
        }

        //加载广告成功 显示广告
        val failed_320_50 = AppConfig.failedNativeAd_320_50!!.get(maxIndex)
        val nativeAd = failed_320_50.adFailed

        if (nativeAd != null) {
            // The ad previously shown in this slot is destroyed, and the new one is kept here
            // after it leaves the cache.
            connectFailedNativeAd_320_50?.destroy()
            connectFailedNativeAd_320_50 = nativeAd
            AppConfig.failedNativeAd_320_50?.remove(failed_320_50)
            // Both 320x50 shows inflate R.layout.native_320_50, whose views populateNativeAdView
            // looks up by id.
            val adView =
                activity.layoutInflater
                    .inflate(R.layout.native_320_50, null) as NativeAdView
            populateNativeAdView(nativeAd, adView)
            view.removeAllViews()
            view.addView(adView)
        } else {
            showFailedNativeAd_320_50(activity, view)
            Log.e(TAG, "showFailedNativeAd_320_50 nativeAd == null")
        }
    }

    // success 广告位  300*250
    @Synchronized
    private fun initSuccessNativeAd_300_250(
        activity: Activity,
        view: ViewGroup?,
        isShow: Boolean
    ) {
        // The connected 300x250 waterfall; unlike the 320x50 loader it logs nothing on entry,
        // otherwise its steps are the same.
        if (AppConfig.success300_250List != null && AppConfig.success300_250List!!.size > connectSuccessNativeCount_300_250) {
            val success300 = AppConfig.success300_250List!![connectSuccessNativeCount_300_250]
            val success300Id: String? = success300.id
            Log.e(TAG, "initSuccessNativeAd_300_250   id==" + success300Id)
            val builder = AdLoader.Builder(activity.application, success300Id)
            builder.forNativeAd { nativeAd ->
                    Log.e(TAG, "initSuccessNativeAd_300_250   success   111111")
                    var adActivityDestroy = false

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        adActivityDestroy = activity.isDestroyed
                    }
                    // The same activity-state guard: an ad for a leaving activity is destroyed and
                    // no further id is tried.
                    if (adActivityDestroy || activity.isFinishing || activity.isChangingConfigurations) {
                        nativeAd.destroy()
                    } else {
                        Log.e(TAG, "initSuccessNativeAd_300_250   success")
                        val connectSuccessNativeAd = Native_300_250ConnectSuccess()
                        connectSuccessNativeAd.adSuccess = nativeAd

                        // The ad is cached only while the counter still indexes
                        // success300_250List.
                        if (AppConfig.success300_250List != null && AppConfig.success300_250List!!.size > connectSuccessNativeCount_300_250) {
                            connectSuccessNativeAd.native300 = success300

                            AppConfig.successNativeAd_300_250?.add(0, connectSuccessNativeAd)
                        }
                        if (isShow && view != null) {
                            showSuccessNativeAd_300_250(activity, view)
                        }
                    }
                }

            val videoOptions = VideoOptions.Builder().setStartMuted(true).build()
            val adOptions = NativeAdOptions.Builder().setVideoOptions(videoOptions).build()

            builder.withNativeAdOptions(adOptions)
            val adLoader = builder
                .withAdListener(object : AdListener() {
                    override fun onAdFailedToLoad(adError: LoadAdError) {
                        val error = "\"domain: ${adError.domain}, code: ${adError.code}, " + "message: ${adError.message}"
                        Log.e(TAG, "initSuccessNativeAd_300_250 onAdFailedToLoad" + error)
                        // The next id is requested with the same view and isShow.
                        connectSuccessNativeCount_300_250++
                        initSuccessNativeAd_300_250(activity, view, isShow)
                    }
                })
                .build()
            adLoader.loadAd(AdManagerAdRequest.Builder().build())
        } else {
            Log.e(TAG, "success300_250List!=null&& success300_250List!!.size>connectSuccessNativeCount_300_250")
            // The list is exhausted: the counter goes back to 0 and no one is notified.
            connectSuccessNativeCount_300_250 = 0
        }
    }


    fun showNativeAd_300_250(activity: Activity, view: ViewGroup?) {
        // Routes exactly as loadNativeAd_300_250 does, by AppConfig.connectSuccess.
        if (AppConfig.connectSuccess) {
            showSuccessNativeAd_300_250(activity, view)
        } else {
            showFailedNativeAd_300_250(activity, view)
        }
    }

    @Synchronized
    private fun showSuccessNativeAd_300_250(activity: Activity, view: ViewGroup?) {
        Log.e(TAG, "showSuccessNativeAd_300_250")
        // Empty cache: start a load that displays on arrival; this happens even when view is null.
        if (AppConfig.successNativeAd_300_250 == null || AppConfig.successNativeAd_300_250?.isEmpty() == true) {
            Log.e(TAG, "showSuccessNativeAd_300_250 successNativeAd_300_250 == null || successNativeAd_300_250?.isEmpty() == true")
            loadConnectSuccessNativeAd_300_250(activity, view, true)
            return
        }

        if (view == null) {
            return
        }

        var maxIndex = 0
        var maxTimes = 0

        // Example: cached infos 3, 3, 8 give maxIndex 2 and maxTimes 8.
        for (i in 0 until AppConfig.successNativeAd_300_250!!.size) {
            val native300 = AppConfig.successNativeAd_300_250!![i].native300
            if (native300 != null && native300.info > maxTimes) {
                maxTimes = native300.info
                maxIndex = i
            }
        }

        // A match past position 0 resets the counter and loads silently from the first id.
        if (AppConfig.success300_250List != null) {
            for (j in 0 until  AppConfig.success300_250List!!.size) {
                if ( AppConfig.success300_250List!![j].info == maxTimes && j != 0) {
                    connectSuccessNativeCount_300_250 = 0
                    initSuccessNativeAd_300_250(activity, view, false)
                    break
                }
            }
        }

        //加载广告成功 显示广告
        val success_300_250 = AppConfig.successNativeAd_300_250!![maxIndex]
        val nativeAd = success_300_250.adSuccess
        if (nativeAd != null) {
            // The old ad in this slot is destroyed before the new one takes its place and leaves
            // the cache.
            connectSuccessNativeAd_300_250?.destroy()
            connectSuccessNativeAd_300_250 = nativeAd
            AppConfig.successNativeAd_300_250?.remove(success_300_250)

            // The 300x250 shows inflate R.layout.native_300_250, which must hold the same view ids
            // as the 320x50 layout.
            var adView = activity.layoutInflater
                .inflate(R.layout.native_300_250, null) as NativeAdView
            populateNativeAdView(nativeAd, adView)
            view.removeAllViews()
            view.addView(adView)
        } else {
            showSuccessNativeAd_300_250(activity, view)
            Log.e(TAG, "showSuccessNativeAd_300_250 nativeAd == null")
        }
    }

    // 失败 广告位 300*250
    @Synchronized
    private fun initFailedNativeAd_300_250(activity: Activity, view: ViewGroup?, isShow: Boolean) {
        // The not-connected 300x250 waterfall over failed_300_250List,
        // connecFailedNativeCount_300_250 and failedNativeAd_300_250.
        if (AppConfig.failed_300_250List != null && AppConfig.failed_300_250List!!.size > connecFailedNativeCount_300_250) {
            val fail300 = AppConfig.failed_300_250List!![connecFailedNativeCount_300_250]
            val fail300Id: String? = fail300.id
            Log.e(TAG, "initFailedNativeAd_300_250   id==$fail300Id")
            val builder = AdLoader.Builder(activity.application, fail300Id)
            builder.forNativeAd { nativeAd ->
                    Log.e(TAG, "initFailedNativeAd_300_250   success11111")

                    var adActivityDestroy = false
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        adActivityDestroy = activity.isDestroyed
                    }

                    // An ad for an activity that is going away is destroyed and the waterfall
                    // stops.
                    if (adActivityDestroy || activity.isFinishing || activity.isChangingConfigurations) {
                        nativeAd.destroy()
                    } else {
                        Log.e(TAG, "initFailedNativeAd_300_250   success")
                        val filedNativeAd = Native_300_250ConnectFailed()
                        filedNativeAd.adFailed = nativeAd

                        // The ad is cached only while the counter still indexes the list.
                        if (AppConfig.failed_300_250List != null && AppConfig.failed_300_250List!!.size > connecFailedNativeCount_300_250) {
                            filedNativeAd.native300 = fail300

                            AppConfig.failedNativeAd_300_250?.add(0, filedNativeAd)
                        }

                        if (isShow && view != null) {
                            showFailedNativeAd_300_250(activity, view)
                        }
                    }
                }

            val videoOptions = VideoOptions.Builder().setStartMuted(true).build()
            val adOptions = NativeAdOptions.Builder().setVideoOptions(videoOptions).build()

            builder.withNativeAdOptions(adOptions)
            val adLoader = builder
                .withAdListener(object : AdListener() {
                    override fun onAdFailedToLoad(adError: LoadAdError) {
                        val error = "\"domain: ${adError.domain}, code: ${adError.code}, " + "message: ${adError.message}"
                        Log.e("" + TAG, "showFailedNativeAd_300_250 onAdFailedToLoad" + error)
                        // The next id is tried with the same view and show flag.
                        connecFailedNativeCount_300_250++
                        initFailedNativeAd_300_250(activity, view, isShow)
                    }
                })
                .build()
            adLoader.loadAd(AdManagerAdRequest.Builder().build())
        } else {
            Log.e(TAG, "failed_300_250List!=null&& failed_300_250List!!.size>connecFailedNativeCount_300_250")
            // Exhausted list: the counter resets with no signal to the caller.
            connecFailedNativeCount_300_250 = 0
        }
    }

    @Synchronized
    private fun showFailedNativeAd_300_250(activity: Activity, view: ViewGroup?) {
        Log.e(TAG, "showFailedNativeAd_300_250 failedNativeAd_300_250")
        // Empty cache: load, and display the first ad that arrives if view is set.
        if (AppConfig.failedNativeAd_300_250 == null || AppConfig.failedNativeAd_300_250?.isEmpty() == true) {
            Log.e(TAG, "showFailedNativeAd_300_250 failedNativeAd_300_250 == null || failedNativeAd_300_250?.isEmpty() == true")
            loadConnectFailedNativeAd_300_250(activity, view, true)
            return
        }

        if (view == null) {
            return
        }

        var maxIndex = 0
        var maxTimes = 0

        // Highest info wins, the newest on ties, index 0 when none is above 0.
        for (i in 0 until AppConfig.failedNativeAd_300_250!!.size) {
            val native300 = AppConfig.failedNativeAd_300_250!![i].native300
            if (native300 != null && native300.info > maxTimes) {
                maxTimes = native300.info
                maxIndex = i
            }
        }

        // A match past position 0 resets the counter and restarts the waterfall silently.
        if (AppConfig.failed_300_250List != null) {
            for (j in 0 until  AppConfig.failed_300_250List!!.size) {
                if ( AppConfig.failed_300_250List!![j].info == maxTimes && j != 0) {
                    connecFailedNativeCount_300_250 = 0
                    initFailedNativeAd_300_250(activity, view, false)
                    break
                }
            }
        }

        //加载广告成功 显示广告
        val failed_300_250 = AppConfig.failedNativeAd_300_250!![maxIndex]
        val nativeAd = failed_300_250.adFailed

        if (nativeAd != null) {
            // Destroying the previous ad before replacing the reference keeps only one ad alive in
            // this slot.
            connectFailedNativeAd_300_250?.destroy()
            connectFailedNativeAd_300_250 = nativeAd
            AppConfig.failedNativeAd_300_250?.remove(failed_300_250)

            var adView = activity.layoutInflater
                .inflate(R.layout.native_300_250, null) as NativeAdView
            populateNativeAdView(nativeAd, adView)
            view.removeAllViews()
            view.addView(adView)
        } else {
            showFailedNativeAd_300_250(activity, view)
            Log.e(TAG, "showFailedNativeAd_300_250 nativeAd == null")
        }
    }


    /**
     * Binds the asset views of an inflated native layout to the ad and fills them. Every id looked
     * up must exist: the headline must be a TextView and the call-to-action view must be present,
     * since both are cast or unwrapped without a null check, and each other view must have the
     * type its cast below expects whenever the ad carries that asset.
     */
    private fun populateNativeAdView(nativeAd: NativeAd, adView: NativeAdView) {
        adView.mediaView = (adView.findViewById<View>(R.id.ad_media) as MediaView)
        adView.headlineView = (adView.findViewById<View>(R.id.ad_headline))
        adView.bodyView = (adView.findViewById<View>(R.id.ad_body))
        adView.callToActionView = (adView.findViewById<View>(R.id.ad_call_to_action))
        adView.iconView = (adView.findViewById<View>(R.id.ad_app_icon))
        adView.priceView = (adView.findViewById<View>(R.id.ad_price))
        adView.starRatingView = (adView.findViewById<View>(R.id.ad_stars))
        adView.storeView = (adView.findViewById<View>(R.id.ad_store))
        adView.advertiserView = (adView.findViewById<View>(R.id.ad_advertiser))
        // The call-to-action view gets the color resource R.color.color_005AFF through
        // ViewColorUtils, resolved against that view's own context.
        ViewColorUtils.setColor(adView.callToActionView!!, ContextCompat.getColor(adView.callToActionView!!.context, R.color.color_005AFF))

        // Set other ad assets.
        (adView.headlineView as TextView).text = nativeAd.headline
        adView.mediaView?.setMediaContent(nativeAd.mediaContent)

        // Missing text assets become INVISIBLE, which keeps their space in the layout.
        if (nativeAd.body == null) {
            (adView.bodyView)?.visibility = View.INVISIBLE
        } else {
            adView.bodyView?.visibility = View.VISIBLE
            ((adView.bodyView) as TextView).text = nativeAd.body
        }

        if (nativeAd.callToAction == null) {
            adView.callToActionView?.visibility = View.INVISIBLE
        } else {
            adView.callToActionView?.visibility = View.VISIBLE
            ((adView.callToActionView) as Button).text = nativeAd.callToAction
        }

        // A missing icon becomes GONE, so, unlike the text assets, it frees its space.
        if (nativeAd.icon == null) {
            adView.iconView?.visibility = View.GONE
        } else{
            ((adView.iconView) as ImageView)
                .setImageDrawable(nativeAd.icon?.drawable)
            adView.iconView?.visibility = View.VISIBLE
        }

        if (nativeAd.price == null) {
            adView.priceView?.visibility = View.INVISIBLE
        } else{
            adView.priceView?.visibility = View.VISIBLE
            ((adView.priceView) as TextView).text = nativeAd.price
        }

        if (nativeAd.store == null) {
            adView.storeView?.visibility = View.INVISIBLE
        } else {
            adView.storeView?.visibility = View.VISIBLE
            ((adView.storeView) as TextView).text = nativeAd.store
        }

        // starRating is a Double in the SDK and is converted to Float for the RatingBar.
        if (nativeAd.starRating == null) {
            adView.starRatingView?.visibility = View.INVISIBLE
        } else {
            ((adView.starRatingView) as RatingBar).rating = nativeAd.starRating!!.toFloat()
            adView.starRatingView?.visibility = View.VISIBLE
        }

        if (nativeAd.advertiser == null) {
            adView.advertiserView?.visibility = View.INVISIBLE
        } else {
            ((adView.advertiserView) as TextView).text = nativeAd.advertiser
            adView.advertiserView?.visibility = View.VISIBLE
        }

        // This method tells the Google Mobile Ads SDK that you have finished populating your
        // native ad view with this native ad.
        adView.setNativeAd(nativeAd)

        // An ad without media content has no video controller and gets no video callbacks.
        val vc = nativeAd.mediaContent?.videoController

        // Only onVideoEnd is overridden, and it only logs; the other lifecycle events keep the
        // default behaviour.
        if (vc != null && vc.hasVideoContent()) {

            // Create a new VideoLifecycleCallbacks object and pass it to the VideoController. The
            // VideoController will call methods on this object when events occur in the video
            // lifecycle.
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
