/*
 * Keeps three reassignable ad entry lists, the same as LinkAfter but without reward.
 */
package com.free.vpn.bean

data class LinkBefore(
    var inter: List<Inter>,
    var native300: List<Native300>,
    var native320: List<Native320>
)
