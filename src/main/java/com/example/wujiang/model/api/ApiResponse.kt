/*
 * Converts Retrofit outcomes into one sealed result type. A thrown error or an unsuccessful
 * response becomes an error with a message. A successful 204 or bodiless response becomes empty. A
 * successful body is unwrapped from its Common wrapper into success or error by its success flag.
 */
package com.example.wujiang.model.api

import com.free.vpn.net.Common
import org.json.JSONObject
import retrofit2.Response

/**
 * Common class used by API responses.
 * @param <T> the type of the response object
 */
sealed class ApiResponse<T> {
    companion object {
        fun <T> create(error: Throwable): ApiErrorResponse<T> {
            error.printStackTrace()
            // Falls back to a fixed text when the throwable has no message.
            return ApiErrorResponse(error.message ?: "unknown error")
        }

        @Suppress("UNCHECKED_CAST")
        fun <T> create(response: Response<T>): ApiResponse<T> {
            // 请求成功
            if (response.isSuccessful) {
                val body = response.body()
                if (body == null || response.code() == 204) {
                    // 空返回体
                    return ApiEmptyResponse()
                } else {
                    // Any successful body that is not a Common wrapper is reported as an error.
                    if (body is Common) {
                        return if (body.success) {
                            ApiSuccessResponse(body.data as T)
                        } else {
                            ApiErrorResponse(body.message ?: "未知错误")
                        }
                    } else {
                        return ApiErrorResponse("未知错误")
                    }
                }
                // 请求异常
            } else {
                val msg = response.errorBody()?.string()
                val errorMsg = if (msg.isNullOrEmpty()) {
                    response.message()
                } else {
                    msg
                }
                try {
                    val jsonObject = JSONObject(errorMsg)
                    // optString returns an empty string for a missing key, so an absent message
                    // falls through to the error key.
                    var result = jsonObject.optString("message")
                    if (result.isNullOrEmpty()) result = jsonObject.optString("error")

                    return if (!result.isNullOrEmpty()) {
                        ApiErrorResponse(result)
                    } else {
                        ApiErrorResponse("未知错误")
                    }
                } catch (e: Exception) {
                    return ApiErrorResponse("未知错误")
                }

            }
        }
    }
}
