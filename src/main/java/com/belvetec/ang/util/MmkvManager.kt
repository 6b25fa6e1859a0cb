package com.belvetec.ang.util

import com.google.gson.Gson
import com.tencent.mmkv.MMKV
import com.belvetec.ang.dto.ServerConfig
import java.util.UUID

/**
 * Server configs are kept as JSON in MMKV "MAIN" under their guid, beside SELECTED_SERVER, so
 * KotlinWrapper.clearStorage drops them too. The storage is opened on each call rather than kept,
 * so it always belongs to the current application.
 */
object MmkvManager {
    private const val ID_MAIN = "MAIN"
    private const val KEY_SELECTED_SERVER = "SELECTED_SERVER"

    private fun mainStorage(): MMKV = MMKV.mmkvWithID(ID_MAIN, MMKV.MULTI_PROCESS_MODE)

    fun decodeServerConfig(guid: String): ServerConfig? {
        if (guid.isBlank()) {
            return null
        }
        val json = mainStorage().decodeString(guid)
        if (json.isNullOrBlank()) {
            return null
        }
        return Gson().fromJson(json, ServerConfig::class.java)
    }

    /**
     * A blank guid saves a new server under a fresh guid. The saved server becomes the selected
     * one.
     */
    fun encodeServerConfig(guid: String, config: ServerConfig) {
        val key = guid.ifBlank { UUID.randomUUID().toString().replace("-", "") }
        val storage = mainStorage()
        storage.encode(key, Gson().toJson(config))
        storage.encode(KEY_SELECTED_SERVER, key)
    }

    fun decodeSelectedServerConfig(): ServerConfig? {
        return decodeServerConfig(mainStorage().decodeString(KEY_SELECTED_SERVER).orEmpty())
    }
}
