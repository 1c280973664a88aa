package com.example.wujiang.model.api

/**
 * Returned for HTTP 204 responses or responses without a body.
 */
class ApiEmptyResponse<T> : ApiResponse<T>()
