// Stand-in for the Google Mobile Ads SDK: interstitial ads. show() reports the ad as shown and then
// dismissed, in that order.
package com.google.android.gms.ads.interstitial

import android.app.Activity
import android.content.Context
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.answerLoad

class InterstitialAd private constructor() {
    var fullScreenContentCallback: FullScreenContentCallback? = null

    /**
     * Both callbacks fire at once and the activity goes unused; the real SDK reports dismissal
     * only after the user closes the ad.
     */
    fun show(activity: Activity) {
        fullScreenContentCallback?.onAdShowedFullScreenContent()
        fullScreenContentCallback?.onAdDismissedFullScreenContent()
    }

    companion object {
        @JvmStatic
        fun load(
            context: Context,
            adUnitId: String?,
            adRequest: AdRequest,
            loadCallback: InterstitialAdLoadCallback
        ) {
            answerLoad(
                adUnitId,
                { loadCallback.onAdLoaded(InterstitialAd()) },
                { error -> loadCallback.onAdFailedToLoad(error) }
            )
        }
    }
}

abstract class InterstitialAdLoadCallback {
    open fun onAdLoaded(interstitialAd: InterstitialAd) {}

    open fun onAdFailedToLoad(adError: LoadAdError) {}
}
