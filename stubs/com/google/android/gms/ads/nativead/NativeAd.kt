// Stand-in for the Google Mobile Ads SDK: native ads, their options and the views layouts inflate.
// A served native ad has a headline, a call to action and media content without video (none while
// nativeAdsHaveMediaContent is false); its other assets are null.
package com.google.android.gms.ads.nativead

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.google.android.gms.ads.MediaContent
import com.google.android.gms.ads.VideoOptions

/** Whether the native ads served carry media content; an ad without it has a null mediaContent. */
internal var nativeAdsHaveMediaContent = true

class NativeAd internal constructor(adUnitId: String) {
    val headline: String? = "Test ad $adUnitId"
    val body: String? = null
    val callToAction: String? = "Open"
    val icon: Image? = null
    val price: String? = null
    val store: String? = null
    val starRating: Double? = null
    val advertiser: String? = null
    val mediaContent: MediaContent? = if (nativeAdsHaveMediaContent) MediaContent() else null

    internal var destroyed = false
        private set

    fun destroy() {
        destroyed = true
    }

    class Image internal constructor(val drawable: Drawable?)
}

class NativeAdOptions private constructor(internal val videoOptions: VideoOptions?) {
    class Builder {
        private var videoOptions: VideoOptions? = null

        fun setVideoOptions(videoOptions: VideoOptions): Builder {
            this.videoOptions = videoOptions
            return this
        }

        fun build(): NativeAdOptions = NativeAdOptions(videoOptions)
    }
}

class NativeAdView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    var headlineView: View? = null
    var bodyView: View? = null
    var callToActionView: View? = null
    var iconView: View? = null
    var priceView: View? = null
    var starRatingView: View? = null
    var storeView: View? = null
    var advertiserView: View? = null
    var mediaView: MediaView? = null

    private var nativeAd: NativeAd? = null

    fun setNativeAd(nativeAd: NativeAd) {
        this.nativeAd = nativeAd
    }
}

class MediaView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    // The app both assigns the property and calls setMediaContent(...), so the property setter
    // gets another JVM name to leave room for the function.
    var mediaContent: MediaContent? = null
        @JvmName("assignMediaContent") set

    fun setMediaContent(mediaContent: MediaContent?) {
        this.mediaContent = mediaContent
    }
}
