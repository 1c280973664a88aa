package com.free.vpn

import android.os.Looper
import com.free.vpn.net.OkhttpUtils
import configserver.ConfigServer
import org.robolectric.Shadows.shadowOf
import java.net.InetSocketAddress
import java.net.Socket

/**
 * Shared by the tests: the config server stand-in on this machine, the app's OkHttp client routed
 * to it, Debian's microsocks on the VPN core's SOCKS port, and a wait that runs the main looper.
 */
object TestSupport {
    val server by lazy { ConfigServer() }
    private var socks: Process? = null

    fun routeToServer(): ConfigServer {
        OkhttpUtils.client = server.client()
        return server
    }

    /** Runs the main looper until the condition holds or the time is up; returns the condition. */
    fun idleUntil(timeoutMs: Long = 5000, condition: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return true
            if (System.currentTimeMillis() > end) return false
            Thread.sleep(20)
        }
    }

    fun listening(port: Int): Boolean = try {
        Socket().use { it.connect(InetSocketAddress("127.0.0.1", port), 500) }
        true
    } catch (e: Exception) {
        false
    }

    /** Starts microsocks on 127.0.0.1:port unless something listens there already. */
    fun startSocks(port: Int = 10808) {
        if (listening(port)) return
        val process = ProcessBuilder("microsocks", "-i", "127.0.0.1", "-p", port.toString()).start()
        socks = process
        Runtime.getRuntime().addShutdownHook(Thread { process.destroy() })
        check(idleUntil { listening(port) }) { "microsocks did not start" }
    }

    fun stopSocks() {
        socks?.destroy()
        socks?.waitFor()
        socks = null
    }
}
