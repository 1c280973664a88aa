package com.free.vpn.net

/**
 * The server's JSON envelope; ApiResponse.create unwraps data when success is true.
 */
data class Common(
    val success: Boolean,
    val data: String?,
    val message: String?
)
