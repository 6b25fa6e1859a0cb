package io.velvato.logic;

import android.app.Application;

import com.tencent.mmkv.MMKV;

/**
 * The app's Application. It prepares MMKV, which the V2Ray settings are kept in, before any
 * screen or service runs.
 */
public class VelvaToApplication extends Application {
    /**
     * The MTU of the IKEv2 profiles MainActivity builds.
     */
    public static int mtu = 1400;

    /**
     * Set when VpnProfileControlActivity starts an IKEv2 profile and cleared when it disconnects.
     */
    public static boolean isConnected = false;

    @Override
    public void onCreate() {
        super.onCreate();
        MMKV.initialize(this);
    }
}
