/*
 * Robolectric tests for UserInfoActivity, opened through MainActivity's navigation menu item. The
 * screen loads the account from the server asynchronously, so each test waits for the email or a
 * toast before asserting. The tests cover a free account with referral-code copying, a paid
 * account's plan and expiry, a lost session sending the user back to IntroActivity, and an
 * unreachable server.
 */
package io.velvato.ui.userinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;

import apiserver.ApiServer;
import io.velvato.R;
import io.velvato.TestSupport;
import io.velvato.ui.intro.IntroActivity;
import io.velvato.ui.main.MainActivity;
import io.velvato.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UserInfoActivityTest {
    @Before
    public void setUp() {
        TestSupport.freshInstall();
    }

    private static UserInfoActivity openFromMenu() {
        return openFromMenu(TestSupport.launchTo(MainActivity.class));
    }

    private static UserInfoActivity openFromMenu(MainActivity main) {
        ((NavigationView) main.findViewById(R.id.navigationView)).getMenu().performIdentifierAction(R.id.button_userinfo, 0);
        return TestSupport.next(UserInfoActivity.class);
    }

    private static String text(UserInfoActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void userInfoShowsTheAccountAndCopiesTheCode() {
        ApiServer.Account account = TestSupport.loggedIn("userinfo@example.com");
        UserInfoActivity info = openFromMenu();
        TestSupport.waitFor("account shown", () -> text(info, R.id.text_email).equals("userinfo@example.com"));
        assertEquals("tester", text(info, R.id.text_name));
        assertEquals(account.referralCode, text(info, R.id.text_refcode));
        // An account with no product shows the empty-item text in both the plan and expiry fields.
        assertEquals(info.getString(R.string.text_item_empty_alert), text(info, R.id.text_item));
        assertEquals(info.getString(R.string.text_item_empty_alert), text(info, R.id.text_expiration));

        info.findViewById(R.id.button_copy).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ClipboardManager clipboard = (ClipboardManager) info.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copy button puts the referral code as the first item of the primary clip and then
        // confirms with a toast.
        assertEquals(account.referralCode, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(info.getString(R.string.text_copy_alert), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void paidAccountShowsPlanAndExpiry() {
        TestSupport.paid(TestSupport.loggedIn("userinfo.paid@example.com"), 30);
        UserInfoActivity info = openFromMenu();
        TestSupport.waitFor("account shown", () -> text(info, R.id.text_email).equals("userinfo.paid@example.com"));
        // A 30-day payment shows as the "1 month" plan.
        assertEquals("1 month", text(info, R.id.text_item));
        // The expiry is shown as a date and time, for example a value of the form 2030-01-31
        // 12:00:00.
        assertTrue(text(info, R.id.text_expiration).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
    }

    @Test
    public void lostSessionGoesBackToIntro() {
        TestSupport.loggedIn("userinfo.lost@example.com");
        MainActivity main = TestSupport.launchTo(MainActivity.class);
        // The cookie is swapped only after MainActivity launched, so only the user-info request
        // carries the unknown session.
        Utils.APP_COOKIE = "csrftoken=gone; sessionid=gone";
        UserInfoActivity info = openFromMenu(main);
        TestSupport.next(IntroActivity.class);
        assertTrue(info.isFinishing());
    }

    @Test
    public void deadServersEndWithAnError() {
        TestSupport.loggedIn("userinfo.dead@example.com");
        MainActivity main = TestSupport.launchTo(MainActivity.class);
        // Port 1 on localhost refuses the connection, so loading the account ends with the
        // server-error toast.
        Utils.BASE_URL = "http://127.0.0.1:1/";
        UserInfoActivity info = openFromMenu(main);
        TestSupport.waitFor("server error", () -> info.getString(R.string.text_server_error_alert).equals(ShadowToast.getTextOfLatestToast()));
    }
}
