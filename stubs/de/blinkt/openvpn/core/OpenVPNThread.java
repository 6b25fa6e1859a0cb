// Stand-in for the OpenVPN library's de.blinkt.openvpn.core.OpenVPNThread: not the real library;
// stop() ends the tunnel stand-in in OpenVPNService, which then reports DISCONNECTED. MainActivity
// calls stop() both on the class and on an instance.
package de.blinkt.openvpn.core;

public class OpenVPNThread {

    public static void stop() {
        OpenVPNService.stopTunnel();
    }
}
