/*
 * Robolectric tests run MainViewModel and SplaViewModel against the config server that TestSupport
 * shares. They cover fetching the ad config, keeping it when the server errors, running state
 * driven by activity broadcasts, a real ping through the SOCKS port, and storing a custom config.
 * Asynchronous results are awaited with TestSupport.idleUntil, which runs the main looper between
 * checks.
 */
package com.free.vpn

import android.content.Intent
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import com.free.vpn.bean.AdBean
import com.free.vpn.dto.EConfigType
import com.free.vpn.net.OkhttpUtils
import com.free.vpn.util.MmkvManager
import com.free.vpn.util.Utils
import com.free.vpn.viewmodel.MainViewModel
import com.free.vpn.viewmodel.SplaViewModel
import com.google.gson.Gson
import configserver.ConfigServer
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ViewModelTest {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * JUnit builds a new instance for each test, so OkhttpUtils.client points at the shared server
     * at the start of every test. route() restores it after a test swaps the client.
     */
    private val server = TestSupport.routeToServer()

    private fun provider(store: ViewModelStore) = ViewModelProvider(store, ViewModelProvider.NewInstanceFactory())

    @Before
    fun reset() {
        AppConfig.deftAdBean = null
        // A sentinel unlike any encrypted config: the fetch test waits until it is replaced, and
        // the failure test checks that it survives.
        MmkvManager.encodeAdConfigList("x")
    }

    @After
    fun route() {
        TestSupport.routeToServer()
    }

    @Test
    fun adConfigFetchedStoredAndDecrypted() {
        MainViewModel().getAdData()
        // The stored value must equal the ciphertext exactly as served, and getAdBean is then
        // expected to give the plain sample, parsed.
        assertTrue(TestSupport.idleUntil { MmkvManager.decodeAdConfigList() == server.adConfig })
        val sample = ConfigServer::class.java.getResourceAsStream("adconfig.json")!!.reader().readText()
        assertEquals(Gson().fromJson(sample, AdBean::class.java), AppConfig.getAdBean())
    }

    @Test
    fun adConfigKeptWhenServerFails() {
        // Answers every call with a 500 without touching the network.
        val failing = OkHttpClient.Builder().addInterceptor { chain ->
            Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(500).message("")
                .body("y".toResponseBody()).build()
        }.build()
        OkhttpUtils.client = failing
        MainViewModel().getAdData()
        assertTrue(TestSupport.idleUntil { failing.dispatcher.runningCallsCount() == 0 })
        assertEquals("x", MmkvManager.decodeAdConfigList())
    }

    @Test
    fun viewModelsFollowServiceState() {
        val store = ViewModelStore()
        val main = provider(store).get(MainViewModel::class.java)
        val spla = provider(store).get(SplaViewModel::class.java)
        main.startListenBroadcast()
        spla.startListenBroadcast()
        // Each startListenBroadcast sends one service broadcast with key 1, so exactly two are
        // expected.
        val sent = shadowOf(app).broadcastIntents.filter { it.action == AppConfig.BROADCAST_ACTION_SERVICE }
        assertEquals(listOf(1, 1), sent.map { it.getIntExtra("key", 0) })
        // Sends each code as an activity broadcast, runs the looper so it is delivered, then
        // records both isRunning values.
        val states = { codes: List<Int> ->
            codes.map {
                app.sendBroadcast(Intent(AppConfig.BROADCAST_ACTION_ACTIVITY).putExtra("key", it))
                shadowOf(Looper.getMainLooper()).idle()
                main.isRunning.value to spla.isRunning.value
            }
        }
        // Codes 11 and 31 set both models to 1; codes 12, 41 and 32 set them to 0.
        assertEquals(listOf(1 to 1, 0 to 0, 1 to 1, 0 to 0, 1 to 1, 0 to 0), states(listOf(11, 12, 31, 41, 31, 32)))
        main.updataConnectStatu(2)
        // With main at 2, codes 11 and 31 leave main at 2 while spla still goes to 1; code 12
        // drops both to 0.
        assertEquals(listOf(2 to 1, 2 to 1, 0 to 0), states(listOf(11, 31, 12)))
        store.clear()
        // After the store is cleared, code 11 no longer moves either value off 0.
        assertEquals(listOf(0 to 0), states(listOf(11)))
        ViewModelStore().apply { provider(this).get(MainViewModel::class.java) }.clear()
    }

    private fun ping(start: () -> Unit, result: LiveData<Boolean>): Boolean? {
        start()
        // Returns null if no result arrives within 10 s.
        TestSupport.idleUntil(10000) { result.value != null }
        return result.value
    }

    @Test
    fun realPingThroughSocksPort() {
        Utils.delayTestUrl = "http://127.0.0.1:${server.port}/master/config.txt"
        val pings = {
            listOf(MainViewModel().let { ping(it::testCurrentServerRealPing2, it.updateTestPingResultAction) },
                SplaViewModel().let { ping(it::testCurrentServerRealPing2, it.updateTestPingResultAction) })
        }
        // With microsocks on the default port 10808, both pings succeed; once it is stopped, both
        // report false.
        TestSupport.startSocks()
        assertEquals(listOf(true, true), pings())
        TestSupport.stopSocks()
        assertEquals(listOf(false, false), pings())
    }

    @Test
    fun customConfigStoredAsGiven() {
        // Compact JSON with a fixed key order, so serializing the stored fullConfig again must
        // reproduce it character for character.
        val json = """{"log":{"loglevel":"warning"},"inbounds":[{"port":10808,"protocol":"socks"}],""" +
            """"outbounds":[{"protocol":"freedom","settings":{}}],"dns":{"servers":["1.1.1.1"]},""" +
            """"routing":{"domainStrategy":"AsIs","rules":[]}}"""
        MainViewModel().appendCustomConfigServer(json)
        val stored = MmkvManager.decodeServerConfig()!!
        assertEquals(EConfigType.CUSTOM, stored.configType)
        assertEquals(json, Gson().toJson(stored.fullConfig))
    }
}
