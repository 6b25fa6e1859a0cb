package com.belvetec.ang.util

import android.content.Context
import android.content.Intent

/**
 * Messages between the screens and the V2Ray service, as broadcasts inside this app. The service
 * listens on ACTION_SERVICE while it runs; screens listen on ACTION_ACTIVITY. The code travels in
 * the "key" extra, any text in "content".
 */
object MessageUtil {
    const val ACTION_SERVICE = "com.belvetec.ang.action.service"
    const val ACTION_ACTIVITY = "com.belvetec.ang.action.activity"

    /** Asks the service whether the core runs; answered with 11 or 12. */
    const val MSG_REGISTER_CLIENT = 1
    /** Asks the service to stop; answered with 41. */
    const val MSG_STATE_STOP = 4
    const val MSG_STATE_RUNNING = 11
    const val MSG_STATE_NOT_RUNNING = 12
    const val MSG_STATE_START_SUCCESS = 31
    const val MSG_STATE_START_FAILURE = 32
    const val MSG_STATE_STOP_SUCCESS = 41

    /**
     * When the service is not running nobody receives this, so nothing is answered.
     */
    fun sendMsg2Service(ctx: Context, what: Int, content: String) {
        sendMsg(ctx, ACTION_SERVICE, what, content)
    }

    fun sendMsg2UI(ctx: Context, what: Int, content: String) {
        sendMsg(ctx, ACTION_ACTIVITY, what, content)
    }

    private fun sendMsg(ctx: Context, action: String, what: Int, content: String) {
        val intent = Intent(action)
        intent.setPackage(ctx.packageName)
        intent.putExtra("key", what)
        intent.putExtra("content", content)
        ctx.sendBroadcast(intent)
    }
}
