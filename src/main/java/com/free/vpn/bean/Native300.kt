package com.free.vpn.bean

/**
 * One ad unit of the ad config: its id and its info, the priority that picks the unit to show.
 */
data class Native300(
    val id: String,
    val info: Int
)
