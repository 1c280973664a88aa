package com.free.vpn.dto

/**
 * A stored server; a CUSTOM one carries its whole config in fullConfig.
 */
data class ServerConfig(
    val configType: EConfigType,
    var remarks: String = "",
    var fullConfig: V2rayConfig? = null
) {
    companion object {
        fun create(configType: EConfigType): ServerConfig {
            return ServerConfig(configType)
        }
    }
}
