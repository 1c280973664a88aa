/*
 * Tracks whether the VPN service is running and runs connection ping tests for the splash screen.
 * Calling startListenBroadcast registers a receiver for activity broadcasts and then sends a
 * register-client message to the service. Each state broadcast updates isRunning, which observers
 * read. onCleared undoes this by unregistering the receiver and closing the connection test and
 * sockets.
 */
package com.free.vpn.viewmodel

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.free.vpn.AngApplication
import com.free.vpn.AppConfig
import com.free.vpn.util.MessageUtil
import com.free.vpn.util.Utils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class SplaViewModel : ViewModel() {
    /**
     * Holds 1 or 0 as set by the receiver, and stays null until the first matching broadcast.
     */
    val isRunning by lazy { MutableLiveData<Int>() }
    val updateTestPingResultAction by lazy { MutableLiveData<Boolean>() }

    /**
     * Broadcast receiver
     */
    private val mMsgReceiver = object : BroadcastReceiver() {
        override fun onReceive(ctx: Context, intent: Intent?) {
            // A null intent or a missing "key" extra matches no branch, so isRunning stays
            // unchanged. RUNNING and START_SUCCESS set it to 1; the other states set it to 0.
            when (intent?.getIntExtra("key", 0)) {
                AppConfig.MSG_STATE_RUNNING -> {
                    isRunning.value = 1
                }

                AppConfig.MSG_STATE_NOT_RUNNING -> {
                    isRunning.value = 0
                }

                AppConfig.MSG_STATE_START_SUCCESS -> {
                    isRunning.value = 1
                }

                AppConfig.MSG_STATE_START_FAILURE -> {
                    isRunning.value = 0
                }

                AppConfig.MSG_STATE_STOP_SUCCESS -> {
                    isRunning.value = 0
                }
            }
        }
    }

    fun startListenBroadcast() {
        AngApplication.context
            .registerReceiver(mMsgReceiver, IntentFilter(AppConfig.BROADCAST_ACTION_ACTIVITY))
        // The receiver is registered first, because Android does not deliver a broadcast sent
        // before registration.
        MessageUtil.sendMsg2Service(AngApplication.context, AppConfig.MSG_REGISTER_CLIENT, "")
    }

    override fun onCleared() {
        // This needs startListenBroadcast to have run first, since unregistering a receiver that
        // was never registered throws IllegalArgumentException.
        AngApplication.context.unregisterReceiver(mMsgReceiver)
        closeConnTest()
        Utils.closeAllTcpSockets()
        Log.e("com.vpn.master.safe.unlimited.proxy.free", "SplaModel is cleared")
        super.onCleared()
    }

    /**
     * Closes the connection test in the background.
     */
    fun closeConnTest() {
        Log.e("TAGGG", "closeConnTest")
        // GlobalScope keeps the work alive after the ViewModel is cleared, so the call from
        // onCleared still runs to completion.
        GlobalScope.launch(Dispatchers.IO) {
            Utils.closeConnTest()
        }
    }

    /**
     * Tests the connection through the local socks port and posts the result.
     */
    fun testCurrentServerRealPing2() {
        GlobalScope.launch(Dispatchers.IO) {
            val result =
                Utils.pingConnect(AngApplication.context, 10808, 2500)
            // The result is set back on Main because LiveData.value may only be assigned on the
            // main thread.
            launch(Dispatchers.Main) {
                updateTestPingResultAction.value = result
            }
        }
    }


}
