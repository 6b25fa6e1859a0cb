/*
 * Taps each item of the main screen's navigation drawer and checks what it produces: a screen, a
 * browser intent, a dialog or a toast. The tests also cover the allowed-apps item being refused
 * while a tunnel is up, the update check, and logout. `setUp` resets stored state and the OpenVPN
 * status. It makes VPN preparation report that consent was already granted, and logs in a new
 * account. `launch` waits for the drawer header to fill before any item is used. `connect` pays
 * for the account and starts an OpenVPN tunnel, waiting until `Utils.IS_CONNECTED` is set.
 */
package io.velvato.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.TextView;

import de.blinkt.openvpn.core.OpenVPNService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVpnService;

import apiserver.ApiServer;
import io.velvato.R;
import io.velvato.TestSupport;
import io.velvato.ui.allowapp.AllowAppActivity;
import io.velvato.ui.appstore.AppStoreActivity;
import io.velvato.ui.changepassword.ChangePasswordActivity;
import io.velvato.ui.intro.IntroActivity;
import io.velvato.ui.login.LoginActivity;
import io.velvato.ui.userinfo.UserInfoActivity;
import io.velvato.utils.AppData;
import io.velvato.utils.Utils;

@RunWith(RobolectricTestRunner.class)
public class MainActivityDrawerTest {
    private ApiServer.Account account;
    private MainActivity main;

    @Before
    public void setUp() {
        TestSupport.freshInstall();
        OpenVPNService.setDefaultStatus();
        // The VPN permission was granted before.
        ShadowVpnService.setPrepareResult(null);
        account = TestSupport.loggedIn("drawer" + System.nanoTime() + "@example.com");
    }

    private void launch() {
        main = TestSupport.launchTo(MainActivity.class);
        TextView email = main.navigationView.getHeaderView(0).findViewById(R.id.text_email);
        TestSupport.waitFor("user info", () -> email.getText().length() > 0);
    }

    private void select(int item) {
        // `performIdentifierAction` runs the item's selection handler as a tap would, without
        // opening the drawer.
        main.navigationView.getMenu().performIdentifierAction(item, 0);
    }

    private String dialogMessage() {
        Dialog dlg = ShadowDialog.getLatestDialog();
        // Null when no dialog is up, so `paymentSaysAlreadyHaveAnItem` can check the dialog closed
        // after confirming.
        return dlg != null && dlg.isShowing() ? ((TextView) dlg.findViewById(R.id.message)).getText().toString() : null;
    }

    /** A paid account connects over OpenVPN from the screen's own tab and power button. */
    private void connect() {
        TestSupport.paid(account, 30);
        main.llOpenVPN.performClick();
        main.btnStart.performClick();
        TestSupport.waitFor("connected", () -> Utils.IS_CONNECTED);
    }

    @Test
    public void itemsOpenTheirScreens() throws Exception {
        launch();
        select(R.id.button_userinfo);
        TestSupport.next(UserInfoActivity.class);
        select(R.id.button_subscription);
        Intent price = shadowOf(TestSupport.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, price.getAction());
        assertEquals(TestSupport.url() + "/price", price.getDataString());
        // Fetches the price page from the test server; the `\A` delimiter reads the whole stream
        // as a single token.
        try (java.util.Scanner page = new java.util.Scanner(new java.net.URL(price.getDataString()).openStream(), "UTF-8")) {
            assertTrue(page.useDelimiter("\\A").next().contains("USD 24.99"));
        }
        select(R.id.button_app_store);
        TestSupport.next(AppStoreActivity.class);
        select(R.id.button_change_password);
        TestSupport.next(ChangePasswordActivity.class);
    }

    @Test
    public void paymentSaysAlreadyHaveAnItem() {
        launch();
        select(R.id.button_payment);
        // Tests that launch without paying expect this dialog rather than a purchase screen.
        assertEquals("You already have an active membership.", dialogMessage());
        ShadowDialog.getLatestDialog().findViewById(R.id.button_confrim).performClick();
        assertNull(dialogMessage());
    }

    @Test
    public void allowedAppsRefusedWhileConnected() {
        launch();
        select(R.id.button_allowapp);
        // While not connected, the item opens the allowed-apps screen.
        TestSupport.next(AllowAppActivity.class);
        connect();
        // Drops what connecting started (the system's VPN consent request).
        while (shadowOf(TestSupport.app()).getNextStartedActivity() != null) {
        }
        select(R.id.button_allowapp);
        assertEquals("Disconnect the VPN before changing allowed apps.", ShadowToast.getTextOfLatestToast());
        // While connected, the item shows only the toast and starts nothing.
        assertNull(shadowOf(TestSupport.app()).getNextStartedActivity());
    }

    @Test
    public void updateToastWhenLatestDialogOtherwise() {
        launch();
        select(R.id.button_update_app);
        // A freshly installed version counts as the latest, so the item only shows a toast.
        assertEquals("You have the latest version.", ShadowToast.getTextOfLatestToast());

        // An older install: the intro offers the update, "later" goes on to the main screen.
        PackageInfo info = shadowOf(TestSupport.app().getPackageManager()).getInternalMutablePackageInfo(TestSupport.app().getPackageName());
        // Version code 0 makes the installed app older than the version offered, so the intro asks
        // to update.
        info.setLongVersionCode(0);
        Robolectric.buildActivity(IntroActivity.class).setup();
        TestSupport.waitFor("update offer", () -> "A new version is available. Update now?".equals(dialogMessage()));
        // The second cancel button is the "later" choice, which goes on to the main screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.button_cancel2).performClick();
        main = TestSupport.next(MainActivity.class);
        select(R.id.button_update_app);
        assertEquals("A new version is available. Update now?", dialogMessage());
        ShadowDialog.getLatestDialog().findViewById(R.id.button_confrim).performClick();
        // Confirming the update opens the store page at `Utils.GOOGLE_STORE_URL`.
        assertEquals(Utils.GOOGLE_STORE_URL, shadowOf(TestSupport.app()).getNextStartedActivity().getDataString());
    }

    @Test
    public void logoutEndsTunnelAndReturnsToIntro() {
        launch();
        connect();
        select(R.id.button_logout);
        TestSupport.next(IntroActivity.class);
        // Logout finishes the main screen, takes the tunnel down, and clears the stored connected
        // protocol to an empty string.
        assertTrue(main.isFinishing());
        assertFalse(Utils.IS_CONNECTED);
        assertEquals("", AppData.getData(TestSupport.app(), "CONNECTED_PROTOCOL"));
        // The server session is logged out, so the intro goes on to the login screen.
        TestSupport.next(LoginActivity.class);
    }
}
