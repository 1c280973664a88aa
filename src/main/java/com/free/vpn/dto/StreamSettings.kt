/*
 * Serializable options record whose defaults are network "tcp", type "none", empty strings and
 * insecure flag false.
 */
package com.free.vpn.dto

import java.io.Serializable

/**
 * Only utlsIndex and alpnIndex are var, changeable after construction.
 */
data class StreamSettings (
    val network : String = "tcp",
    val type : String = "none",
    val requestHost : String = "",
    val path : String = "",
    val sniField : String = "",
    val allowInsecureField : Boolean = false,
    val streamSecurity : String = "",
    var utlsIndex : String = "",
    var alpnIndex : String = "",
    ) : Serializable
