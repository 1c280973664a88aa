/*
 * Tests AdvertisingUtils against ad configs built per test. config builds the JSON with
 * link_before and link_after sections, encrypts it with AppConfig.DESPASSWORD and stores it
 * through MmkvManager. The tests then load or show ads and check the caches kept in AppConfig, the
 * events the callback records and what lands in a FrameLayout. Since the caches are AppConfig
 * statics shared by every AdvertisingUtils instance, reset clears each of them before every test.
 */
package com.free.vpn

import android.app.Activity
import android.widget.FrameLayout
import android.widget.TextView
import com.free.vpn.TestSupport.idleUntil
import com.free.vpn.util.AdvertisingUtils
import com.free.vpn.util.AdvertisingUtils2
import com.free.vpn.util.MmkvManager
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.nativead.NativeAdView
import com.google.android.gms.ads.nativead.nativeAdsHaveMediaContent
import configserver.ConfigServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AdvertisingUtilsTest {
    /**
     * Two ad ids; a rendered test ad's headline is "Test ad " plus its id, which tells which id
     * won.
     */
    private val a = "ca-app-pub-1/11"
    private val b = "ca-app-pub-1/22"
    private val events = mutableListOf<String>()
    private val callback = object : FullScreenContentCallback() {
        override fun onAdShowedFullScreenContent() { events += "shown" }
        override fun onAdImpression() { events += "reward" }
        override fun onAdDismissedFullScreenContent() { events += "dismissed" }
        override fun onAdFailedToShowFullScreenContent(adError: AdError) { events += "failed" }
    }
    private lateinit var activity: Activity

    /**
     * Builds a JSON array of id/info objects; for example ids(b to 1, a to 3) gives
     * [{"id":"ca-app-pub-1/22","info":1},{"id":"ca-app-pub-1/11","info":3}].
     */
    private fun ids(vararg p: Pair<String, Int>) = p.joinToString(",", "[", "]") { """{"id":"${it.first}","info":${it.second}}""" }

    /**
     * Every list defaults to "[]", so a test fills only the ones it uses; link_before's native300
     * and link_after's native320 are always empty.
     */
    private fun config(inter: String = "[]", n320: String = "[]", aInter: String = "[]", a300: String = "[]", reward: String = "[]") {
        val json = """{"link_before":{"inter":$inter,"native300":[],"native320":$n320},
            "link_after":{"inter":$aInter,"native300":$a300,"native320":[],"reward":$reward}}"""
        MmkvManager.encodeAdConfigList(ConfigServer.encrypt(AppConfig.DESPASSWORD, json))
    }

    /**
     * The cast fails if the frame's first child is not a NativeAdView.
     */
    private fun headline(frame: FrameLayout) =
        (frame.getChildAt(0) as NativeAdView).findViewById<TextView>(R.id.ad_headline).text.toString()

    @Before
    fun reset() {
        AppConfig.apply {
            connectSuccess = false; deftAdBean = null; advertisingUtils = null
            rewardList = null; success300_250List = null; failed_300_250List = null
            success320_50List = null; failed_320_50List = null; interSuccessList = null; interFailedList = null
            successRewardedAd = null; failedInterstitialAd = null; successConnectInters = null
            successNativeAd_320_50 = null; failedNativeAd_320_50 = null
            successNativeAd_300_250 = null; failedNativeAd_300_250 = null
        }
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    @Test
    fun interstitialIsPreloadedShownAndRefilled() {
        // the ad config is sorted by info, so the waterfall starts at the highest one
        config(inter = ids(b to 1, a to 3))
        val utils = AdvertisingUtils()
        utils.loadIntersAd()
        // Not connected, so the load fills failedInterstitialAd, and the entry holds a, the id
        // with info 3.
        assertTrue(idleUntil { AppConfig.failedInterstitialAd?.size == 1 })
        assertEquals(a, AppConfig.failedInterstitialAd!![0].inter!!.id)

        utils.showInterstitial(activity, callback)
        // Showing is synchronous: the callback has already seen shown and dismissed when the show
        // returns.
        assertEquals(listOf("shown", "dismissed"), events)
        // The shown ad leaves the cache at once, and the wait below sees a background load put one
        // back.
        assertEquals(0, AppConfig.failedInterstitialAd!!.size)
        assertTrue(idleUntil { AppConfig.failedInterstitialAd!!.size == 1 })
    }

    @Test
    fun nativeWaterfallSkipsBadIdRendersAdAndRestartsFromFirstId() {
        // bad-id has the higher info, so it is tried first; after it fails the waterfall moves on
        // to b.
        config(n320 = ids("bad-id" to 5, b to 1))
        val frame = FrameLayout(activity)
        AdvertisingUtils().loadNativeAd_320_50(activity, frame)
        assertTrue(idleUntil { frame.childCount == 1 })
        assertEquals("Test ad $b", headline(frame))
        // b (info 1) sits at position 1, so showing it restarts the waterfall at id 0 in the background
        assertTrue(idleUntil { AppConfig.failedNativeAd_320_50?.map { it.native320!!.id } == listOf(b) })
    }

    @Test
    fun connectedStateUsesLinkAfterIdsAndSuccessCaches() {
        // The link_before interstitial a must not be used once connectSuccess is true.
        config(inter = ids(a to 1), aInter = ids(b to 1), a300 = ids(b to 1))
        AppConfig.connectSuccess = true
        val utils = AdvertisingUtils()
        val frame = FrameLayout(activity)
        utils.loadIntersAd()
        utils.loadNativeAd_300_250(activity, frame)
        // Connected, the interstitial goes to successConnectInters and the 300x250 native ad
        // renders b from link_after's native300.
        assertTrue(idleUntil { AppConfig.successConnectInters?.size == 1 && frame.childCount == 1 })
        assertEquals(b, AppConfig.successConnectInters!![0].inter!!.id)
        assertEquals("Test ad $b", headline(frame))
        // The not-connected cache is never created on this path.
        assertNull(AppConfig.failedInterstitialAd)
    }

    @Test
    fun rewardedShowsHighestInfoForwardsRewardAndRefills() {
        config(reward = ids(b to 5))
        AdvertisingUtils().loadConnectSuccessRewarded(null, null)
        assertTrue(idleUntil { AppConfig.successRewardedAd?.size == 1 })
        // a new config (as getAdData stores it) reaches a new instance; the cache is shared
        config(reward = ids(a to 1))
        val utils = AdvertisingUtils()
        utils.loadConnectSuccessRewarded(null, null)
        // The second load adds info 1 to the cached info 5, and the list reads [1, 5].
        assertTrue(idleUntil { AppConfig.successRewardedAd!!.size == 2 })
        assertEquals(listOf(1, 5), AppConfig.successRewardedAd!!.map { it.reward!!.info })

        utils.showConnectSuccessRewardedVideo(activity, callback)
        // onAdImpression is recorded as "reward", between shown and dismissed.
        assertEquals(listOf("shown", "reward", "dismissed"), events)
        // The entry with info 5 was the one shown, leaving [1]; a refill then brings the cache
        // back to two.
        assertEquals(listOf(1), AppConfig.successRewardedAd!!.map { it.reward!!.info })
        assertTrue(idleUntil { AppConfig.successRewardedAd!!.size == 2 })
    }

    @Test
    fun showWithEmptyCacheTellsCallerWhenNoAdLoads() {
        config(inter = ids("bad-id" to 1), reward = ids("bad-id" to 1))
        val utils = AdvertisingUtils()
        // With empty caches and configured ids that all fail, each show reports one failure once
        // loading has failed, which the idle wait allows for.
        utils.showInterstitial(activity, callback, true)
        utils.showConnectSuccessRewardedVideo(activity, callback)
        assertTrue(idleUntil { events.size == 2 })
        // no connected-state interstitial is configured at all
        AppConfig.connectSuccess = true
        utils.showInterstitial(activity, callback, true)
        // With no link_after interstitial ids, the third failure arrives before any idling.
        assertEquals(listOf("failed", "failed", "failed"), events)
    }

    @Test
    fun nativeAdsWithoutMediaContentRender() {
        config(n320 = ids(b to 1))
        val frame = FrameLayout(activity)
        val frame2 = FrameLayout(activity)
        // The flag is restored in finally so later tests get native ads with media again.
        nativeAdsHaveMediaContent = false
        try {
            AdvertisingUtils().loadNativeAd_320_50(activity, frame)
            AdvertisingUtils2.loadNativeAd_320_50(activity, frame2)
            assertTrue(idleUntil { frame.childCount == 1 && frame2.childCount == 1 })
        } finally {
            nativeAdsHaveMediaContent = true
        }
    }
}
