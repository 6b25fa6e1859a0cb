// Stand-in for the ChannelIO (Channel Talk) support chat SDK: not the real SDK and no chat service
// is reached. boot() with a plugin key marks the chat ready; showMessenger() then tells the user
// that support chat opened, or that it is not ready before a boot; shutdown() ends the session.
package com.zoyi.channel.plugin.android;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.zoyi.channel.plugin.android.open.config.BootConfig;

public class ChannelIO {
    private static boolean booted;

    public static void boot(BootConfig config) {
        booted = config != null && !TextUtils.isEmpty(config.getPluginKey());
    }

    public static void showMessenger(Context context) {
        String message = booted ? "Support chat opened" : "Support chat is not ready";
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void shutdown() {
        booted = false;
    }
}
