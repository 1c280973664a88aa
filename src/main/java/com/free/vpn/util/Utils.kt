package com.free.vpn.util

import android.content.Context
import java.net.HttpURLConnection
import java.net.InetSocketAddress
import java.net.Proxy
import java.net.Socket
import java.net.URL
import java.util.Collections

object Utils {
    /**
     * The URL that pingConnect fetches through the proxy; a run or test may point it elsewhere.
     */
    var delayTestUrl = "https://www.gstatic.com/generate_204"

    private val tcpSockets: MutableList<Socket> = Collections.synchronizedList(ArrayList())
    @Volatile
    private var connTest: HttpURLConnection? = null

    /**
     * The time a TCP connect to host:port takes, in ms; -1 when it fails.
     */
    fun tcping(host: String, port: Int): Long {
        val socket = Socket()
        tcpSockets.add(socket)
        return try {
            val start = System.currentTimeMillis()
            socket.connect(InetSocketAddress(host, port), 3000)
            System.currentTimeMillis() - start
        } catch (e: Exception) {
            -1
        } finally {
            tcpSockets.remove(socket)
            socket.close()
        }
    }

    /**
     * Closes the sockets that tcping still holds, which ends their pending connects.
     */
    fun closeAllTcpSockets() {
        synchronized(tcpSockets) {
            tcpSockets.forEach { it.close() }
            tcpSockets.clear()
        }
    }

    /**
     * Fetches delayTestUrl through the SOCKS proxy at 127.0.0.1:port; true on HTTP 204 or 200.
     */
    fun pingConnect(context: Context, port: Int, timeout: Int = 3000): Boolean {
        var conn: HttpURLConnection? = null
        return try {
            val proxy = Proxy(Proxy.Type.SOCKS, InetSocketAddress("127.0.0.1", port))
            conn = URL(delayTestUrl).openConnection(proxy) as HttpURLConnection
            connTest = conn
            conn.connectTimeout = timeout
            conn.readTimeout = timeout
            conn.useCaches = false
            val code = conn.responseCode
            code == HttpURLConnection.HTTP_NO_CONTENT || code == HttpURLConnection.HTTP_OK
        } catch (e: Exception) {
            false
        } finally {
            conn?.disconnect()
            if (connTest === conn) connTest = null
        }
    }

    /**
     * Disconnects the request that pingConnect is running, if any.
     */
    fun closeConnTest() {
        connTest?.disconnect()
        connTest = null
    }
}
