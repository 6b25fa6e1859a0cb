/*
 * Walks a paid account through the connection fallback. Consent to the VPN is refused, so an IKEv2
 * start never comes up. The main looper's clock is then moved forward so the app's timeouts fire
 * in turn. The app tries two stable servers, each showing its own failure toast, then gives up
 * with a final toast. It reports both servers to the API server, and a later IKEv2 start picks a
 * server other than the first one that failed. The helpers refuse the repeated consent requests,
 * move the clock forward, compare toasts, and gather the reports filed for this account.
 */
package io.velvato.ui.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import apiserver.ApiServer;
import de.blinkt.openvpn.core.OpenVPNService;
import io.velvato.R;
import io.velvato.TestSupport;
import io.velvato.ui.VpnProfileControlActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityFallbackTest {
    @Before
    public void setUp() {
        TestSupport.freshInstall();
        OpenVPNService.setDefaultStatus();
    }

    @Test
    public void connectionThatNeverComesUpTriesTwoStableServersReportsThemAndGivesUp() {
        ApiServer.Account account = TestSupport.loggedIn("fallback@example.com");
        TestSupport.paid(account, 30);
        MainActivity main = TestSupport.launchTo(MainActivity.class);
        main.findViewById(R.id.button_start).performClick();
        // The user turns down the system's VPN request, so the IKEv2 tunnel to the best server never comes up.
        VpnProfileControlActivity control = TestSupport.next(VpnProfileControlActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        // Returning `RESULT_CANCELED` for the consent request the control activity started is what
        // keeps the first tunnel from ever coming up.
        shadowOf(control).receiveResult(shadowOf(control).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);

        // Moving the looper's clock 15 seconds forward lets the connect timeout fire without
        // waiting in real time; the toast is then polled because the switch to the next server may
        // finish later.
        idleFor(15);
        TestSupport.waitFor("the first stable server", () -> toastIs(main, R.string.error_connect_failed1));
        denyVpnConsent(main);
        idleFor(21);
        TestSupport.waitFor("the second stable server", () -> toastIs(main, R.string.error_connect_failed2));
        denyVpnConsent(main);
        idleFor(20);
        // After both stable servers fail, the last toast is the general connection-failed message.
        assertEquals(main.getString(R.string.error_connect_failed), ShadowToast.getTextOfLatestToast());
        TestSupport.waitFor("both reports", () -> reportedServers(account).size() == 2);
        // The reports come in the order of the tries: the first server that failed, then the first
        // stable server.
        assertEquals(Arrays.asList("Osaka 1", "Busan 1"), reportedServers(account));

        // The next IKEv2 try leaves out the server that failed first.
        main.findViewById(R.id.ll_ikev2).performClick();
        main.findViewById(R.id.button_start).performClick();
        // Seoul 1 being shown means the first server that failed was left out of the new choice.
        TestSupport.waitFor("another server", () -> "Seoul 1".equals(((TextView) main.findViewById(R.id.tv_server_name)).getText().toString()));
    }

    /** The stable servers are OpenVPN ones, whose start asks for the VPN consent again: turned down too. */
    private static void denyVpnConsent(MainActivity main) {
        shadowOf(main).receiveResult(TestSupport.vpnConsentRequest(main).intent, Activity.RESULT_CANCELED, null);
    }

    private static void idleFor(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static boolean toastIs(Activity activity, int text) {
        return activity.getString(text).equals(ShadowToast.getTextOfLatestToast());
    }

    private static List<String> reportedServers(ApiServer.Account account) {
        List<String> names = new ArrayList<>();
        for (Map<String, String> report : TestSupport.server().failedReports()) {
            // Filtering by account email keeps reports filed for other accounts out of the list.
            if (account.email.equals(report.get("account"))) names.add(report.get("server_name"));
        }
        return names;
    }
}
