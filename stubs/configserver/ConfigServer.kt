// Stand-in for the app's config server (https://config.example/): a small HTTP server on this
// machine that serves master/config.txt, master/adconfig4.txt and the serviceApi endpoint from the
// sample data beside this file, encrypted as the app decrypts them. client() routes the app's
// requests for config.example to it; a run or test sets it as OkhttpUtils.client.
package configserver

import com.free.vpn.AppConfig
import com.free.vpn.net.Common
import com.google.gson.Gson
import com.sun.net.httpserver.HttpServer
import okhttp3.OkHttpClient
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.Base64
import javax.crypto.Cipher
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.DESKeySpec

class ConfigServer {
    companion object {
        const val HOST = "config.example"
        /** The key that SelectLineActivity passes to DESUtil for the server list. */
        const val SERVER_LIST_KEY = "YOUR_DES_KEY"

        fun encrypt(key: String, text: String): String {
            val secretKey = SecretKeyFactory.getInstance("DES").generateSecret(DESKeySpec(key.toByteArray()))
            val cipher = Cipher.getInstance("DES/ECB/PKCS5Padding")
            cipher.init(Cipher.ENCRYPT_MODE, secretKey)
            return Base64.getEncoder().encodeToString(cipher.doFinal(text.toByteArray()))
        }
    }

    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
    val port: Int get() = server.address.port
    /** The sample server list; lines marked LISTENING_PORT point at this server's own port. */
    val serverListJson = sample("servers.json").replace("\"LISTENING_PORT\"", port.toString())
    val serverList = encrypt(SERVER_LIST_KEY, serverListJson)
    val adConfig = encrypt(AppConfig.DESPASSWORD, sample("adconfig.json"))

    init {
        val bodies = mapOf(
            "/master/config.txt" to serverList,
            "/master/adconfig4.txt" to adConfig,
            "/master/serverconfig" to Gson().toJson(Common(true, serverList, null))
        )
        server.createContext("/") { exchange ->
            val body = bodies[exchange.requestURI.path]?.toByteArray()
            exchange.sendResponseHeaders(if (body == null) 404 else 200, body?.size?.toLong() ?: -1)
            exchange.responseBody.use { if (body != null) it.write(body) }
        }
        server.start()
    }

    private fun sample(name: String): String =
        ConfigServer::class.java.getResourceAsStream(name)!!.bufferedReader().use { it.readText() }

    /** An OkHttp client that sends requests for config.example to this server over plain HTTP. */
    fun client(): OkHttpClient = OkHttpClient.Builder()
        .addInterceptor { chain ->
            val request = chain.request()
            if (request.url.host != HOST) {
                chain.proceed(request)
            } else {
                val url = request.url.newBuilder().scheme("http").host("127.0.0.1").port(port).build()
                chain.proceed(request.newBuilder().url(url).build())
            }
        }
        .build()

    fun stop() {
        server.stop(0)
    }
}
