/*
 * Pairs a loaded native ad with a Native320 ad unit; both start null.
 */
package com.free.vpn.bean

import com.google.android.gms.ads.nativead.NativeAd

class Native_320_50ConnectSuccess {
    var adSuccess: NativeAd? = null
    var native320: Native320? = null
}
