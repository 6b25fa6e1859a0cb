/*
 * Stand-in for the native IKEv2 daemon (charon) and the system VPN tunnel it sets up: not the real
 * engine. No IKE message is sent and no tunnel interface is made. It checks the profile for what
 * an IKEv2 connection needs and reports to VpnStateService the states and errors the daemon would
 * report; VpnStateService applies them on the main Looper, in order.
 */
package io.velvato.logic;

import android.text.TextUtils;

import io.velvato.data.VpnProfile;
import io.velvato.data.VpnType;

class CharonStandIn {
    private final VpnStateService mService;
    /**
     * True from start() until the connection fails or stop() takes it down.
     */
    private boolean mActive;

    CharonStandIn(VpnStateService service) {
        mService = service;
    }

    /**
     * Reports CONNECTING, then CONNECTED, or an error followed by DISABLED.
     */
    void start(VpnProfile profile) {
        mActive = true;
        mService.setState(VpnStateService.State.CONNECTING);
        VpnStateService.ErrorState error = check(profile);
        mService.setError(error);
        if (error == VpnStateService.ErrorState.NO_ERROR) {
            mService.setState(VpnStateService.State.CONNECTED);
        } else {
            mActive = false;
            mService.setState(VpnStateService.State.DISABLED);
        }
    }

    /**
     * Reports DISCONNECTING, then DISABLED, when a connection is running or being set up.
     */
    void stop() {
        if (!mActive) {
            return;
        }
        mActive = false;
        mService.setState(VpnStateService.State.DISCONNECTING);
        mService.setState(VpnStateService.State.DISABLED);
    }

    private static VpnStateService.ErrorState check(VpnProfile profile) {
        // Without a gateway there is no host to look up.
        if (TextUtils.isEmpty(profile.getGateway())) {
            return VpnStateService.ErrorState.LOOKUP_FAILED;
        }
        // EAP without a user name or password is refused by the server.
        if (profile.getVpnType().has(VpnType.VpnTypeFeature.USER_PASS) &&
                (TextUtils.isEmpty(profile.getUsername()) || TextUtils.isEmpty(profile.getPassword()))) {
            return VpnStateService.ErrorState.AUTH_FAILED;
        }
        // The app keeps no client certificates.
        if (profile.getVpnType().has(VpnType.VpnTypeFeature.CERTIFICATE)) {
            return VpnStateService.ErrorState.CERTIFICATE_UNAVAILABLE;
        }
        return VpnStateService.ErrorState.NO_ERROR;
    }
}
