/*
 * Drives VpnProfileControlActivity with START_PROFILE or DISCONNECT intents that may carry a
 * profile UUID, then checks the state of a VpnStateService bound during setUp. setUp resets the
 * install, binds the service, stores a profile that has a password, and idles the main looper so
 * the connection callback has set `service` before any test reads it. Each launch goes through
 * control(), which runs the activity through setup and drains the main looper, so toasts, dialogs
 * and state changes can be asserted straight after. ShadowVpnService.setPrepareResult(null) makes
 * VPN preparation need no consent screen; tests that leave it unset must answer a permission
 * request themselves.
 */
package io.velvato.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVpnService;

import java.util.UUID;

import io.velvato.R;
import io.velvato.TestSupport;
import io.velvato.data.VpnProfile;
import io.velvato.logic.VpnStateService;
import io.velvato.logic.VpnStateServiceTest;

@RunWith(RobolectricTestRunner.class)
public class VpnProfileControlActivityTest {
    /**
     * Set only in onServiceConnected, which runs on the main looper, so it stays null until setUp
     * idles that looper.
     */
    private VpnStateService service;
    private VpnProfile profile;

    @Before
    public void setUp() {
        TestSupport.freshInstall();
        TestSupport.app().bindService(new Intent(TestSupport.app(), VpnStateService.class), new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                service = ((VpnStateService.LocalBinder) binder).getService();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);
        // The shared profile with a password; tests start it by its UUID.
        profile = VpnStateServiceTest.store("kr1.vpn.example", "secret");
        // Delivers the pending service connection, so `service` is set when each test starts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startProfileThatCannotStartDoesNotConnect() {
        ShadowVpnService.setPrepareResult(null);
        // A random UUID matches no stored profile, so the activity is expected to toast
        // profile_not_found and finish without starting anything.
        Activity unknown = control(VpnProfileControlActivity.START_PROFILE, UUID.randomUUID().toString()).get();
        assertEquals(unknown.getString(R.string.profile_not_found), ShadowToast.getTextOfLatestToast());
        assertTrue(unknown.isFinishing());
    }

    @Test
    public void profileWithoutPasswordAsksForItFirst() {
        ShadowVpnService.setPrepareResult(null);
        // A second profile stored with a null password, so the activity asks for one before
        // connecting.
        Activity asking = control(VpnProfileControlActivity.START_PROFILE, VpnStateServiceTest.store("kr1.vpn.example", null).getUUID().toString()).get();
        // EAP without a password is not handed to the engine until the user types one.
        assertEquals(VpnStateService.State.DISABLED, service.getState());
        AlertDialog login = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(asking.getString(R.string.login_title), shadowOf(login).getTitle().toString());
        ((EditText) login.findViewById(R.id.password)).setText("typed ");
        login.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work posted by the OK click that hands the profile to the service.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(VpnStateService.State.CONNECTED, service.getState());
        assertEquals("typed", service.getProfile().getPassword());
    }

    @Test
    public void vpnPermissionDeniedShowsErrorAndGrantedConnects() {
        // No prepare result is set here, so the activity starts the system VPN consent screen for
        // a result; the test takes that request and answers it with RESULT_CANCELED.
        Activity denied = control(VpnProfileControlActivity.START_PROFILE, profile.getUUID().toString()).get();
        Intent request = shadowOf(denied).getNextStartedActivityForResult().intent;
        shadowOf(denied).receiveResult(request, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(denied.getString(R.string.vpn_not_supported_no_permission),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(VpnStateService.State.DISABLED, service.getState());

        // A new launch for the same profile, this time answering the consent request with
        // RESULT_OK, which should connect and finish.
        Activity granted = control(VpnProfileControlActivity.START_PROFILE, profile.getUUID().toString()).get();
        shadowOf(granted).receiveResult(shadowOf(granted).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(VpnStateService.State.CONNECTED, service.getState());
        assertEquals(profile, service.getProfile());
        assertTrue(granted.isFinishing());
    }

    @Test
    public void startProfileWhileConnectedDisconnects() {
        ShadowVpnService.setPrepareResult(null);
        // First start connects the shared profile.
        control(VpnProfileControlActivity.START_PROFILE, profile.getUUID().toString());
        assertEquals(VpnStateService.State.CONNECTED, service.getState());

        // Starting the already connected profile again is expected to act as a toggle and
        // disconnect.
        Activity again = control(VpnProfileControlActivity.START_PROFILE, profile.getUUID().toString()).get();
        assertEquals(VpnStateService.State.DISABLED, service.getState());
        assertTrue(again.isFinishing());
    }

    @Test
    public void disconnectConfirmsUnlessTheActiveProfileIsNamed() {
        // DISCONNECT with no extra while nothing is connected finishes at once and shows no
        // dialog.
        Activity idle = control(VpnProfileControlActivity.DISCONNECT, null).get();
        assertTrue(idle.isFinishing());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        ShadowVpnService.setPrepareResult(null);
        control(VpnProfileControlActivity.START_PROFILE, profile.getUUID().toString());
        // With a connection up and no profile named, DISCONNECT asks for confirmation; the
        // negative button keeps the connection and still finishes.
        ActivityController<VpnProfileControlActivity> asked = control(VpnProfileControlActivity.DISCONNECT, null);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(asked.get().getString(R.string.disconnect), confirm.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(VpnStateService.State.CONNECTED, service.getState());
        assertTrue(asked.get().isFinishing());

        // Naming a profile that is not the active one still asks; confirming with the positive
        // button disconnects.
        asked = control(VpnProfileControlActivity.DISCONNECT, VpnStateServiceTest.store("us1.vpn.example", "other").getUUID().toString());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(VpnStateService.State.DISABLED, service.getState());
        assertTrue(asked.get().isFinishing());

        // Naming the active profile disconnects at once, also when the running activity gets the intent.
        control(VpnProfileControlActivity.START_PROFILE, profile.getUUID().toString());
        // This activity is left showing its confirmation dialog; the follow-up intent names the
        // active profile and should disconnect and dismiss that dialog.
        ActivityController<VpnProfileControlActivity> running = control(VpnProfileControlActivity.DISCONNECT, null);
        running.newIntent(intent(VpnProfileControlActivity.DISCONNECT, profile.getUUID().toString()));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(VpnStateService.State.DISABLED, service.getState());
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    /**
     * Adds the profile extra only for a non-null uuid, so passing null tests the path without any
     * extra.
     */
    private static Intent intent(String action, String uuid) {
        Intent intent = new Intent(TestSupport.app(), VpnProfileControlActivity.class).setAction(action);
        return uuid == null ? intent : intent.putExtra(VpnProfileControlActivity.EXTRA_VPN_PROFILE_ID, uuid);
    }

    /**
     * setup() runs create, start, resume and visible; the idle afterwards runs whatever the
     * activity posted during those steps.
     */
    private static ActivityController<VpnProfileControlActivity> control(String action, String uuid) {
        ActivityController<VpnProfileControlActivity> controller =
                Robolectric.buildActivity(VpnProfileControlActivity.class, intent(action, uuid)).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }
}
