/*
 * Holds a nullable InterstitialAd with its Inter entry; both start null.
 */
package com.free.vpn.bean

import com.google.android.gms.ads.interstitial.InterstitialAd

class InterstitialAdConnectSuccess {
    var successInterstitialAd: InterstitialAd? = null
    var inter: Inter? = null
}
