/*
 * Tests SelectLineActivity and SelectLineViewModel against TestSupport's server, with the server
 * list and ad config cached before each test. The tests open the activity, idle until the wanted
 * rows are laid out, then check the titles, flags, ad rows, ping times, the line returned by a tap
 * and the analytics events logged. setUp also clears the ad caches and the log, so event checks
 * see only the current test.
 */
package com.free.vpn

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.free.vpn.bean.SelectLineBean
import com.free.vpn.net.OkhttpUtils
import com.free.vpn.ui.SelectLineActivity
import com.free.vpn.util.MmkvManager
import com.free.vpn.viewmodel.SelectLineViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog

/**
 * The tall screen lets the list lay out rows through position 7, which several tests wait for.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1000dp")
class SelectLineTest {
    private val server = TestSupport.server

    @Before
    fun setUp() {
        TestSupport.routeToServer()
        AppConfig.failedInterstitialAd = null
        AppConfig.failedNativeAd_320_50 = null
        AppConfig.advertisingUtils = null
        AppConfig.connectSuccess = false
        AppConfig.deftAdBean = null
        MmkvManager.encodeServerConfigList(server.serverList)
        MmkvManager.encodeAdConfigList(server.adConfig)
        ShadowLog.clear()
    }

    private fun open() = Robolectric.buildActivity(SelectLineActivity::class.java).setup().get()

    private fun row(a: Activity, pos: Int) =
        a.findViewById<RecyclerView>(R.id.recycler_view).findViewHolderForAdapterPosition(pos)?.itemView

    private fun text(a: Activity, pos: Int, id: Int) = row(a, pos)?.findViewById<TextView>(id)?.text?.toString()

    /**
     * Log lines read "event NAME {...}", so the second word is the event name.
     */
    private fun events() = ShadowLog.getLogsForTag("FirebaseAnalytics").map { it.msg.split(" ")[1] }

    @Test
    fun opensWithTitleLinesFlagsAndAdRows() {
        val a = open()
        assertTrue(TestSupport.idleUntil { row(a, 7) != null })
        assertEquals("Select Region", a.findViewById<TextView>(R.id.base_title).text.toString())
        assertEquals(
            listOf("United States", "Japan", null, "Germany", "United Kingdom", "Canada", "Auto", null),
            (0..7).map { text(a, it, R.id.coutryName) })
        val flag = row(a, 0)!!.findViewById<ImageView>(R.id.country_image).drawable
        assertEquals(R.drawable.icon_us, shadowOf(flag).createdFromResId)
        a.findViewById<View>(R.id.base_back).performClick()
        assertTrue(a.isFinishing)
    }

    @Test
    fun refreshCachesConfigAndKeepsCacheOnBadBody() {
        MmkvManager.encodeServerConfigList("")
        // An empty cache opens an empty list, and the refresh then stores the server's list.
        assertTrue(open().selectLineListAll.isEmpty())
        assertTrue(TestSupport.idleUntil { MmkvManager.decodeServerConfigList() == server.serverList })

        val bad = fixedBodyClient("not a config")
        OkhttpUtils.client = bad
        open()
        // Waits until the fixed-body client has no running or queued calls, so the refresh has
        // finished before the cache is checked.
        assertTrue(TestSupport.idleUntil { bad.dispatcher.runningCallsCount() + bad.dispatcher.queuedCallsCount() == 0 })
        // A body that is not a config leaves the cached list unchanged.
        assertEquals(server.serverList, MmkvManager.decodeServerConfigList())
    }

    @Test
    fun pingShowsTimesForListeningPorts() {
        val a = open()
        val ms = Regex("^\\d+ms$")
        // Reads the speed of each line row and replaces a millisecond time with "n"; the lines at
        // positions 1 and 5 show -1ms.
        val speeds = { listOf(0, 1, 3, 4, 5, 6).map { text(a, it, R.id.speed)?.replace(ms, "n") } }
        assertTrue(TestSupport.idleUntil { speeds() == listOf("n", "-1ms", "n", "n", "-1ms", "n") })
    }

    @Test
    fun pingSkipsLinesWithoutHostOrPortAndClearCancels() {
        // "?" marks a line whose speed was never set.
        fun line(host: String, port: Int) = SelectLineBean(0).apply { this.host = host; remotePort = port; speed = "?" }
        val vm = SelectLineViewModel()
        val cancelled = line("127.0.0.1", server.port)
        vm.testAllTcping(listOf(cancelled))
        // Clearing right after the start cancels that test, so its line keeps "?".
        vm.clearTcpingTest()
        val lines = listOf(line("", server.port), line("127.0.0.1", 0), line("127.0.0.1", server.port), line("127.0.0.1", 1))
        vm.testAllTcping(lines)
        assertTrue(TestSupport.idleUntil { lines[2].speed != "?" && lines[3].speed == "-1ms" })
        // A line with an empty host or port 0 is skipped; port 1 gets -1ms.
        assertEquals(listOf("?", "?", "?"), listOf(cancelled, lines[0], lines[1]).map { it.speed })
    }

    @Test
    fun tappingLineReturnsItAndNoPositionReturnsNothing() {
        val a = open()
        assertTrue(TestSupport.idleUntil { row(a, 1) != null })
        row(a, 1)!!.performClick()
        assertTrue(a.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(a).resultCode)
        assertEquals("Japan", (shadowOf(a).resultIntent.getSerializableExtra("selectLine") as SelectLineBean).name)

        val b = open()
        // A click with NO_POSITION neither finishes the activity nor sets a result.
        b.selectLineAdapter.onItemClickListener!!(RecyclerView.NO_POSITION)
        assertFalse(b.isFinishing)
        assertNull(shadowOf(b).resultIntent)
    }

    @Test
    fun interstitialShownOnOpenOnceCached() {
        open()
        assertTrue(events().contains("ASD_Inter_Country_Change"))
        // With the cache empty, the first open logs only the attempt, ASD_Inter_Country_Change,
        // and no AD event.
        assertFalse(events().contains("AD_Inter_Country_Change"))
        assertTrue(TestSupport.idleUntil { AppConfig.failedInterstitialAd?.isNotEmpty() == true })
        open()
        // The second open finds the loaded ad and logs AD_Inter_Country_Change.
        assertTrue(events().contains("AD_Inter_Country_Change"))
    }

    @Test
    fun adRowLoadsNativeAdOnce() {
        val a = open()
        val ad = "Test ad ca-app-pub-1000000000000001/1000000003"
        assertTrue(TestSupport.idleUntil { text(a, 2, R.id.ad_headline) == ad && row(a, 7) != null })
        // Rebinding every row keeps the loaded ad in place.
        a.selectLineAdapter.notifyDataSetChanged()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(ad, text(a, 2, R.id.ad_headline))
        // Two ASD_Nat_Country events are logged in all; the rebind adds none.
        assertEquals(2, events().count { it == "ASD_Nat_Country" })
    }
}
