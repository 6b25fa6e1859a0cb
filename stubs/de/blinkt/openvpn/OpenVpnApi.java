// Stand-in for the OpenVPN library's de.blinkt.openvpn.OpenVpnApi: not the real library and no
// OpenVPN engine. startVpn reads the server from the given config text (the first usable
// "remote <host> [port]" line) and hands it, with the excluded apps, to the tunnel stand-in in
// core.OpenVPNService, which reports the tunnel's states by local broadcast.
package de.blinkt.openvpn;

import android.content.Context;
import android.os.RemoteException;

import de.blinkt.openvpn.core.OpenVPNService;
import de.blinkt.openvpn.utils.Apps;

import java.util.ArrayList;

public class OpenVpnApi {

    /**
     * apps are the apps kept out of the tunnel. name, username and password are taken as given;
     * the stand-in checks no credentials.
     */
    public static void startVpn(ArrayList<Apps> apps, Context context, String config, String name,
                                String username, String password) throws RemoteException {
        ArrayList<String> excludedPackages = new ArrayList<>();
        if (apps != null) {
            for (Apps app : apps) {
                excludedPackages.add(app.getPackageName());
            }
        }
        OpenVPNService.startTunnel(context, findRemote(config), excludedPackages);
    }

    /**
     * Returns "host:port" from the first "remote" line with a host and a valid port (1194 when the
     * line names none), or null when the config has no server to reach.
     */
    private static String findRemote(String config) {
        if (config == null) {
            return null;
        }
        for (String line : config.split("\r?\n")) {
            String[] words = line.trim().split("\\s+");
            if (words.length < 2 || !words[0].equals("remote")) {
                continue;
            }
            int port = 1194;
            if (words.length >= 3) {
                try {
                    port = Integer.parseInt(words[2]);
                } catch (NumberFormatException e) {
                    continue;
                }
            }
            if (port >= 1 && port <= 65535) {
                return words[1] + ":" + port;
            }
        }
        return null;
    }
}
