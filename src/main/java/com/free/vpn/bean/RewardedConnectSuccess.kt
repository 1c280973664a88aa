/*
 * Holds a nullable RewardedInterstitialAd with its Reward entry; both start null.
 */
package com.free.vpn.bean

import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd

class RewardedConnectSuccess {
    var successRewardedAd: RewardedInterstitialAd? = null
    var reward: Reward? = null
}
