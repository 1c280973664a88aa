package com.free.vpn.dto

/**
 * 订阅配置项
 */
data class SubscriptionItem(
    // 备注名称
    var remarks: String = "",
    // 订阅链接
    var url: String = "",
    // 是否启用
    var enabled: Boolean = true,
    // 添加时间
    val addedTime: Long = System.currentTimeMillis()
)
