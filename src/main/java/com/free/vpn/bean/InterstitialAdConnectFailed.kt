/*
 * Holds a nullable InterstitialAd with its Inter entry; both start null.
 */
package com.free.vpn.bean

import com.google.android.gms.ads.interstitial.InterstitialAd

class InterstitialAdConnectFailed {
    var failedInterstitialAd: InterstitialAd? = null
    var inter: Inter? = null
}
