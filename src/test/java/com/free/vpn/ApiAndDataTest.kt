/*
 * Tests the API layer and data helpers. Requests go either to TestSupport's server or to an
 * OkHttpClient built here and set into OkhttpUtils.client, so no real network is reached. The
 * tests cover SelectLineViewModel's config fetch with its cache fallback, the rows and flags it
 * builds, how ApiResponse.create maps responses and exceptions, and the null results of
 * DESUtil.decrypt and JsonTricks.
 */
package com.free.vpn

import com.example.wujiang.model.api.ApiEmptyResponse
import com.example.wujiang.model.api.ApiErrorResponse
import com.example.wujiang.model.api.ApiResponse
import com.example.wujiang.model.api.ApiSuccessResponse
import com.free.vpn.bean.SelectLineBean
import com.free.vpn.R.drawable.*
import com.free.vpn.net.Common
import com.free.vpn.net.OkhttpUtils
import com.free.vpn.util.DESUtil
import com.free.vpn.util.JsonTricks
import com.free.vpn.util.MmkvManager
import com.free.vpn.viewmodel.SelectLineViewModel
import com.google.gson.reflect.TypeToken
import configserver.ConfigServer
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.Response

/**
 * A client whose interceptor answers every request with HTTP 200 and the given body and never
 * proceeds to the network; SelectLineTest uses it too.
 */
internal fun fixedBodyClient(body: String) = OkHttpClient.Builder().addInterceptor {
    okhttp3.Response.Builder().request(it.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
        .body(body.toResponseBody()).build()
}.build()

@RunWith(RobolectricTestRunner::class)
class ApiAndDataTest {
    private val server = TestSupport.server

    @Test
    fun configServerGivesDataElseCachedList() {
        TestSupport.routeToServer()
        val vm = SelectLineViewModel()
        // On success the view model returns the server's encrypted list.
        assertEquals(server.serverList, runBlocking { vm.getConfigServer() })
        MmkvManager.encodeServerConfigList("cached")
        OkhttpUtils.client = OkHttpClient.Builder()
            .addInterceptor { it.proceed(it.request().newBuilder().url("http://127.0.0.1:1/").build()) }.build()
        assertEquals("cached", runBlocking { vm.getConfigServer() })
        // A well-formed body with success false also falls back to the cache.
        OkhttpUtils.client = fixedBodyClient("""{"success":false,"message":"no"}""")
        assertEquals("cached", runBlocking { vm.getConfigServer() })
    }

    @Test
    fun lineBeansGetFlagsAndAdRowsAfterEveryFourthLine() {
        // GE gives icon_germany, IT gives icon_yyyy and XX, an unknown code, gives resImage 0.
        val codes = listOf("AU", "CA", "CN", "GE", "IT", "JP", "KO", "SW", "UK", "XX")
        val beans = SelectLineViewModel().initSelectLineBeans(codes.map { SelectLineBean(0).apply { country_code = it } })
        // Ad rows (layoutType 1) sit at positions 2, 7 and 12: one after the first two lines, then
        // one after every four more. The 10 codes therefore give 13 rows, the last an ad row.
        assertEquals(listOf(0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1), beans.map { it.layoutType })
        assertEquals(
            listOf(icon_australia, icon_canada, icon_china, icon_germany, icon_yyyy, icon_japan,
                icon_korea, icon_switzerland, icon_uk, 0),
            beans.filter { it.layoutType == 0 }.map { it.resImage })
    }

    @Test
    fun apiResponseMapsBodiesAndErrors() {
        // Errors are compared by message only, as ApiErrorResponse values.
        fun e(m: String) = ApiErrorResponse<Any>(m)
        fun error(body: String) = ApiResponse.create(Response.error<Common>(400, body.toResponseBody()))
        assertEquals(ApiSuccessResponse("d"), ApiResponse.create(Response.success(Common(true, "d", null))))
        assertEquals(e("no"), ApiResponse.create(Response.success(Common(false, null, "no"))))
        // Without a message the fixed default text is used.
        assertEquals(e("未知错误"), ApiResponse.create(Response.success(Common(false, null, null))))
        assertTrue(ApiResponse.create(Response.success<Common>(null)) is ApiEmptyResponse)
        // A 204 counts as empty even when a body is given.
        assertTrue(ApiResponse.create(Response.success(204, Common(true, "d", null))) is ApiEmptyResponse)
        assertEquals(e("未知错误"), ApiResponse.create(Response.success("text")))
        // In an error body, message wins over error; error is used alone; otherwise, and for a
        // non-JSON body, the default text.
        assertEquals(e("m"), error("""{"message":"m","error":"x"}"""))
        assertEquals(e("x"), error("""{"error":"x"}"""))
        assertEquals(e("未知错误"), error("{}"))
        assertEquals(e("未知错误"), error("plain"))
        // An exception with no message maps to "unknown error".
        assertEquals(e("unknown error"), ApiResponse.create<Any>(RuntimeException()))
    }

    @Test
    fun decryptAndParseGiveNullForDefaultsAndBadInput() {
        val key = ConfigServer.SERVER_LIST_KEY
        val type = object : TypeToken<List<SelectLineBean>>() {}.type
        MmkvManager.encodeServerConfigList("")
        // An empty stored list decrypts to null.
        assertNull(DESUtil.decrypt(key, MmkvManager.decodeServerConfigList()))
        assertNull(DESUtil.decrypt(AppConfig.DESPASSWORD, AppConfig.defaultAdConfig))
        // Null, empty, non-Base64 text and data encrypted under another key all give null rather
        // than throwing.
        for (bad in listOf(null, "", "not base64!", ConfigServer.encrypt("WRONGKEY", server.serverListJson))) {
            assertNull(DESUtil.decrypt(key, bad))
        }
        for (bad in listOf(null, "", "[{\"name\":")) assertNull(JsonTricks.getSimpleObject<List<SelectLineBean>>(bad, type))
        // A round trip: the server's encrypted list decrypts back to its JSON, and the second
        // entry parses as Japan.
        val json = DESUtil.decrypt(key, server.serverList)
        assertEquals(server.serverListJson, json)
        assertEquals("Japan", JsonTricks.getSimpleObject<List<SelectLineBean>>(json, type)!![1].name)
    }
}
