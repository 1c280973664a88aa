package com.free.vpn.net

import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

object OkhttpUtils {
    /**
     * The shared client, made on the first initclient call; a run or test may set it first.
     */
    var client: OkHttpClient? = null

    fun initclient(): OkHttpClient? {
        if (client == null) {
            client = OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .build()
        }
        return client
    }
}
