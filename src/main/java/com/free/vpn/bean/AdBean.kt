/*
 * Pairs a LinkAfter and a LinkBefore in one immutable data class.
 */
package com.free.vpn.bean

data class AdBean(
    val link_after: LinkAfter,
    val link_before: LinkBefore
)
