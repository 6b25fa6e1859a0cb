/*
 * Connects Android screens to a V2Ray proxy service: it starts the service once the system grants
 * VPN consent, stops it, and tracks whether it is running from broadcast messages. It also writes
 * VMess, Shadowsocks and Trojan server settings into MMKV storage under the guid from the
 * launching intent. A start only goes ahead when a selected server is stored. The broadcast
 * receiver is registered on each resume and removed on each pause. Each setter reads the stored
 * config or creates a new one, changes its fields in place, then encodes it back.
 */
package com.belvetec.ang

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.VpnService

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.MutableLiveData

import com.tencent.mmkv.MMKV
import com.belvetec.ang.dto.EConfigType
import com.belvetec.ang.dto.ServerConfig
import com.belvetec.ang.dto.V2rayConfig
import com.belvetec.ang.service.V2RayServiceManager
import com.belvetec.ang.util.MessageUtil
import com.belvetec.ang.util.MmkvManager

import io.velvato.ui.BaseActvity
import io.velvato.utils.Utils

/**
 * Base activity that starts, stops and configures the V2Ray service
 * */
abstract class KotlinWrapper: BaseActvity(){
    /********************* V2ray Fields  *********************/
    val requestVpnPermission: ActivityResultLauncher<Intent> =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) {
            // The launcher is created in a field initializer because AndroidX requires
            // registration before the activity is started. Only RESULT_OK continues, so a denied
            // or cancelled consent dialog leaves the service stopped.
            if (it.resultCode == RESULT_OK) {
                startV2ray()
            }
        }
    /**
     * Holds null until the first resume sets it to false or a state broadcast arrives.
     */
    val isRunning by lazy { MutableLiveData<Boolean>() }
    /**
     * A missing "guid" extra becomes an empty string. Every setter below then reads and writes
     * under that same key.
     */
    val editGuid: String by lazy {
        intent.getStringExtra("guid").orEmpty()
    }
    /**
     * Multi-process mode lets other processes of the app open the same stores.
     */
    val mainStorage by lazy { MMKV.mmkvWithID("MAIN", MMKV.MULTI_PROCESS_MODE) }
    val settingsStorage by lazy { MMKV.mmkvWithID("SETTING", MMKV.MULTI_PROCESS_MODE) }
    /**
     * Any key not matched below, including a missing extra that defaults to 0, leaves isRunning
     * unchanged.
     */
    private val mMsgReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(ctx: Context?, intent: Intent?) {
            // Service state messages: 11 and 31 mean running, 12, 32 and 41 mean stopped
            when (intent?.getIntExtra("key", 0)) {
                MessageUtil.MSG_STATE_RUNNING -> {
                    isRunning.value = true
                }
                MessageUtil.MSG_STATE_NOT_RUNNING -> {
                    isRunning.value = false
                }
                MessageUtil.MSG_STATE_START_SUCCESS -> {
                    isRunning.value = true
                }
                MessageUtil.MSG_STATE_START_FAILURE -> {
                    isRunning.value = false
                }
                MessageUtil.MSG_STATE_STOP_SUCCESS -> {
                    isRunning.value = false
                }
                61 -> {

                }
            }
        }
    }

    /********************* V2ray Methods  *********************/
    override fun onResume() {
        // Together with onPause, this registers exactly one receiver per resume and pause pair.
        startListenBroadcast()
        super.onResume()
    }

    override fun onPause() {
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so it must stay paired with the register in onResume.
        stopListenBroadcast()
        super.onPause()
    }

    fun startvpn() {
        // When no "pref_mode" is stored, decodeString returns null and the mode falls back to
        // "VPN". Only VPN mode needs system consent.
        val mode = settingsStorage?.decodeString("pref_mode") ?: "VPN"
        if (mode == "VPN") {
            // prepare returns null when consent is already held. Otherwise it returns the system
            // dialog intent, whose result comes back through requestVpnPermission.
            val intent = VpnService.prepare(this)
            if (intent == null) {
                startV2ray()
            } else {
                requestVpnPermission.launch(intent)
            }
        } else {
            startV2ray()
        }
    }

    fun startV2ray() {
        // A missing or empty SELECTED_SERVER turns the start into a silent no-op.
        if (mainStorage?.decodeString("SELECTED_SERVER").isNullOrEmpty()) {
            return
        }
        V2RayServiceManager.startV2Ray(this)
    }

    fun stopV2ray() {
        // This Utils is the io.velvato class; the next line uses the com.belvetec.ang one.
        Utils.v2rayActID =""
        com.belvetec.ang.util.Utils.stopVService(this)
    }

    fun clearStorage() {
        // Wiping both stores also removes SELECTED_SERVER, so startV2ray does nothing until a
        // server is selected again.
        mainStorage.clearAll()
        settingsStorage.clearAll()
    }

    private fun saveStreamSettingsforVMESS(streamSetting: V2rayConfig.OutboundBean.StreamSettingsBean) {
        // Sets a websocket transport with every other field empty. The returned value is the SNI
        // candidate used for TLS below.
        val net="ws"
        val transportSni = streamSetting.populateTransportSettings(
            net,
            "",
            "",
            "",
            "",
            "",
            "",
            "ws",
            ""
        )


        val streamSecurity = "tls"
        val sni = ""
        // Because sni is always "", ifBlank always passes transportSni through.
        streamSetting.populateTlsSettings(
            streamSecurity,
            false,
            sni.ifBlank { transportSni },
            null,
            null
        )

    }
    private fun saveStreamSettingsforTrojan(streamSetting: V2rayConfig.OutboundBean.StreamSettingsBean) {
        val network="tcp"
       val headerType="none"
        val transportSni = streamSetting.populateTransportSettings(
            network,
            headerType,
            "",
            "",
            "",
            "",
            "",
            "tcp",
            ""
        )


        val streamSecurity = "tls"
        val sni = ""
        streamSetting.populateTlsSettings(
            streamSecurity,
            false,
            sni.ifBlank { transportSni },
            null,
            null
        )

    }
    /**
     * The stream settings are changed in memory only. They are persisted only if the config has a
     * first vnext entry, because the single encode happens inside saveVMESS.
     */
    fun setVmessServer(address:String,id:String,port:Int){
        val config = MmkvManager.decodeServerConfig(editGuid)
                ?: ServerConfig.create(EConfigType.VMESS)
        config.outboundBean?.streamSettings?.let { saveStreamSettingsforVMESS(it) }
        config.outboundBean?.settings?.vnext?.get(0)?.let { saveVMESS(it,config,address,id,port) }
    }
    private fun saveVMESS(vnext: V2rayConfig.OutboundBean.OutSettingsBean.VnextBean,config: ServerConfig,address:String,id:String,port:Int) {
        vnext.address = address
        vnext.users[0].id = id
        vnext.port = port

        // Only users[0] is edited, and alterId is fixed at 0.
        vnext.users[0].alterId = 0

        vnext.users[0].security = "auto"

        MmkvManager.encodeServerConfig(editGuid, config)
    }
    fun setShadowServer(address:String,pass:String,port: Int,method:String){
        val config = MmkvManager.decodeServerConfig(editGuid)
                ?: ServerConfig.create(EConfigType.SHADOWSOCKS)
       // Only the first server entry is edited. If it is absent, nothing is written.
       val server= config.outboundBean?.settings?.servers?.get(0)
        if (server != null) {
            saveShadow(server,config,address,pass,port,method)
        }
    }

    private fun saveShadow(server: V2rayConfig.OutboundBean.OutSettingsBean.ServersBean, config: ServerConfig, address: String, pass: String, port: Int,method:String) {
        server.address = address
        server.password = pass
        server.port = port
        server.method = method
        MmkvManager.encodeServerConfig(editGuid, config)

    }
    fun setTROJANServer(address:String,pass:String,port: Int){
        val config = MmkvManager.decodeServerConfig(editGuid)
                ?: ServerConfig.create(EConfigType.TROJAN)
        // The stream settings are patched before saveTROJAN, so its one encode stores both the
        // stream and server changes.
        config.outboundBean?.streamSettings?.let { saveStreamSettingsforTrojan(it) }
        val server= config.outboundBean?.settings?.servers?.get(0)
        if (server != null) {
            saveTROJAN(server,config,address,pass,port)
        }
    }

    private fun saveTROJAN(server: V2rayConfig.OutboundBean.OutSettingsBean.ServersBean, config: ServerConfig, address: String, pass: String, port: Int) {
        server.address = address
        server.password = pass
        server.port = port
        MmkvManager.encodeServerConfig(editGuid, config)

    }
    private fun startListenBroadcast() {
        // The reset hides any state left from an earlier session. The register message is sent
        // after registering, so that state messages arriving afterwards are caught.
        isRunning.value = false
        val mFilter = IntentFilter("com.belvetec.ang.action.activity")
        registerReceiver(mMsgReceiver, mFilter)
        MessageUtil.sendMsg2Service(application, MessageUtil.MSG_REGISTER_CLIENT, "")
    }

    private fun stopListenBroadcast() {
        unregisterReceiver(mMsgReceiver)
    }
}
