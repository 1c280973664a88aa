/*
 * Tests AngApplication and small app helpers on Robolectric's application from the manifest. store
 * uses reflection to reach MmkvManager's private getServerStorage and the prefs field of the MMKV
 * it returns, so stored values can be read and cleared directly. Analytics events are read back
 * from log lines under the tag FirebaseAnalytics, and the second word of each line is the event
 * name. Each test starts with a cleared store, connectSuccess false and no cached interstitial.
 */
package com.free.vpn

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.ContextWrapper
import android.content.SharedPreferences
import android.view.MotionEvent
import android.view.Window
import android.widget.ProgressBar
import com.free.vpn.ui.dialog.WaitDialog
import com.free.vpn.util.AppUtils
import com.free.vpn.util.LogEventUtils
import com.free.vpn.util.MmkvManager
import com.google.android.gms.ads.MobileAds
import com.tencent.mmkv.MMKV
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class AppTest {
    private val app get() = RuntimeEnvironment.getApplication() as AngApplication

    private fun events() = ShadowLog.getLogsForTag("FirebaseAnalytics").map { it.msg }

    private fun store(): SharedPreferences {
        val mmkv = MmkvManager::class.java.getDeclaredMethod("getServerStorage")
            .apply { isAccessible = true }.invoke(MmkvManager)
        return MMKV::class.java.getDeclaredField("prefs").apply { isAccessible = true }
            .get(mmkv) as SharedPreferences
    }

    @Before
    fun reset() {
        AppConfig.connectSuccess = false
        AppConfig.failedInterstitialAd = null
        store().edit().clear().commit()
    }

    @Test
    fun onCreateSetsFirstRunStartsSdksAndCountsActivities() {
        assertTrue(app.firstRun)
        assertTrue(MobileAds.initialized)
        MMKV.mmkvWithID("test", MMKV.MULTI_PROCESS_MODE)
        Robolectric.buildActivity(Activity::class.java).setup()
        assertEquals(1, app.activityCount)
        app.onCreate()
        // firstRun is true after the first onCreate and false once onCreate runs a second time.
        assertFalse(app.firstRun)
    }

    @Test
    fun webViewSuffixOnlyForOtherProcesses() {
        val suffix = Class.forName("android.webkit.WebViewFactory").getDeclaredMethod("getDataDirectorySuffix")
            .apply { isAccessible = true }
        // The WebView data directory suffix is unset in the main process.
        assertNull(suffix.invoke(null))
        val am = app.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        shadowOf(am).setProcesses(listOf(ActivityManager.RunningAppProcessInfo().apply {
            processName = "com.free.vpn:bg"; pid = android.os.Process.myPid()
        }))
        // attachBaseContext on a new AngApplication, with the current pid reported as process
        // "com.free.vpn:bg", sets that name as the suffix.
        ContextWrapper::class.java.getDeclaredMethod("attachBaseContext", Context::class.java)
            .apply { isAccessible = true }.invoke(AngApplication(), app.baseContext)
        assertEquals("com.free.vpn:bg", suffix.invoke(null))
    }

    @Test
    fun interstitialOnlyOnReturnFromBackground() {
        MmkvManager.encodeAdConfigList(TestSupport.server.adConfig)
        // Keeps the names of logged events ending in Inter_Splash.
        val splash = { events().map { it.split(" ")[1] }.filter { it.endsWith("Inter_Splash") } }
        val first = Robolectric.buildActivity(Activity::class.java).setup()
        val second = Robolectric.buildActivity(Activity::class.java).setup()
        // Restarting second while first is still started is not a return from background, so
        // nothing is logged.
        second.pause().stop().restart().resume()
        assertEquals(emptyList<String>(), splash())
        second.pause().stop()
        // All activities are now stopped, so first's restart is a return from background:
        // ASD_Inter_Splash is logged and a load fills the interstitial cache.
        first.pause().stop().restart().resume()
        assertTrue(TestSupport.idleUntil { AppConfig.failedInterstitialAd?.isNotEmpty() == true })
        assertEquals(listOf("ASD_Inter_Splash"), splash())
        first.pause().stop().restart()
        second.restart()
        // With an ad cached, the next return logs ASD_Inter_Splash and then AD_Inter_Splash;
        // restarting second while first is started adds nothing.
        assertEquals(listOf("ASD_Inter_Splash", "ASD_Inter_Splash", "AD_Inter_Splash"), splash())
    }

    @Test
    fun analyticsEventParameters() {
        LogEventUtils.logEvent("E1")
        AppConfig.connectSuccess = true
        LogEventUtils.logEvent("E2")
        LogEventUtils.logEvent_param("E3", "k", "v")
        // logEvent adds a type taken from connectSuccess, UnConnect or Connect, while
        // logEvent_param logs only its own key and value.
        assertEquals(listOf("event E1 {type=UnConnect}", "event E2 {type=Connect}", "event E3 {k=v}"), events())
    }

    @Test
    fun appVersionFromManifestOrEmptyForUnknownPackage() {
        assertEquals(1L, AppUtils.getAppVersionCode(app))
        assertEquals("1.0", AppUtils.getAppVersionName(app))
        val unknown = object : ContextWrapper(app) {
            override fun getPackageName() = "com.free.unknown"
        }
        // A package the package manager does not know gives version code 0 and an empty name.
        assertEquals(0L, AppUtils.getAppVersionCode(unknown))
        assertEquals("", AppUtils.getAppVersionName(unknown))
    }

    @Test
    fun waitDialogIsUntitledSpinnerNotCancelledOutside() {
        val dialog = WaitDialog(Robolectric.buildActivity(Activity::class.java).setup().get())
        dialog.show()
        assertTrue(dialog.window!!.hasFeature(Window.FEATURE_NO_TITLE))
        assertTrue(dialog.findViewById<ProgressBar>(android.R.id.progress).isIndeterminate)
        // A touch outside the dialog leaves it showing.
        dialog.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_OUTSIDE, 0f, 0f, 0))
        assertTrue(dialog.isShowing)
    }

    @Test
    fun storedFlagAndListDefaults() {
        assertTrue(MmkvManager.getFirstStarConnect())
        MmkvManager.setFirstStarConnect(false)
        assertFalse(MmkvManager.getFirstStarConnect())
        // For both keys, decode returns a non-empty default and writes it into the store. An empty
        // stored string is replaced by that default, in the result and in the store.
        for ((key, decode) in listOf<Pair<String, () -> String>>(
            MmkvManager.SEVER_CONFIG to MmkvManager::decodeServerConfigList,
            MmkvManager.AD_CONFIG to MmkvManager::decodeAdConfigList
        )) {
            val default = decode()
            assertTrue(default.isNotEmpty())
            assertEquals(default, store().getString(key, null))
            store().edit().putString(key, "").commit()
            assertEquals(default, decode())
            assertEquals(default, store().getString(key, null))
        }
    }
}
