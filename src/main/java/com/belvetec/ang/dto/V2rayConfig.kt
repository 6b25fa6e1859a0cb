package com.belvetec.ang.dto

import com.google.gson.annotations.SerializedName

/**
 * The V2Ray JSON config handed to the core, written with Gson: one local socks inbound and the
 * outbounds. Null fields are left out of the JSON.
 */
data class V2rayConfig(
    val inbounds: List<InboundBean> = listOf(InboundBean()),
    val outbounds: List<OutboundBean> = listOf()
) {
    /**
     * Local socks entry point that the VPN side feeds.
     */
    data class InboundBean(
        val tag: String = "socks",
        val port: Int = 10808,
        val listen: String = "127.0.0.1",
        val protocol: String = "socks",
        val settings: InSettingsBean = InSettingsBean()
    ) {
        data class InSettingsBean(val auth: String = "noauth", val udp: Boolean = true)
    }

    data class OutboundBean(
        val tag: String = "proxy",
        val protocol: String = "",
        val settings: OutSettingsBean? = null,
        val streamSettings: StreamSettingsBean? = null
    ) {
        /**
         * VMess uses vnext, Shadowsocks and Trojan use servers.
         */
        data class OutSettingsBean(
            val vnext: List<VnextBean>? = null,
            val servers: List<ServersBean>? = null
        ) {
            data class VnextBean(
                var address: String = "",
                var port: Int = 443,
                val users: List<UsersBean> = listOf()
            ) {
                data class UsersBean(
                    var id: String = "",
                    var alterId: Int = 0,
                    var security: String = "auto"
                )
            }

            /**
             * method is the Shadowsocks cipher; Trojan leaves it null.
             */
            data class ServersBean(
                var address: String = "",
                var port: Int = 443,
                var password: String = "",
                var method: String? = null
            )
        }

        data class StreamSettingsBean(
            var network: String = "tcp",
            var security: String = "",
            var tcpSettings: TcpSettingsBean? = null,
            var wsSettings: WsSettingsBean? = null,
            var tlsSettings: TlsSettingsBean? = null
        ) {
            data class TcpSettingsBean(val header: HeaderBean = HeaderBean()) {
                data class HeaderBean(val type: String = "none")
            }

            data class WsSettingsBean(val path: String = "/", val headers: HeadersBean = HeadersBean()) {
                data class HeadersBean(@field:SerializedName("Host") val host: String = "")
            }

            data class TlsSettingsBean(
                val allowInsecure: Boolean = false,
                val serverName: String? = null,
                val fingerprint: String? = null,
                val alpn: List<String>? = null
            )

            /**
             * Sets the transport and returns the SNI it implies: the ws Host header, blank for
             * tcp. Only tcp and ws are built; seed, quicSecurity, key, mode and serviceName belong
             * to the kcp, quic and grpc transports, which this app never selects.
             */
            @Suppress("UNUSED_PARAMETER")
            fun populateTransportSettings(
                transport: String,
                headerType: String?,
                host: String?,
                path: String?,
                seed: String?,
                quicSecurity: String?,
                key: String?,
                mode: String?,
                serviceName: String?
            ): String {
                var sni = ""
                network = transport
                tcpSettings = null
                wsSettings = null
                when (transport) {
                    "tcp" -> {
                        tcpSettings = TcpSettingsBean(
                            TcpSettingsBean.HeaderBean(headerType.orEmpty().ifBlank { "none" })
                        )
                    }
                    "ws" -> {
                        val wsHost = host.orEmpty()
                        wsSettings = WsSettingsBean(
                            path.orEmpty().ifBlank { "/" },
                            WsSettingsBean.HeadersBean(wsHost)
                        )
                        sni = wsHost
                    }
                }
                return sni
            }

            /**
             * TLS settings are kept only for "tls"; a blank SNI leaves the server name out, so the
             * core uses the server address.
             */
            fun populateTlsSettings(
                streamSecurity: String,
                allowInsecure: Boolean,
                sni: String,
                fingerprint: String?,
                alpns: List<String>?
            ) {
                security = streamSecurity
                tlsSettings = if (streamSecurity == "tls") {
                    TlsSettingsBean(allowInsecure, sni.ifBlank { null }, fingerprint, alpns)
                } else {
                    null
                }
            }
        }
    }
}
