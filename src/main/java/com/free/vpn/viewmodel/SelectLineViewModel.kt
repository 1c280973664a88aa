/*
 * Prepares server lines for a selection list and measures their latency. Each line gets a flag
 * drawable chosen by country code, and extra type-1 entries are interleaved. testAllTcping probes
 * every usable line on an IO scope and posts that line's index to updateListAction on the main
 * thread. clearTcpingTest stops running probes and runs when the ViewModel is cleared.
 * getConfigServer reads server config from the API and falls back to stored config.
 */
package com.free.vpn.viewmodel

import android.text.TextUtils
import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.example.wujiang.model.api.ApiSuccessResponse
import com.free.vpn.R
import com.free.vpn.bean.SelectLineBean
import com.free.vpn.net.serviceApi
import com.free.vpn.util.MmkvManager
import com.free.vpn.util.Utils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SelectLineViewModel : ViewModel() {
    /**
     * Holds the position, within the list given to testAllTcping, of the line whose speed was just
     * set.
     */
    val updateListAction by lazy { MutableLiveData<Int>() }
    /**
     * This scope is not viewModelScope, so its probes stop only through clearTcpingTest.
     */
    private val tcpingTestScope by lazy { CoroutineScope(Dispatchers.IO) }

    fun initSelectLineBeans(selectLineList: List<SelectLineBean>?): List<SelectLineBean> {
        val selectLineBeans: MutableList<SelectLineBean> = ArrayList()
        if (selectLineList != null) {
            for (i in 0 until selectLineList.size) {
                val selectLineBean: SelectLineBean = selectLineList[i]

                // Codes without a branch keep whatever resImage the bean already had; the input
                // beans themselves are changed and reused.
                when (selectLineBean.country_code) {
                    "AU" -> selectLineBean.resImage = R.drawable.icon_australia
                    "CA" -> selectLineBean.resImage = R.drawable.icon_canada
                    "CN" -> selectLineBean.resImage = R.drawable.icon_china
                    "GE" -> selectLineBean.resImage = R.drawable.icon_germany
                    "IT" ->  selectLineBean.resImage = R.drawable.icon_yyyy
                    "JP" -> selectLineBean.resImage = R.drawable.icon_japan
                    "KO" -> selectLineBean.resImage = R.drawable.icon_korea
                    "SW" -> selectLineBean.resImage = R.drawable.icon_switzerland
                    "UK" ->  selectLineBean.resImage = R.drawable.icon_uk
                    "US" -> selectLineBean.resImage = R.drawable.icon_us
                    "AUTO" -> selectLineBean.resImage = R.drawable.icon_auto
                }
                selectLineBeans.add(selectLineBean)

                // Insert an extra type-1 entry after index 1 and then after every fourth line
                if (i==1){
                    Log.e("TAGGG", "index==" + i)
                    selectLineBeans.add(SelectLineBean(1))
                }else{
                    if ((i-1)%4==0){
                        Log.e("TAGGG", "index==" + i)
                        selectLineBeans.add(SelectLineBean(1))
                    }
                }
            }
        }
        return selectLineBeans
    }

    fun testAllTcping(selectLineList: List<SelectLineBean>) {
        for (i in 0 until selectLineList.size) {
            try {
                if (i >= selectLineList.size) {
                    break
                }

                val config = selectLineList[i]

                // Lines with no port or host are skipped and keep their old speed.
                if (config.remotePort == 0 || TextUtils.isEmpty(config.host)) {
                    continue
                }

                // Each line gets its own coroutine, so probes overlap and updates arrive in
                // completion order.
                tcpingTestScope.launch {
                    val testResult = Utils.tcping(config.host, config.remotePort)
                    // A child coroutine on Main is needed because LiveData.value may only be set
                    // on the main thread.
                    launch(Dispatchers.Main) {
                        config.speed = "${testResult}ms"
                        updateListAction.value = i
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onCleared() {
        clearTcpingTest()
        Log.e("com.vpn.master.safe.unlimited.proxy.free", "SelectLineModel ViewModel is cleared")
        super.onCleared()
    }

    fun clearTcpingTest() {
        // cancelChildren leaves the scope usable, so testAllTcping can run again afterwards.
        tcpingTestScope.coroutineContext[Job]?.cancelChildren()
        Utils.closeAllTcpSockets()
    }

    suspend fun getConfigServer(): String? {
        return withContext(Dispatchers.IO) {
            val serverConfig = serviceApi.serverConfig
            // Any non-success response falls back to the locally stored config.
            if (serverConfig is ApiSuccessResponse<*>) {
                serverConfig.data as String
            } else {
                MmkvManager.decodeServerConfigList()
            }
        }
    }
}
