/*
 * Keeps four reassignable lists of ad entries, one of them for reward.
 */
package com.free.vpn.bean

data class LinkAfter(
    var inter: List<Inter>,
    var native300: List<Native300>,
    var native320: List<Native320>,
    var reward: List<Reward>
)
