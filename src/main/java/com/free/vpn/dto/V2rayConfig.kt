package com.free.vpn.dto

import com.google.gson.JsonArray
import com.google.gson.JsonObject

/**
 * The JSON config of a custom server. Its sections are kept as Gson trees, so numbers and nested
 * values come back exactly as they were given.
 */
data class V2rayConfig(
    val log: JsonObject? = null,
    val inbounds: JsonArray? = null,
    val outbounds: JsonArray? = null,
    val dns: JsonObject? = null,
    val routing: JsonObject? = null
)
