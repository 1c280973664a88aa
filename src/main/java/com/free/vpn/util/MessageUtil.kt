package com.free.vpn.util

import android.content.Context
import android.content.Intent
import com.free.vpn.AppConfig
import java.io.Serializable

object MessageUtil {
    /**
     * Sends a message to the VPN service, which listens for BROADCAST_ACTION_SERVICE.
     */
    fun sendMsg2Service(ctx: Context, what: Int, content: Serializable) {
        val intent = Intent()
        intent.action = AppConfig.BROADCAST_ACTION_SERVICE
        intent.putExtra("key", what)
        intent.putExtra("content", content)
        ctx.sendBroadcast(intent)
    }
}
