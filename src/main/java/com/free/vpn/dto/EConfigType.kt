/*
 * Kinds of server config; CUSTOM is the only kind.
 */
package com.free.vpn.dto

enum class EConfigType {
    CUSTOM
}
