/*
 * Tests VpnStateService through its listener: each call records "state/errorState" in seen, so a
 * test asserts the exact order of announcements. setUp registers the same listener twice to show
 * that a duplicate is heard once. Changes reach listeners only through the main looper, so each
 * connect is followed by idle. store saves profiles through VpnProfileDataSource, where connect
 * looks them up by the UUID in the bundle.
 */
package io.velvato.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import io.velvato.TestSupport;
import io.velvato.data.VpnProfile;
import io.velvato.data.VpnProfileDataSource;
import io.velvato.data.VpnType;

@RunWith(RobolectricTestRunner.class)
public class VpnStateServiceTest {
    private VpnStateService service;
    private final List<String> seen = new ArrayList<String>();
    /**
     * The lambda reads the service field on each call, so it sees the instance that setUp creates.
     */
    private final VpnStateService.VpnStateListener listener = () -> seen.add(service.getState() + "/" + service.getErrorState());

    @Before
    public void setUp() {
        service = Robolectric.buildService(VpnStateService.class).create().get();
        // Registered twice, it still hears each change once.
        service.registerListener(listener);
        // If registrations were counted twice, every entry in seen would appear doubled.
        service.registerListener(listener);
    }

    @Test
    public void connectAndDisconnectAnnounceEachStateOnceOnTheMainThread() {
        VpnProfile profile = store("kr1.vpn.example", "secret");
        service.connect(info(profile.getUUID().toString(), null), true);
        // Still DISABLED here: the connection work runs only when the looper is idled.
        assertEquals(VpnStateService.State.DISABLED, service.getState());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("CONNECTING/NO_ERROR", "CONNECTED/NO_ERROR"), seen);
        assertEquals(profile, service.getProfile());

        seen.clear();
        // A second connect ends the running connection first.
        service.connect(info(profile.getUUID().toString(), null), true);
        // The second disconnect, while already disabled, adds nothing: only one DISCONNECTING and
        // DISABLED pair follows the last CONNECTED.
        service.disconnect();
        service.disconnect();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("DISCONNECTING/NO_ERROR", "DISABLED/NO_ERROR", "CONNECTING/NO_ERROR",
                "CONNECTED/NO_ERROR", "DISCONNECTING/NO_ERROR", "DISABLED/NO_ERROR"), seen);
        // The last profile is still reported after disconnecting.
        assertEquals(profile, service.getProfile());

        seen.clear();
        // One unregister silences the listener even though it was registered twice.
        service.unregisterListener(listener);
        service.connect(info(profile.getUUID().toString(), null), true);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(seen.isEmpty());
    }

    @Test
    public void unknownProfileOrMissingPasswordEndInAnErrorUntilAPasswordIsEntered() {
        // A random UUID matches no stored profile: a single GENERIC_ERROR announcement and no
        // profile.
        service.connect(info(UUID.randomUUID().toString(), null), true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("DISABLED/GENERIC_ERROR"), seen);
        assertNull(service.getProfile());

        seen.clear();
        VpnProfile noPassword = store("kr1.vpn.example", null);
        service.connect(info(noPassword.getUUID().toString(), null), true);
        shadowOf(Looper.getMainLooper()).idle();
        // Connect first announces DISABLED with NO_ERROR, clearing the earlier error; the missing
        // password then fails while connecting and AUTH_FAILED is kept after the return to
        // DISABLED.
        assertEquals(Arrays.asList("DISABLED/NO_ERROR", "CONNECTING/NO_ERROR", "CONNECTING/AUTH_FAILED",
                "DISABLED/AUTH_FAILED"), seen);

        // The password in the bundle, just entered, replaces the stored one.
        seen.clear();
        service.connect(info(noPassword.getUUID().toString(), "entered"), false);
        shadowOf(Looper.getMainLooper()).idle();
        // The first CONNECTING still carries the AUTH_FAILED left by the previous attempt; the
        // error clears once the entered password is used.
        assertEquals(Arrays.asList("CONNECTING/AUTH_FAILED", "CONNECTING/NO_ERROR", "CONNECTED/NO_ERROR"), seen);
        assertEquals("entered", service.getProfile().getPassword());
    }

    /** An IKEv2 EAP profile saved as MainActivity saves one. */
    public static VpnProfile store(String gateway, String password) {
        // The gateway doubles as the name, and the username is fixed; the caller connects by the
        // UUID of the returned profile.
        VpnProfile p = new VpnProfile();
        p.setName(gateway);
        p.setGateway(gateway);
        p.setUsername("user@example.com");
        p.setPassword(password);
        p.setVpnType(VpnType.IKEV2_EAP);
        // Opened on the test application, so the service reads the same database.
        VpnProfileDataSource profiles = new VpnProfileDataSource(TestSupport.app());
        profiles.open();
        profiles.insertProfile(p);
        profiles.close();
        return p;
    }

    /**
     * The password key is put only when a password is given, so null means no entered password at
     * all rather than an empty one.
     */
    private static Bundle info(String uuid, String password) {
        Bundle info = new Bundle();
        info.putString(VpnProfileDataSource.KEY_UUID, uuid);
        if (password != null) {
            info.putString(VpnProfileDataSource.KEY_PASSWORD, password);
        }
        return info;
    }
}
