/*
 * Serializable per-user settings record; pass and user stay read-only, the rest var.
 */
package com.free.vpn.dto

import java.io.Serializable

/**
 * Defaults: alterId 0, secyrity "none", lever 8, flow "xtls-rprx-origin".
 */
data class UserConfig (
    val pass: String = "",
    val user :String = "",
    var alterId : Int = 0,
    var id : String = "",
    var secyrity : String = "none",
    var lever : Int = 8,
    var encryption : String = "",
    var flow : String = "xtls-rprx-origin",
    ):Serializable
