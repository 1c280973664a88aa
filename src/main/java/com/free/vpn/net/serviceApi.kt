package com.free.vpn.net

import com.example.wujiang.model.api.ApiResponse
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET

/**
 * The config server's API over OkhttpUtils' client. Each read of a member runs its request on
 * the calling thread.
 */
object serviceApi {
    private interface Service {
        @GET("master/serverconfig")
        fun serverConfig(): Call<Common>
    }

    private fun service(): Service = Retrofit.Builder()
        .baseUrl("https://config.example/")
        .client(OkhttpUtils.initclient()!!)
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(Service::class.java)

    val serverConfig: ApiResponse<Common>
        get() = try {
            ApiResponse.create(service().serverConfig().execute())
        } catch (e: Exception) {
            ApiResponse.create(e)
        }
}
