package com.belvetec.ang.util

import android.content.Context

object Utils {
    /**
     * Asks the running V2Ray service to stop its core; it answers 41 and ends itself.
     */
    fun stopVService(context: Context) {
        MessageUtil.sendMsg2Service(context, MessageUtil.MSG_STATE_STOP, "")
    }
}
