/*
 * Tests AdvertisingUtils2 through its shared static fields: an interstitial shown with an empty
 * cache and then with a loaded ad, and a 320x50 native ad id that keeps failing. Retry attempts
 * are counted from log lines rather than from any counter, and a later load must still render. The
 * reset runs before each test so that state left by one test cannot reach the next.
 */
package com.free.vpn

import android.app.Activity
import android.os.Looper
import android.widget.FrameLayout
import android.widget.TextView
import com.free.vpn.TestSupport.idleUntil
import com.free.vpn.util.AdvertisingUtils2
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class AdvertisingUtils2Test {
    private lateinit var activity: Activity

    @Before
    fun reset() {
        AppConfig.connectSuccess = false
        // Both interstitial caches are cleared so the first show in a test meets an empty cache.
        AdvertisingUtils2.connectFailedInterstitialAd = null
        AdvertisingUtils2.connectSuccessInterstitialAd = null
        AdvertisingUtils2.connecFailedNativeCount_320_50 = 0
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    @Test
    fun interstitialFailsAtOnceWhenEmptyThenShowsLoadedAd() {
        val events = mutableListOf<String>()
        val callback = object : FullScreenContentCallback() {
            override fun onAdFailedToShowFullScreenContent(adError: AdError) { events += "failed" }
            override fun onAdShowedFullScreenContent() { events += "shown" }
            override fun onAdDismissedFullScreenContent() { events += "dismissed" }
        }
        // With nothing cached, the show reports failure to the callback at once, with no idling in
        // between; the wait that follows shows a load has also started.
        AdvertisingUtils2.showInterstitial(activity, callback)
        assertEquals(listOf("failed"), events)
        assertTrue(idleUntil { AdvertisingUtils2.connectFailedInterstitialAd != null })
        // The second show uses the now-loaded ad, so the callback gets shown and then dismissed
        // after the earlier failed.
        AdvertisingUtils2.showInterstitial(activity, callback)
        assertEquals(listOf("failed", "shown", "dismissed"), events)
    }

    @Test
    fun failingNativeIdIsRetriedThreeTimesThenANewCycleRenders() {
        val frame = FrameLayout(activity)
        // Counts the log lines under the tag "AdvertisingUtils" that name the bad id, one for each
        // failed load.
        val failures = { ShadowLog.getLogsForTag("AdvertisingUtils").count { "unit-2-bad" in it.msg } }
        AdvertisingUtils2.showConnectFiledNativeAd_320_50(activity, frame, "unit-2-bad")
        assertTrue(idleUntil { failures() >= 4 })
        shadowOf(Looper.getMainLooper()).idle()
        // Idling the main looper once more leaves the count at 4: a first try plus three retries,
        // and no fifth try.
        assertEquals(4, failures())
        assertEquals(0, frame.childCount)

        // A fresh load call starts a new cycle, and it renders one ad view whose headline names a
        // test ad id.
        AdvertisingUtils2.loadNativeAd_320_50(activity, frame)
        assertTrue(idleUntil { frame.childCount == 1 })
        assertTrue(frame.findViewById<TextView>(R.id.ad_headline).text.startsWith("Test ad ca-app-pub-"))
    }
}
