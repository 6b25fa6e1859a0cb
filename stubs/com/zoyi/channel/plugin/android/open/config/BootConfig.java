// Stand-in for the ChannelIO (Channel Talk) SDK's BootConfig: not the real SDK; it only holds the
// plugin key that ChannelIO.boot is given.
package com.zoyi.channel.plugin.android.open.config;

public class BootConfig {
    private final String pluginKey;

    private BootConfig(String pluginKey) {
        this.pluginKey = pluginKey;
    }

    public static BootConfig create(String pluginKey) {
        return new BootConfig(pluginKey);
    }

    public String getPluginKey() {
        return pluginKey;
    }
}
