/*
 * Checks that each of RuiJavaActivity's three protocol buttons starts the V2Ray service on one
 * click and stops it on the next, and that the screen's isRunning value agrees with
 * V2RayServiceManager. VPN permission counts as granted unless a test sets a consent intent. After
 * every click V2RayServiceHost.run must be called: it delivers looper messages, creates and starts
 * the service the app asked for, and destroys one that stopped itself, so assertions made before
 * it would still see the old state.
 */
package com.belvetec.ang.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.belvetec.ang.service.V2RayServiceHost;
import com.belvetec.ang.service.V2RayServiceManager;

import io.velvato.R;
import io.velvato.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVpnService;

@RunWith(RobolectricTestRunner.class)
public class RuiJavaActivityTest {
    @Before
    public void setUp() {
        TestSupport.freshInstall();
        // V2RayServiceManager.INSTANCE outlives a single test, so the core is stopped and no
        // service from an earlier test stays live.
        V2RayServiceHost.reset();
        // VPN permission granted earlier
        ShadowVpnService.setPrepareResult(null);
    }

    @Test
    public void eachButtonConnectsAndPressedAgainDisconnects() {
        RuiJavaActivity activity = Robolectric.buildActivity(RuiJavaActivity.class).setup().get();
        // Each round leaves the service stopped, so the next button starts from the same state.
        for (int button : new int[]{R.id.btnVmess, R.id.btnSS, R.id.btnTrojan}) {
            activity.findViewById(button).performClick();
            V2RayServiceHost.run();
            // Both the screen's value and the manager must report running; one alone would pass if
            // the screen merely flipped its own flag.
            assertEquals(Boolean.TRUE, activity.isRunning().getValue());
            assertTrue(V2RayServiceManager.INSTANCE.isRunning());

            activity.findViewById(button).performClick();
            V2RayServiceHost.run();
            assertEquals(Boolean.FALSE, activity.isRunning().getValue());
            assertFalse(V2RayServiceManager.INSTANCE.isRunning());
        }
    }

    @Test
    public void startWaitsForTheUserToAllowTheVpn() {
        // A non-null prepare result means the system still has to ask, so a click opens this
        // consent screen for a result instead of starting the service.
        Intent consent = new Intent("android.net.vpn.action.CONSENT");
        ShadowVpnService.setPrepareResult(consent);
        RuiJavaActivity activity = Robolectric.buildActivity(RuiJavaActivity.class).setup().get();

        activity.findViewById(R.id.btnVmess).performClick();
        Intent asked = shadowOf(activity).getNextStartedActivityForResult().intent;
        // A cancelled consent must leave the service unstarted.
        shadowOf(activity).receiveResult(asked, Activity.RESULT_CANCELED, null);
        V2RayServiceHost.run();
        assertEquals(Boolean.FALSE, activity.isRunning().getValue());

        // The prepare result is still set, so the second click asks again; only RESULT_OK lets the
        // start go on.
        activity.findViewById(R.id.btnVmess).performClick();
        asked = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, null);
        V2RayServiceHost.run();
        assertEquals(Boolean.TRUE, activity.isRunning().getValue());
    }

    @Test
    public void returningToTheScreenShowsWhatTheServiceReports() {
        ActivityController<RuiJavaActivity> controller = Robolectric.buildActivity(RuiJavaActivity.class).setup();
        RuiJavaActivity activity = controller.get();
        activity.findViewById(R.id.btnVmess).performClick();
        V2RayServiceHost.run();

        // Pausing and resuming makes the screen take its value from the service again; this is
        // checked once after connecting and once after disconnecting.
        controller.pause().resume();
        V2RayServiceHost.run();
        assertEquals(Boolean.TRUE, activity.isRunning().getValue());

        activity.findViewById(R.id.btnVmess).performClick();
        V2RayServiceHost.run();
        controller.pause().resume();
        V2RayServiceHost.run();
        assertEquals(Boolean.FALSE, activity.isRunning().getValue());
    }
}
