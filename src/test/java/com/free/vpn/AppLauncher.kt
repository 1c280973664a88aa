package com.free.vpn

import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.free.vpn.net.OkhttpUtils
import com.free.vpn.ui.SelectLineActivity
import com.free.vpn.util.MmkvManager
import com.free.vpn.viewmodel.MainViewModel
import configserver.ConfigServer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Starts the app as its host would (the README's start command, not part of the test run): the
 * config server stand-in on this machine, Robolectric's AngApplication from the manifest, then the
 * launcher screen, which it prints. The screen reads the cached config, and its refresh fills the
 * cache, so the screen is opened a second time once the refresh has landed.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1000dp")
class AppLauncher {
    @Test
    fun start() {
        val server = ConfigServer()
        OkhttpUtils.client = server.client()
        try {
            // The main screen, which is not in this code, fetches the ad config; do that fetch here.
            MainViewModel().getAdData()
            waitUntil { MmkvManager.decodeAdConfigList() == server.adConfig }
            val first = Robolectric.buildActivity(SelectLineActivity::class.java).setup()
            waitUntil { MmkvManager.decodeServerConfigList() == server.serverList }
            first.pause().stop().destroy()
            val controller = Robolectric.buildActivity(SelectLineActivity::class.java).setup()
            val activity = controller.get()
            waitUntil { activity.selectLineListAll.all { it.layoutType != 0 || it.speed != "-1ms" || it.remotePort == 1 } }
            printScreen(activity)
        } finally {
            server.stop()
        }
    }

    private fun waitUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) break
            Thread.sleep(50)
        }
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun printScreen(activity: SelectLineActivity) {
        println("=== " + activity.findViewById<TextView>(R.id.base_title).text + " ===")
        val list = activity.findViewById<RecyclerView>(R.id.recycler_view)
        for (i in 0 until list.childCount) {
            val row = list.getChildAt(i)
            val name = row.findViewById<TextView>(R.id.coutryName)
            if (name != null) {
                println(String.format("%-16s %8s", name.text, row.findViewById<TextView>(R.id.speed).text))
            } else {
                val headline = row.findViewById<TextView>(R.id.ad_headline)
                println("[ad] " + (headline?.text ?: "(no fill)"))
            }
        }
    }
}
