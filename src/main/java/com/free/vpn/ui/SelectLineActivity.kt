/*
 * Shows a list of server lines and returns the tapped one to the caller as the "selectLine" extra
 * with RESULT_OK. The lines come from a DES-encrypted JSON config. getSelectLineData decrypts and
 * parses whatever is in data, falls back to the copy cached through MmkvManager, and writes any
 * new non-empty config back to that cache. initView builds the adapter over selectLineListAll and
 * shows an interstitial ad. initData then fills that list through SelectLineViewModel, starts its
 * tcping tests and downloads a fresh config over OkHttp, while updateListAction from the view
 * model triggers adapter refreshes.
 */
package com.free.vpn.ui

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.util.Log
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.free.vpn.AppConfig
import com.free.vpn.R
import com.free.vpn.bean.SelectLineBean
import com.free.vpn.net.OkhttpUtils
import com.free.vpn.ui.adapter.SelectLineAdapter
import com.free.vpn.util.AdvertisingUtils
import com.free.vpn.util.DESUtil
import com.free.vpn.util.JsonTricks
import com.free.vpn.util.LogEventUtils
import com.free.vpn.util.MmkvManager
import com.free.vpn.viewmodel.SelectLineViewModel
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.gson.reflect.TypeToken
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response

class SelectLineActivity : BaseActivity() {
    /**
     * Raw encrypted config text, null until a cached or downloaded config is loaded; both the
     * network callback and getSelectLineData read and overwrite it.
     */
    var data:String?=null
    var selectLineList: List<SelectLineBean>? = null
    lateinit var selectLineListAll: MutableList<SelectLineBean>
    var advertisingUtils: AdvertisingUtils? = null
    val selectLineModel: SelectLineViewModel by lazy {
        ViewModelProvider(this).get(
            SelectLineViewModel::class.java
        )
    }
    lateinit var selectLineAdapter: SelectLineAdapter

    override fun initView() {
        // A single AdvertisingUtils is kept in AppConfig and is created here only when none exists
        // yet.
        if (AppConfig.advertisingUtils==null){
            AppConfig.advertisingUtils=AdvertisingUtils()
        }
        advertisingUtils = AppConfig.advertisingUtils
        findViewById<ImageView>(R.id.base_back).setOnClickListener {
            finish()
        }
        findViewById<ImageView>(R.id.base_back).setImageResource(R.drawable.icon_base_back)
        findViewById<TextView>(R.id.base_title).setText(getString(R.string.select_region))
        findViewById<RecyclerView>(R.id.recycler_view).layoutManager = LinearLayoutManager(this)

        // initData clears and refills this same list instance, so the adapter holding it sees the
        // changes once notifyDataSetChanged runs.
        selectLineListAll = mutableListOf<SelectLineBean>()
        selectLineAdapter = SelectLineAdapter(selectLineListAll,this)
        findViewById<RecyclerView>(R.id.recycler_view).adapter = selectLineAdapter
        selectLineAdapter.onItemClickListener = { position ->
            Log.e("TAGGG","position=="+position)
            if (position in 0..<selectLineListAll.size){
                val intent = Intent()
                intent.putExtra("selectLine", selectLineListAll.get(position))
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        }
        LogEventUtils.logEvent("ASD_Inter_Country_Change")
        advertisingUtils?.showInterstitial(this,object : FullScreenContentCallback() {
            override fun onAdShowedFullScreenContent() {
                LogEventUtils.logEvent("AD_Inter_Country_Change")
            }
        })
        selectLineModel.updateListAction.observe(this){
            selectLineAdapter.notifyDataSetChanged()
        }
    }



    /**
     * Uses the list and adapter from initView, so initView must have run first. The list is built
     * from the cached config, because data is still null here; the download below only updates
     * data and the cache.
     */
    override fun initData() {
        getSelectLineData()
        selectLineListAll.clear()
        selectLineListAll.addAll(selectLineModel.initSelectLineBeans(selectLineList))
        selectLineAdapter.notifyDataSetChanged()
        selectLineModel.clearTcpingTest()
        selectLineModel.testAllTcping(selectLineListAll)
        val request = Request.Builder()
            .url("https://config.example/master/config.txt")
        val okHttpClient = OkhttpUtils.initclient()
        val call = okHttpClient?.newCall(request.build())
        call?.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                Log.e("TAGGG","onFailure=="+e.message)
            }

            override fun onResponse(call: Call, response: Response) {
                Log.e("TAGGG","response=="+response.code)
                // Only a 200 response has its body read, and string() consumes that body; any
                // other code closes the response and leaves data unchanged.
                if (response.code == 200) {
                    data = response.body?.string()
                    getSelectLineData()
                } else {
                    response.close()
                }
            }
        })
    }

    private fun getSelectLineData() {
        val oldData = MmkvManager.decodeServerConfigList()
        // A null or empty data, as on the first load, is replaced by the cached config.
        if (TextUtils.isEmpty(data)){
            data=oldData
        }
        selectLineList =
            JsonTricks.getSimpleObject<List<SelectLineBean>>(
                DESUtil.decrypt("YOUR_DES_KEY", data),
                object : TypeToken<List<SelectLineBean?>?>() {}.type
            )
        // Fall back to the cached config when the current one yields no lines
        if (selectLineList.isNullOrEmpty() && !TextUtils.equals(data, oldData)) {
            // Retries once with the cached config. For example, if a download decrypts to no
            // lines, data becomes the cached text, the recursive call finds data equal to oldData,
            // and it does not recurse again.
            data = oldData
            getSelectLineData()
        }
        // Stores only a non-empty config that differs from the stored one. After a fallback, data
        // equals the cache, so a config that yields no lines is not written.
        if (!TextUtils.isEmpty(data) && !TextUtils.equals(data,MmkvManager.decodeServerConfigList())){
            MmkvManager.encodeServerConfigList(data!!)
        }
    }


    override fun onDestroy() {
        super.onDestroy()

    }

    override fun getLayout(): Int {
        return R.layout.activity_select_line
    }
}
