/*
 * Tests how the main screen reacts to OpenVPN tunnel states. Those states arrive as local
 * broadcasts named "connectionState" carrying a "state" extra. `state` sends one and idles the
 * main looper so the screen's receiver has run before the next assertion. The cases are a full
 * start with VPN consent and excluded apps, a receiver tied to the screen's lifecycle, states
 * ignored on another protocol or when unknown, the connecting states, no network versus
 * disconnected, and a probe that marks the tunnel unstable. Each test starts from a fresh install
 * with a logged-in account paid for 30 days.
 */
package io.velvato.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import de.blinkt.openvpn.core.OpenVPNService;
import io.velvato.R;
import io.velvato.TestSupport;
import io.velvato.ui.allowapp.AllowAppActivity;
import io.velvato.ui.allowapp.AllowAppActivityTest;
import io.velvato.ui.intro.IntroActivity;
import io.velvato.utils.AppData;
import io.velvato.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class MainActivityOpenVpnTest {
    private MainActivity main;

    @Before
    public void setUp() {
        TestSupport.freshInstall();
        OpenVPNService.setDefaultStatus();
        TestSupport.paid(TestSupport.loggedIn("openvpn@example.com"), 30);
    }

    @Test
    public void startConnectsWithoutTheExcludedAppsAndStopDisconnects() {
        // Installs a launcher app labelled "Maps" so it appears as a row on the allowed-apps
        // screen.
        AllowAppActivityTest.installLauncherApp("com.example.maps", "Maps");
        main = TestSupport.launchTo(MainActivity.class);
        ((NavigationView) main.findViewById(R.id.navigationView)).getMenu().performIdentifierAction(R.id.button_allowapp, 0);
        AllowAppActivity allow = TestSupport.next(AllowAppActivity.class);
        // Moving the clock forward lets the list's rows appear before the loop reads the visible
        // children; with no children the loop would tick nothing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        RecyclerView rows = allow.findViewById(R.id.rv_apps);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            // Rows are matched by their label, and ticking Maps's checkbox is expected to leave it
            // out of the tunnel.
            if (((TextView) row.findViewById(R.id.tv_allow)).getText().toString().equals("Maps")) {
                row.findViewById(R.id.ck_allow).performClick();
            }
        }
        allow.findViewById(R.id.iv_back).performClick();
        ArrayList<ArrayList<String>> excluded = new ArrayList<>();
        // Keeps the `excluded_apps` list from each CONNECTED broadcast, so the test can check both
        // how many came and what each held.
        LocalBroadcastManager.getInstance(TestSupport.app()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if ("CONNECTED".equals(intent.getStringExtra("state"))) {
                    excluded.add(intent.getStringArrayListExtra("excluded_apps"));
                }
            }
        }, new IntentFilter("connectionState"));

        main.findViewById(R.id.ll_openvpn).performClick();
        main.findViewById(R.id.button_start).performClick();
        // The first start asks for the user's consent to the VPN; no tunnel starts before the answer.
        Intent consent = TestSupport.vpnConsentRequest(main).intent;
        shadowOf(Looper.getMainLooper()).idle();
        // While consent is still pending, the screen must not count as connected.
        assertFalse(Utils.IS_CONNECTED);
        shadowOf(main).receiveResult(consent, Activity.RESULT_OK, null);
        TestSupport.waitFor("OpenVPN connected", () -> Utils.IS_CONNECTED);
        assertEquals("Connected", status());
        // Exactly one CONNECTED broadcast came, and it excluded only `com.example.maps`.
        assertEquals(Collections.singletonList(Collections.singletonList("com.example.maps")), excluded);

        // A second tap on the same button stops the tunnel.
        main.findViewById(R.id.button_start).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(Utils.IS_CONNECTED);
        assertEquals("Not connected", status());
    }

    @Test
    public void statesReachTheScreenOnceAndNotAfterItIsGone() {
        Robolectric.buildActivity(IntroActivity.class).setup();
        ActivityController<MainActivity> controller = TestSupport.nextController(MainActivity.class);
        main = controller.get();
        main.findViewById(R.id.ll_openvpn).performClick();
        // Pausing and resuming must not leave a second receiver registered: one broadcast below
        // must add exactly one toast.
        controller.pause().resume();
        int toasts = ShadowToast.shownToastCount();
        state("NONETWORK");
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        controller.pause().stop().destroy();
        state("NONETWORK");
        // After the screen is destroyed, its receiver is gone, so the same broadcast adds no
        // toast.
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
    }

    @Test
    public void statesOfOtherProtocolsAndUnknownStatesChangeNothing() {
        main = TestSupport.launchTo(MainActivity.class);
        // Before the OpenVPN tab is selected, a CONNECTED state is ignored.
        state("CONNECTED");
        assertFalse(Utils.IS_CONNECTED);

        main.findViewById(R.id.ll_openvpn).performClick();
        for (String s : new String[]{null, "WAIT", "GET_CONFIG"}) {
            state(s);
            // Passing `s` as the message names the state that failed, including the null case.
            assertFalse(s, Utils.IS_CONNECTED || Utils.IS_CONNECTING);
        }
    }

    @Test
    public void authAndReconnectingShowConnecting() {
        main = TestSupport.launchTo(MainActivity.class);
        main.findViewById(R.id.ll_openvpn).performClick();
        state("AUTH");
        assertTrue(Utils.IS_CONNECTING);
        assertEquals(View.VISIBLE, main.findViewById(R.id.vpn_loading).getVisibility());

        state("CONNECTED");
        // RECONNECTING after CONNECTED puts the screen back into the connecting state.
        state("RECONNECTING");
        assertTrue(Utils.IS_CONNECTING);
        assertFalse(Utils.IS_CONNECTED);
        state("DISCONNECTED");
    }

    @Test
    public void noNetworkKeepsTheTunnelAndDisconnectedEndsIt() {
        main = TestSupport.launchTo(MainActivity.class);
        main.findViewById(R.id.ll_openvpn).performClick();
        state("CONNECTED");
        // CONNECTED stores OpenVPN as the connected protocol.
        assertEquals(Utils.PROTOCOL_OPENVPN, AppData.getData(main, "CONNECTED_PROTOCOL"));

        state("NONETWORK");
        assertEquals("No Internet", ShadowToast.getTextOfLatestToast());
        // With no network the screen shows a toast but still counts the tunnel as up.
        assertTrue(Utils.IS_CONNECTED);

        state("DISCONNECTED");
        assertFalse(Utils.IS_CONNECTED);
        assertEquals("Not connected", status());
        // DISCONNECTED clears the stored protocol to an empty string.
        assertEquals("", AppData.getData(main, "CONNECTED_PROTOCOL"));
    }

    @Test
    public void tunnelProbeMarksTwoFailuresUnstableAndRecovers() throws Exception {
        int closedPort;
        // Binding port 0 gets a free port; once the socket is closed, nothing listens there and
        // connections to it are refused.
        try (java.net.ServerSocket socket = new java.net.ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // Pointing the probe at the closed port makes its checks fail, and within 30 seconds the
        // status must read "Connection unstable".
        AppData.setData(TestSupport.app(), "PROBE_TARGET", "127.0.0.1:" + closedPort);
        main = TestSupport.launchTo(MainActivity.class);
        main.findViewById(R.id.ll_openvpn).performClick();
        state("CONNECTED");
        waitSeconds(30, "Connection unstable");

        // The test server's port accepts connections, so the probe succeeds and the status returns
        // to "Connected" within 15 seconds.
        AppData.setData(TestSupport.app(), "PROBE_TARGET", "127.0.0.1:" + TestSupport.server().port());
        waitSeconds(15, "Connected");
        state("DISCONNECTED");
    }

    /** The probe runs on a timer in real time. */
    private void waitSeconds(int seconds, String text) throws InterruptedException {
        // Polls every 100 ms, up to `seconds` × 10 times (300 polls ≈ 30 s for 30), and stops
        // early once the status matches. Idling on each pass delivers the UI updates the probe
        // posts to the main looper.
        for (int i = 0; i < seconds * 10 && !text.equals(status()); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(text, status());
    }

    /** The OpenVPN library's report of a tunnel state, as MainActivity receives it. */
    private void state(String state) {
        LocalBroadcastManager.getInstance(TestSupport.app()).sendBroadcast(new Intent("connectionState").putExtra("state", state));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String status() {
        // The status text lives in `text_connect_off`, and it is read for every state, not only
        // the off state.
        return ((TextView) main.findViewById(R.id.text_connect_off)).getText().toString();
    }
}
