package com.belvetec.ang.dto

/**
 * One saved server: the proxy outbound of the V2Ray config. Stored as JSON by MmkvManager, so
 * every field has a default (Gson then uses the no-argument constructor).
 */
data class ServerConfig(val outboundBean: V2rayConfig.OutboundBean? = null) {
    companion object {
        /**
         * A blank server of the given kind: VMess gets one vnext entry with one user, Shadowsocks
         * and Trojan one servers entry; each gets stream settings.
         */
        fun create(configType: EConfigType): ServerConfig {
            val settings = when (configType) {
                EConfigType.VMESS -> V2rayConfig.OutboundBean.OutSettingsBean(
                    vnext = listOf(
                        V2rayConfig.OutboundBean.OutSettingsBean.VnextBean(
                            users = listOf(V2rayConfig.OutboundBean.OutSettingsBean.VnextBean.UsersBean())
                        )
                    )
                )
                EConfigType.SHADOWSOCKS, EConfigType.TROJAN -> V2rayConfig.OutboundBean.OutSettingsBean(
                    servers = listOf(V2rayConfig.OutboundBean.OutSettingsBean.ServersBean())
                )
            }
            return ServerConfig(
                V2rayConfig.OutboundBean(
                    protocol = configType.protocolName,
                    settings = settings,
                    streamSettings = V2rayConfig.OutboundBean.StreamSettingsBean()
                )
            )
        }
    }
}
