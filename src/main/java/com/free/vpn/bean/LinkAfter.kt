package com.free.vpn.bean

/**
 * Same lists as LinkBefore plus reward; lists are non-null but may be empty.
 */
data class LinkAfter(
    val inter: List<Inter>,
    val native300: List<Native300>,
    val native320: List<Native320>,
    val reward: List<Reward>
)
