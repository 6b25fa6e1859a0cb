package com.belvetec.ang.service

import android.content.Context
import android.content.Intent
import com.google.gson.Gson
import com.belvetec.ang.core.V2RayCoreStandIn
import com.belvetec.ang.dto.V2rayConfig
import com.belvetec.ang.util.MmkvManager

/**
 * Starts the V2Ray service and holds the core it runs. The core is kept here rather than in the
 * service, so whichever service instance answers a message reports the same state.
 */
object V2RayServiceManager {
    private val core = V2RayCoreStandIn()

    val isRunning: Boolean
        get() = core.isRunning

    fun startV2Ray(context: Context) {
        context.startService(Intent(context, V2RayVpnService::class.java))
    }

    /**
     * (Re)starts the core with the selected server. False when no server is selected or the core
     * refuses the config.
     */
    fun startCore(): Boolean {
        core.stop()
        val outbound = MmkvManager.decodeSelectedServerConfig()?.outboundBean ?: return false
        val config = V2rayConfig(outbounds = listOf(outbound))
        return core.start(Gson().toJson(config))
    }

    fun stopCore() {
        core.stop()
    }
}
