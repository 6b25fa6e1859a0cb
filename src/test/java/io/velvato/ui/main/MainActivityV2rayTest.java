/*
 * Robolectric tests for MainActivity's V2Ray path: start and stop, and the periodic status poll
 * driven by the static MainActivity.globalTimer. The poll decides whether the tunnel stays up.
 * Tests detect each poll outcome through the message logged under the "V2rayTest" tag.
 * V2RayServiceHost.run() is called after actions that start or stop the tunnel, and the
 * running-state assertions are only checked after it. Because globalTimer is static, setUp and
 * tearDown cancel it so a timer left from one test cannot fire into the next.
 */
package io.velvato.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.belvetec.ang.service.V2RayServiceHost;
import com.belvetec.ang.service.V2RayServiceManager;

import io.velvato.R;
import io.velvato.TestSupport;
import io.velvato.utils.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowVpnService;

import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;

@RunWith(RobolectricTestRunner.class)
public class MainActivityV2rayTest {
    @Before
    public void setUp() {
        stopPoll();
        TestSupport.freshInstall();
        V2RayServiceHost.reset();
        // VPN permission granted earlier
        ShadowVpnService.setPrepareResult(null);
    }

    @After
    public void tearDown() {
        stopPoll();
    }

    @Test
    public void startConnectsThroughV2rayAndStopDisconnects() {
        // Leaves a paid account connected through V2Ray, with the poll stopped.
        MainActivity main = connected("v2ray@example.com");
        assertTrue(Utils.IS_CONNECTED);
        assertTrue(V2RayServiceManager.INSTANCE.isRunning());

        main.findViewById(R.id.button_start).performClick();
        V2RayServiceHost.run();
        // isRunning() is LiveData; after the stop is processed its value is FALSE, not null.
        assertEquals(Boolean.FALSE, main.isRunning().getValue());
        assertFalse(V2RayServiceManager.INSTANCE.isRunning());
        assertFalse(Utils.IS_CONNECTED);
    }

    @Test
    public void pollKeepsTheTunnelWhileTheServerAgreesAndStopsItWhenANewerConnectionTakesOver() throws Exception {
        MainActivity main = connected("poll@example.com");
        poll(main, "V2ray: Normal use");
        assertTrue(V2RayServiceManager.INSTANCE.isRunning());
        assertTrue(Utils.IS_CONNECTED);

        // A second add-log call carrying the same session cookie makes the server see a newer
        // connection for this account. The next poll then reports that another device has taken
        // over.
        HttpURLConnection other = (HttpURLConnection) new URL(TestSupport.url() + Utils.API_ADD_LOG).openConnection();
        other.setRequestProperty("Cookie", Utils.APP_COOKIE);
        // This check makes sure the server accepted the request; otherwise the following poll
        // would not report another device.
        assertEquals(200, other.getResponseCode());
        poll(main, "V2ray: Other device connected");
        V2RayServiceHost.run();
        assertEquals(Boolean.FALSE, main.isRunning().getValue());
        assertFalse(V2RayServiceManager.INSTANCE.isRunning());
        assertFalse(Utils.IS_CONNECTED);
    }

    @Test
    public void pollStopsTheTunnelOnTheSixthCheckTheServerDidNotAnswer() throws Exception {
        MainActivity main = connected("unreachable@example.com");
        // the API server stops answering
        try (ServerSocket closed = new ServerSocket(0)) {
            Utils.BASE_URL = "http://127.0.0.1:" + closed.getLocalPort() + "/";
        }
        // Five failed polls in a row leave the tunnel and IS_CONNECTED untouched.
        for (int i = 0; i < 5; i++) poll(main, "V2ray Api call failed");
        assertTrue(V2RayServiceManager.INSTANCE.isRunning());
        assertTrue(Utils.IS_CONNECTED);

        // The sixth failure is the one that stops the tunnel.
        poll(main, "V2ray Api call failed");
        V2RayServiceHost.run();
        assertFalse(V2RayServiceManager.INSTANCE.isRunning());
        assertFalse(Utils.IS_CONNECTED);
    }

    @Test
    public void pollShowsDisconnectedWhenTheTunnelNeverStarted() {
        // A non-null prepare result means the system must ask the user for VPN consent before the
        // tunnel can start.
        ShadowVpnService.setPrepareResult(new Intent("android.net.vpn.action.CONSENT"));
        MainActivity main = start("refused@example.com");
        // The lambda cannot assign a local variable, so a one-element array carries the found
        // intent out of it.
        Intent[] consent = new Intent[1];
        TestSupport.waitFor("the VPN consent screen", () -> {
            // Each call takes the next started activity from the queue, so the wait keeps polling
            // until the consent intent shows up.
            ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
            consent[0] = asked == null ? null : asked.intent;
            return consent[0] != null && "android.net.vpn.action.CONSENT".equals(consent[0].getAction());
        });
        shadowOf(main).receiveResult(consent[0], Activity.RESULT_CANCELED, null);
        // Refusing consent leaves IS_CONNECTED true, because the app set it before the tunnel ran.
        // Only the next poll corrects it.
        assertTrue(Utils.IS_CONNECTED);

        poll(main, "V2ray Disconnected");
        assertFalse(V2RayServiceManager.INSTANCE.isRunning());
        assertFalse(Utils.IS_CONNECTED);
        assertEquals(main.getString(R.string.text_vpn_not_connected), ((TextView) main.findViewById(R.id.text_connect_off)).getText().toString());
    }

    /** A paid account on MainActivity presses Start with V2Ray chosen; the poll waits until a test runs it. */
    private static MainActivity start(String email) {
        TestSupport.paid(TestSupport.loggedIn(email), 30);
        MainActivity main = TestSupport.launchTo(MainActivity.class);
        // The timer starts with the activity; stopping it here means polls run only when a test
        // calls poll().
        main.stopGlobalTimer();
        main.findViewById(R.id.ll_v2ray).performClick();
        main.findViewById(R.id.button_start).performClick();
        return main;
    }

    private static MainActivity connected(String email) {
        MainActivity main = start(email);
        // Each check runs the pending service work first. Connected means isRunning holds TRUE and
        // the tunnel has reported a non-empty v2rayActID.
        TestSupport.waitFor("V2Ray to connect", () -> {
            V2RayServiceHost.run();
            return Boolean.TRUE.equals(main.isRunning().getValue()) && !Utils.v2rayActID.isEmpty();
        });
        return main;
    }

    /** Runs the 20 s poll once (its first run comes 1 s after it starts) and waits for its outcome. */
    private static void poll(MainActivity main, String outcome) {
        // Clearing the log first stops an outcome from an earlier poll from matching. Without it,
        // the five repeated failure messages above would all be satisfied by the first one.
        ShadowLog.clear();
        main.startGlobalTimer();
        TestSupport.waitFor(outcome, () -> ShadowLog.getLogsForTag("V2rayTest").stream().anyMatch(l -> l.msg.equals(outcome)));
        // Stopping after one outcome makes each call count as exactly one poll.
        main.stopGlobalTimer();
    }

    private static void stopPoll() {
        // The timer may not have been created yet, for example before the first activity launch.
        if (MainActivity.globalTimer != null) {
            MainActivity.globalTimer.cancel();
        }
    }
}
