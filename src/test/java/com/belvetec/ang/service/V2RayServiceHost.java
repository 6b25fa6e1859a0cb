package com.belvetec.ang.service;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * The host's part for V2RayVpnService, as Android does it: Robolectric neither creates a service for
 * startService nor ends one that stopped itself.
 */
public final class V2RayServiceHost {
    private static ServiceController<V2RayVpnService> live;
    private static int startId;

    private V2RayServiceHost() {
    }

    /** A fresh process: no service, and the core stopped. */
    public static void reset() {
        live = null;
        V2RayServiceManager.INSTANCE.stopCore();
    }

    /** Delivers pending messages, runs the starts the app asked for and ends a service that stopped itself. */
    public static void run() {
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (!V2RayVpnService.class.getName().equals(intent.getComponent().getClassName())) continue;
            if (live == null) live = Robolectric.buildService(V2RayVpnService.class, intent).create();
            live.withIntent(intent).startCommand(0, ++startId);
            shadowOf(Looper.getMainLooper()).idle();
        }
        if (live != null && shadowOf(live.get()).isStoppedBySelf()) {
            live.destroy();
            live = null;
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
