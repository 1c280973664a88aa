/*
 * Tracks the VPN service's state for the UI through LiveData fed by a broadcast receiver, runs
 * ping and socket-close work on background coroutines, saves custom server configs and fetches an
 * encrypted ad config. startListenBroadcast must be called before state broadcasts reach
 * isRunning. onCleared undoes that registration and shuts down the test work.
 */
package com.free.vpn.viewmodel

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.text.TextUtils
import android.util.Log

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.free.vpn.AngApplication
import com.free.vpn.AppConfig
import com.free.vpn.bean.AdBean
import com.free.vpn.dto.EConfigType
import com.free.vpn.dto.ServerConfig
import com.free.vpn.dto.V2rayConfig
import com.free.vpn.net.OkhttpUtils
import com.free.vpn.util.DESUtil
import com.free.vpn.util.JsonTricks
import com.free.vpn.util.MessageUtil
import com.free.vpn.util.MmkvManager
import com.free.vpn.util.Utils
import com.google.gson.Gson

import java.io.IOException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch

import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response

class MainViewModel : ViewModel() {
    /**
     * State codes: the receiver writes 0 for stopped and 1 for running, and it leaves a value of 2
     * in place on running messages. Only updataConnectStatu can set any other value.
     */
    val isRunning by lazy { MutableLiveData<Int>() }
    val updateTestPingResultAction by lazy { MutableLiveData<Boolean>() }
    private val tcpingTestScope by lazy { CoroutineScope(Dispatchers.IO) }
    /**
     * Guards unregisterReceiver in onCleared, because Android throws IllegalArgumentException when
     * unregistering a receiver that was never registered.
     */
    var isRegister:Boolean = false



    fun startListenBroadcast() {
        Log.e("TAGGG", "startListenBroadcast")
        isRegister = true
        // The receiver is registered before the service is asked to register this client, so state
        // replies sent in response are not missed.
        AngApplication.context.registerReceiver(mMsgReceiver, IntentFilter(AppConfig.BROADCAST_ACTION_ACTIVITY))
        MessageUtil.sendMsg2Service(AngApplication.context, AppConfig.MSG_REGISTER_CLIENT, "")
    }

    private val mMsgReceiver = object : BroadcastReceiver() {
        override fun onReceive(ctx: Context, intent: Intent?) {
            // A null intent yields null, so no branch runs.
            when (intent?.getIntExtra("key", 0)) {
                AppConfig.MSG_STATE_RUNNING -> {
                    Log.e("TAGGG", "MSG_STATE_RUNNING   isRunning.value==${isRunning.value}")
                    // Example: from 0, MSG_STATE_RUNNING sets 1; from 2 it stays 2.
                    if (isRunning.value != 2) {
                        isRunning.value = 1
                    }
                }

                AppConfig.MSG_STATE_NOT_RUNNING -> {
                    Log.e("TAGGG", "MSG_STATE_NOT_RUNNING   isRunning.value==${isRunning.value}")
                    // Not running, stop success and start failure all reset to 0 unconditionally,
                    // even from 2.
                    isRunning.value = 0
                }

                AppConfig.MSG_STATE_START_SUCCESS -> {
                    Log.e("TAGGG", "MSG_STATE_START_SUCCESS   isRunning.value==${isRunning.value}")
                    if (isRunning.value != 2) {
                        isRunning.value = 1
                    }

                }

                AppConfig.MSG_STATE_STOP_SUCCESS -> {
                    Log.e("TAGGG", "MSG_STATE_STOP_SUCCESS   isRunning.value==${isRunning.value}")
                    isRunning.value = 0
                }

                AppConfig.MSG_STATE_START_FAILURE -> {
                    Log.e("TAGGG", "MSG_STATE_START_FAILURE   isRunning.value==${isRunning.value}")
                    isRunning.value = 0
                }
            }
        }
    }

    override fun onCleared() {
        if(isRegister){
            AngApplication.context.unregisterReceiver(mMsgReceiver)
        }
        // Cancels only the children, leaving the scope's Job itself active.
        tcpingTestScope.coroutineContext[Job]?.cancelChildren()
        // closeConnTest launches on GlobalScope, so that work can finish after the ViewModel is
        // gone.
        closeConnTest();
        Utils.closeAllTcpSockets()
        Log.i("com.vpn.master.safe.unlimited.proxy.free", "Main ViewModel is cleared")
        super.onCleared()
    }

    fun appendCustomConfigServer(server: String) {
        val serverConfig = ServerConfig.create(EConfigType.CUSTOM)
        // Remarks is the current epoch millis as text, e.g. "1700000000000". Malformed JSON makes
        // Gson throw to the caller before anything is saved.
        serverConfig.remarks = System.currentTimeMillis().toString()
        serverConfig.fullConfig = Gson().fromJson(server, V2rayConfig::class.java)
        MmkvManager.encodeServerConfig(serverConfig)
    }

    /**
     * Real ping test
     */
    fun testCurrentServerRealPing2() {
        // Runs on GlobalScope, so it is not cancelled with the ViewModel. The result is posted
        // from Main because LiveData.value may only be set on the main thread.
        GlobalScope.launch(Dispatchers.IO) {
            val result = Utils.pingConnect(AngApplication.context, 10808)
            launch(Dispatchers.Main) {
                updateTestPingResultAction.value = result
            }
        }
    }

    /**
     * 关闭socket
     */
    fun closeConnTest() {
        Log.e("TAGGG", "MainViewModel closeConnTest")
        GlobalScope.launch(Dispatchers.IO) {
            Utils.closeConnTest()
        }

    }

    fun updataConnectStatu(connectStatu: Int) {
        // Uses the value setter, so callers must be on the main thread.
        isRunning.value = connectStatu
    }

    fun getAdData(){

        val builder = Request.Builder()
            .url("https://config.example/master/adconfig4.txt")
        val initclient = OkhttpUtils.initclient()
        // Callbacks run on an OkHttp worker thread. When initclient returns null, no request is
        // made.
        initclient?.newCall(builder.build())?.enqueue(object :Callback{
            override fun onFailure(call: Call, e: IOException) {
                Log.e("TAGGG","onFailure=="+e.message)
            }

            override fun onResponse(call: Call, response: Response) {
                Log.e("TAGGG","response=="+response.code)
                if (response.code == 200){
                    // string() reads the whole body and closes the response. The else branch
                    // closes it for non-200 codes.
                    val encrypted =response.body?.string()
                    if (!TextUtils.isEmpty(encrypted)){
                        // The raw encrypted text is compared with the stored copy, so decrypting
                        // and saving happen only when the fetched config differs from the last
                        // saved one.
                        if (!TextUtils.equals(encrypted,MmkvManager.decodeAdConfigList())){
                            val content = DESUtil.decrypt("DES_KEY_PLACEHOLDER", encrypted)
                            val rootBean =
                                JsonTricks.getSimpleObject(content, AdBean::class.java)
                            // The encrypted text is stored rather than the decrypted content, so
                            // the next fetch compares like with like.
                            MmkvManager.encodeAdConfigList(encrypted!!)
                        }
                    }
                } else {
                    response.close()
                }
            }
        })
    }
}
