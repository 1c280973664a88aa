// Stand-in for the Google Mobile Ads SDK: rewarded interstitial ads. show() reports the ad as shown,
// grants the reward, then reports it dismissed.
package com.google.android.gms.ads.rewardedinterstitial

import android.app.Activity
import android.content.Context
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.answerLoad
import com.google.android.gms.ads.rewarded.RewardItem

class RewardedInterstitialAd private constructor() {
    var fullScreenContentCallback: FullScreenContentCallback? = null

    /**
     * All three calls happen at once and the activity goes unused; the real SDK grants the reward
     * after viewing and reports dismissal when the user closes the ad.
     */
    fun show(activity: Activity, rewardListener: OnUserEarnedRewardListener) {
        fullScreenContentCallback?.onAdShowedFullScreenContent()
        rewardListener.onUserEarnedReward(RewardItem())
        fullScreenContentCallback?.onAdDismissedFullScreenContent()
    }

    companion object {
        @JvmStatic
        fun load(
            context: Context,
            adUnitId: String?,
            adRequest: AdRequest,
            loadCallback: RewardedInterstitialAdLoadCallback
        ) {
            answerLoad(
                adUnitId,
                { loadCallback.onAdLoaded(RewardedInterstitialAd()) },
                { error -> loadCallback.onAdFailedToLoad(error) }
            )
        }
    }
}

abstract class RewardedInterstitialAdLoadCallback {
    open fun onAdLoaded(rewardedAd: RewardedInterstitialAd) {}

    open fun onAdFailedToLoad(adError: LoadAdError) {}
}
