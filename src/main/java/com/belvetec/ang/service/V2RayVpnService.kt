package com.belvetec.ang.service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.VpnService
import android.os.Build

import com.belvetec.ang.util.MessageUtil

/**
 * VPN-mode V2Ray service. Each start runs the core with the selected server and answers 31 or 32.
 * While it lives it takes MessageUtil's messages: 1 is answered with 11 or 12, 4 stops the core,
 * answers 41 and ends the service. No tun interface is opened: the core here carries no traffic,
 * so a tun would only cut the device off.
 */
class V2RayVpnService : VpnService() {
    private val mMsgReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(ctx: Context?, intent: Intent?) {
            when (intent?.getIntExtra("key", 0)) {
                MessageUtil.MSG_REGISTER_CLIENT -> {
                    val state = if (V2RayServiceManager.isRunning) {
                        MessageUtil.MSG_STATE_RUNNING
                    } else {
                        MessageUtil.MSG_STATE_NOT_RUNNING
                    }
                    MessageUtil.sendMsg2UI(this@V2RayVpnService, state, "")
                }
                MessageUtil.MSG_STATE_STOP -> {
                    V2RayServiceManager.stopCore()
                    MessageUtil.sendMsg2UI(this@V2RayVpnService, MessageUtil.MSG_STATE_STOP_SUCCESS, "")
                    stopSelf()
                }
            }
        }
    }

    override fun onCreate() {
        super.onCreate()
        val filter = IntentFilter(MessageUtil.ACTION_SERVICE)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mMsgReceiver, filter, RECEIVER_NOT_EXPORTED)
        } else {
            registerReceiver(mMsgReceiver, filter)
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (V2RayServiceManager.startCore()) {
            MessageUtil.sendMsg2UI(this, MessageUtil.MSG_STATE_START_SUCCESS, "")
        } else {
            MessageUtil.sendMsg2UI(this, MessageUtil.MSG_STATE_START_FAILURE, "")
            stopSelf()
        }
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        unregisterReceiver(mMsgReceiver)
        V2RayServiceManager.stopCore()
        super.onDestroy()
    }
}
