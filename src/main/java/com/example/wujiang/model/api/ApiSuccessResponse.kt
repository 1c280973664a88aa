/*
 * Successful result carrying the data unwrapped from the response body.
 */
package com.example.wujiang.model.api

data class ApiSuccessResponse<T>(val data: T) : ApiResponse<T>()
