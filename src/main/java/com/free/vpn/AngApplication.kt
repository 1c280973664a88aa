/*
 * Application subclass that sets up process-wide state. On attach it gives WebView a separate data
 * directory for each process. In onCreate it publishes a static context, records whether this is a
 * first run, initializes MMKV and mobile ads, and registers lifecycle callbacks. Those callbacks
 * count started activities; when the count falls to zero the app is marked as backgrounded, and
 * the next activity start shows an interstitial ad through AdvertisingUtils.
 */
package com.free.vpn

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.Process
import android.text.TextUtils
import android.webkit.WebView
import androidx.multidex.MultiDexApplication
import androidx.preference.PreferenceManager
import com.free.vpn.util.AdvertisingUtils
import com.free.vpn.util.LogEventUtils
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.MobileAds
import com.tencent.mmkv.MMKV

class AngApplication : MultiDexApplication() {
    companion object {
        const val PREF_LAST_VERSION = "pref_last_version"
        /**
         * Set in onCreate; reading it earlier throws UninitializedPropertyAccessException.
         */
        lateinit var context: Context
    }

    /**
     * Number of activities between onStart and onStop; zero means none is visible.
     */
    var activityCount = 0

    var isFromBackGround = false

    /**
     * WebView initialization
     */
    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // Runs before onCreate so the suffix is set before any WebView is created in this process,
        // which setDataDirectorySuffix requires.
        setWebViewDataDirectory() //setting WebView DataDirectory
    }
    lateinit var advertisingUtils: AdvertisingUtils

    var firstRun = false    //After a fresh installation
        private set

    override fun onCreate() {
        super.onCreate()

        advertisingUtils = AdvertisingUtils()
        context = this

        val defaultPrefs = PreferenceManager.getDefaultSharedPreferences(context)
        // Fresh install: the stored value defaults to 0, and 0 != -1, so firstRun is true and -1
        // is written; the next launch reads -1 and gets false.
        firstRun = defaultPrefs.getInt(PREF_LAST_VERSION, 0) != -1
        if (firstRun) {
            defaultPrefs.edit()
                .putInt(PREF_LAST_VERSION, -1).apply()
        }

        //Initialize PersistentSettings
        MMKV.initialize(context)
        //Init Google mobile ads
        MobileAds.initialize(context)
        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {

            }

            override fun onActivityStarted(activity: Activity) {
                activityCount += 1
                // An interstitial is shown only on the first start after the count reached zero;
                // the flag is cleared right after, so later starts skip it.
                if (isFromBackGround) {
                    LogEventUtils.logEvent("ASD_Inter_Splash")
                    advertisingUtils.showInterstitial(activity,object : FullScreenContentCallback(){
                        override fun onAdShowedFullScreenContent() {
                            LogEventUtils.logEvent("AD_Inter_Splash")
                        }
                    })
                }
                isFromBackGround = false
            }

            override fun onActivityResumed(activity: Activity) {

            }

            override fun onActivityPaused(activity: Activity) {

            }

            override fun onActivityStopped(activity: Activity) {
                activityCount -= 1
                // Example: the only activity stops, the count goes from 1 to 0, and the flag is
                // set. When moving between activities the new one usually starts before the old
                // one stops, so the count stays above zero.
                isFromBackGround = activityCount == 0
            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

            }

            override fun onActivityDestroyed(activity: Activity) {

            }
        })
    }

    /**
     * Setting WebView DataDirectory
     */
    private fun setWebViewDataDirectory () {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val processName: String? = getProcessName(this)
            val packageName: String = packageName
            // Only secondary processes, whose names differ from the package name, get a suffix;
            // the main process keeps the default directory.
            if (processName != null && !TextUtils.equals(packageName, processName)) {
                WebView.setDataDirectorySuffix(processName)
            }
        }
    }

    /**
     * Getting the name of the current process
     */
    private fun getProcessName(context: Context?): String? {
        if (context == null) {
            return null
        }
        val manager: ActivityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // Finds this process by matching its pid; returns null when no entry matches.
        for (process in manager.getRunningAppProcesses()) {
            if (process.pid == Process.myPid()) {
                return process.processName
            }
        }
        return null
    }
}
