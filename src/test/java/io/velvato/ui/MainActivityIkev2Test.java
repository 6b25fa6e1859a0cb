/*
 * Drives MainActivity's IKEv2 path against the local API server: an account is logged in, the app
 * launches from IntroActivity and the start button is pressed. The tests cover a paid account
 * connecting and the profile it saves, an unpaid account being offered payment, a stored protocol
 * that is not kept at launch, an unreachable server, and a main screen destroyed while VPN consent
 * is pending. Server answers arrive on other threads, so TestSupport.waitFor idles the looper
 * until the screen shows the expected result.
 */
package io.velvato.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVpnService;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

import apiserver.ApiServer;
import de.blinkt.openvpn.utils.Apps;
import io.velvato.R;
import io.velvato.TestSupport;
import io.velvato.data.VpnProfile;
import io.velvato.data.VpnProfileDataSource;
import io.velvato.data.VpnType;
import io.velvato.sqlite.SQLiteDBHelper;
import io.velvato.ui.intro.IntroActivity;
import io.velvato.ui.main.MainActivity;
import io.velvato.utils.AppData;
import io.velvato.utils.Utils;

@RunWith(RobolectricTestRunner.class)
public class MainActivityIkev2Test {
    @Before
    public void setUp() {
        // freshInstall also resets Utils.selectedProtocol to IKEv2, so the start button takes the
        // IKEv2 path.
        TestSupport.freshInstall();
        // The VPN permission was granted before.
        ShadowVpnService.setPrepareResult(null);
    }

    @Test
    public void startConnectsSavedProfileAndStartAgainDisconnects() {
        ApiServer.Account account = TestSupport.loggedIn("ikev2@example.com");
        // Without this, the start button offers payment instead, as the unpaid test shows.
        TestSupport.paid(account, 30);
        // Excluded on the allowed-apps screen.
        new SQLiteDBHelper(TestSupport.app()).saveAllowedApp(new Apps("Mail", null, "com.example.mail", false));
        MainActivity main = TestSupport.launchTo(MainActivity.class);
        TextView status = main.findViewById(R.id.text_connect_off);

        main.findViewById(R.id.button_start).performClick();
        // The start hands over to VpnProfileControlActivity, which must be built here for the
        // connection to go on.
        TestSupport.next(VpnProfileControlActivity.class);
        TestSupport.waitFor("connected", () -> status.getText().toString().equals(main.getString(R.string.vpn_connected)));

        VpnProfileDataSource profiles = new VpnProfileDataSource(TestSupport.app());
        profiles.open();
        List<VpnProfile> saved = profiles.getAllVpnProfiles();
        profiles.close();
        // Exactly one profile is saved, with the account email as username and a non-empty
        // password.
        assertEquals(1, saved.size());
        VpnProfile profile = saved.get(0);
        assertEquals(VpnType.IKEV2_EAP, profile.getVpnType());
        assertEquals(account.email, profile.getUsername());
        assertFalse(profile.getPassword().isEmpty());
        // The app saved above ends up as the profile's only excluded package.
        assertEquals(VpnProfile.SelectedAppsHandling.SELECTED_APPS_EXCLUDE, profile.getSelectedAppsHandling());
        assertEquals(Collections.singleton("com.example.mail"), profile.getSelectedApps());

        // Pressing start while connected disconnects.
        main.findViewById(R.id.button_start).performClick();
        TestSupport.waitFor("disconnected", () -> status.getText().toString().equals(main.getString(R.string.text_vpn_not_connected)));
    }

    @Test
    public void unpaidAccountIsOfferedPaymentAndNothingStarts() {
        // Never passed to paid, so the account has no plan.
        TestSupport.loggedIn("unpaid@example.com");
        MainActivity main = TestSupport.launchTo(MainActivity.class);

        main.findViewById(R.id.button_start).performClick();
        TestSupport.waitFor("payment offer", () -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog != null && dialog.isShowing() && main.getString(R.string.text_request_payment)
                    .equals(((TextView) dialog.findViewById(R.id.message)).getText().toString());
        });
        // Nothing may start, not even the profile control screen.
        assertNull(shadowOf(TestSupport.app()).getNextStartedActivity());
    }

    @Test
    public void savedProtocolWithoutAVpnNetworkStartsNotConnected() {
        TestSupport.loggedIn("ikev2.saved@example.com");
        // The stored OpenVPN choice is not kept: with no VPN network the screen falls back to
        // IKEv2 and shows not connected.
        AppData.setData(TestSupport.app(), "CONNECTED_PROTOCOL", Utils.PROTOCOL_OPENVPN);
        MainActivity main = TestSupport.launchTo(MainActivity.class);
        assertEquals(Utils.PROTOCOL_IKEV2, Utils.selectedProtocol);
        assertEquals(main.getString(R.string.text_vpn_not_connected), ((TextView) main.findViewById(R.id.text_connect_off)).getText().toString());
    }

    @Test
    public void startWithDeadServersEndsNotConnected() {
        TestSupport.paid(TestSupport.loggedIn("ikev2.dead@example.com"), 30);
        MainActivity main = TestSupport.launchTo(MainActivity.class);
        // Changed only after launch, so the session and main screen load first; port 1 refuses
        // connections, so the start's requests fail.
        Utils.BASE_URL = "http://127.0.0.1:1/";
        main.findViewById(R.id.button_start).performClick();
        TestSupport.waitFor("server error", () -> main.getString(R.string.text_server_error_alert).equals(ShadowToast.getTextOfLatestToast()));
        // After the failure the connecting flag is cleared and the status reads not connected.
        assertFalse(Utils.IS_CONNECTING);
        assertEquals(main.getString(R.string.text_vpn_not_connected), ((TextView) main.findViewById(R.id.text_connect_off)).getText().toString());
    }

    @Test
    public void goneMainScreenNeitherFallsBackNorHearsTheTunnel() {
        TestSupport.paid(TestSupport.loggedIn("ikev2.gone@example.com"), 30);
        Robolectric.buildActivity(IntroActivity.class).setup();
        // The controller is kept so the test can destroy the main screen.
        ActivityController<MainActivity> main = TestSupport.nextController(MainActivity.class);
        // The system asks for the VPN permission, and the main screen goes away before the answer.
        ShadowVpnService.setPrepareResult(new Intent());
        // A marker that a fallback to another server would overwrite; the assertion below checks
        // it stays unchanged.
        Utils.failedServerName = "none";
        main.get().findViewById(R.id.button_start).performClick();
        Activity control = TestSupport.next(VpnProfileControlActivity.class);
        // The main screen goes before the consent answer arrives.
        main.pause().stop().destroy();

        // Advances the looper clock 16 seconds so tasks the start posted with a delay run while
        // the main screen is gone.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        assertEquals("none", Utils.failedServerName);
        // Consent is granted only now; with the main screen destroyed, no connection is recorded.
        shadowOf(control).receiveResult(shadowOf(control).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(Utils.IS_CONNECTED);
    }
}
