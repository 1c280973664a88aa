// Stand-in for Firebase Analytics (an analytics service): each event name and its parameters are
// written to Logcat under the tag FirebaseAnalytics.
package com.google.firebase.analytics

import android.os.Bundle
import android.util.Log

class FirebaseAnalytics private constructor() {
    companion object {
        internal val instance = FirebaseAnalytics()
    }

    fun logEvent(name: String, params: Bundle?) {
        val values = params?.keySet()?.sorted()?.joinToString(", ") { "$it=${params.get(it)}" }
        Log.i("FirebaseAnalytics", "event $name {${values ?: ""}}")
    }
}
