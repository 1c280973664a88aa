package com.free.vpn.bean

/**
 * Has no reward list, unlike LinkAfter; every list is required.
 */
data class LinkBefore(
    val inter: List<Inter>,
    val native300: List<Native300>,
    val native320: List<Native320>
)
