// Stand-in for the OpenVPN library's de.blinkt.openvpn.core.OpenVPNService: not the real library,
// not an Android VpnService, and no packets are carried. It keeps the state of one tunnel and
// reports each state as the local broadcast "connectionState" with the extra "state": AUTH then
// CONNECTED when the config named a server, DISCONNECTED when it named none or the tunnel is
// stopped. Reports are posted on the main Looper, so they arrive after the caller returns.
package de.blinkt.openvpn.core;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;

public class OpenVPNService {
    private static final String TAG = "OpenVPNService";

    /** Last state reported; "" (the default) when no tunnel has reported since the last reset. */
    private static String status = "";
    /** Where the states are broadcast. */
    private static Context context;
    /** Counts starts and stops; a queued report of an earlier tunnel is dropped. */
    private static int tunnel;

    public static void setDefaultStatus() {
        status = "";
    }

    /**
     * remote is "host:port", or null when the config has no server to reach. The CONNECTED report
     * also carries the excluded package names as the extra "excluded_apps".
     */
    public static void startTunnel(Context ctx, String remote, ArrayList<String> excludedPackages) {
        context = ctx.getApplicationContext();
        tunnel++;
        if (remote == null) {
            Log.d(TAG, "no remote in config");
            report("DISCONNECTED", null);
            return;
        }
        Log.d(TAG, "tunnel to " + remote + ", excluded " + excludedPackages);
        report("AUTH", null);
        report("CONNECTED", excludedPackages);
    }

    /** Ends the tunnel; reports DISCONNECTED only when one was authenticating or connected. */
    static void stopTunnel() {
        tunnel++;
        if (status.equals("AUTH") || status.equals("CONNECTED")) {
            report("DISCONNECTED", null);
        }
    }

    private static void report(final String state, final ArrayList<String> excludedPackages) {
        status = state;
        final int reportTunnel = tunnel;
        final Context reportContext = context;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (reportTunnel != tunnel) {
                    return;
                }
                Intent intent = new Intent("connectionState");
                intent.putExtra("state", state);
                if (excludedPackages != null) {
                    intent.putStringArrayListExtra("excluded_apps", excludedPackages);
                }
                LocalBroadcastManager.getInstance(reportContext).sendBroadcast(intent);
            }
        });
    }
}
