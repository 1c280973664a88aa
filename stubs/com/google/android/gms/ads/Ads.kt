// Stand-in for the Google Mobile Ads SDK: the core classes the app uses (initialization, requests,
// errors, callbacks, the native ad loader and video classes). Nothing is fetched from a network;
// every load is answered later on the main looper.
package com.google.android.gms.ads

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions

private val AD_UNIT_ID_PATTERN = Regex("^ca-app-pub-\\d+/\\d+$")
private const val ERROR_CODE_INVALID_REQUEST = 1
private const val ERROR_DOMAIN = "com.google.android.gms.ads"

/**
 * Answers a load on the main looper, never synchronously. A unit id shaped
 * ca-app-pub-<digits>/<digits> fills; anything else (null, empty, malformed) fails with an
 * invalid request error.
 */
internal fun answerLoad(adUnitId: String?, onFilled: (String) -> Unit, onFailed: (LoadAdError) -> Unit) {
    Handler(Looper.getMainLooper()).post {
        if (adUnitId != null && AD_UNIT_ID_PATTERN.matches(adUnitId)) {
            onFilled(adUnitId)
        } else {
            onFailed(LoadAdError(ERROR_CODE_INVALID_REQUEST, "Invalid ad unit id: $adUnitId", ERROR_DOMAIN))
        }
    }
}

object MobileAds {
    /** Only records that the app initialized the SDK. */
    internal var initialized = false
        private set

    @JvmStatic
    fun initialize(context: Context) {
        initialized = true
    }
}

open class AdRequest internal constructor() {
    class Builder {
        fun build(): AdRequest = AdRequest()
    }
}

open class AdError(val code: Int, val message: String, val domain: String)

class LoadAdError(code: Int, message: String, domain: String) : AdError(code, message, domain)

abstract class FullScreenContentCallback {
    open fun onAdShowedFullScreenContent() {}

    open fun onAdFailedToShowFullScreenContent(adError: AdError) {}

    open fun onAdDismissedFullScreenContent() {}

    open fun onAdImpression() {}
}

fun interface OnUserEarnedRewardListener {
    fun onUserEarnedReward(rewardItem: com.google.android.gms.ads.rewarded.RewardItem)
}

abstract class AdListener {
    open fun onAdFailedToLoad(adError: LoadAdError) {}
}

class AdLoader private constructor(
    private val adUnitId: String?,
    private val nativeAdListener: ((NativeAd) -> Unit)?,
    private val adListener: AdListener?
) {
    fun loadAd(adRequest: AdRequest) {
        answerLoad(
            adUnitId,
            { id -> nativeAdListener?.invoke(NativeAd(id)) },
            { error -> adListener?.onAdFailedToLoad(error) }
        )
    }

    class Builder(context: Context, private val adUnitId: String?) {
        private var nativeAdListener: ((NativeAd) -> Unit)? = null
        private var adListener: AdListener? = null
        private var nativeAdOptions: NativeAdOptions? = null

        fun forNativeAd(listener: (NativeAd) -> Unit): Builder {
            nativeAdListener = listener
            return this
        }

        fun withNativeAdOptions(options: NativeAdOptions): Builder {
            nativeAdOptions = options
            return this
        }

        fun withAdListener(listener: AdListener): Builder {
            adListener = listener
            return this
        }

        fun build(): AdLoader = AdLoader(adUnitId, nativeAdListener, adListener)
    }
}

class VideoOptions private constructor(internal val startMuted: Boolean) {
    class Builder {
        private var startMuted = false

        fun setStartMuted(startMuted: Boolean): Builder {
            this.startMuted = startMuted
            return this
        }

        fun build(): VideoOptions = VideoOptions(startMuted)
    }
}

/** The stand-in never serves video, so no lifecycle callback is ever called. */
class VideoController internal constructor() {
    var videoLifecycleCallbacks: VideoLifecycleCallbacks? = null

    fun hasVideoContent(): Boolean = false

    abstract class VideoLifecycleCallbacks {
        open fun onVideoEnd() {}
    }
}

class MediaContent internal constructor() {
    val videoController = VideoController()
}
