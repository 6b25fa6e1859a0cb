package com.belvetec.ang.dto

/**
 * Server kinds the app can save. protocolName is the outbound protocol written to the V2Ray
 * config.
 */
enum class EConfigType(val protocolName: String) {
    VMESS("vmess"),
    SHADOWSOCKS("shadowsocks"),
    TROJAN("trojan")
}
