/*
 * Error result carrying the message extracted from a failed call or an error body.
 */
package com.example.wujiang.model.api

data class ApiErrorResponse<T>(val errorMessage: String) : ApiResponse<T>()
