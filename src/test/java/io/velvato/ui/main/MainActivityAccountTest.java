/*
 * Tests the account parts of the main screen: the drawer header, the plan name and expiry date,
 * the renewal reminder dialog, and the notice badge. Each test logs in a new account.
 * `TestSupport.paid` then changes the account's paid period on the server, and `launch` reopens
 * the main screen and waits until the header's email is filled, which shows the user info has
 * arrived. `reminder` reads the reminder's text and closes it with the cancel button, first
 * ticking "don't show again" if asked. That choice is stored under `DUE_ALERT_NO`.
 */
package io.velvato.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

import apiserver.ApiServer;
import io.velvato.R;
import io.velvato.TestSupport;
import io.velvato.utils.AppData;

@RunWith(RobolectricTestRunner.class)
public class MainActivityAccountTest {
    /**
     * `nanoTime` gives each test instance an email no other test has registered.
     */
    private final String email = "account" + System.nanoTime() + "@example.com";
    private ApiServer.Account account;

    @Before
    public void setUp() {
        TestSupport.freshInstall();
        account = TestSupport.loggedIn(email);
    }

    /** Launches to the main screen and waits for app_get_userinfo to fill the header. */
    private MainActivity launch() {
        MainActivity main = TestSupport.launchTo(MainActivity.class);
        TextView shown = main.navigationView.getHeaderView(0).findViewById(R.id.text_email);
        TestSupport.waitFor("user info", () -> shown.getText().length() > 0);
        return main;
    }

    /** The reminder's text, after closing it with "No"; null when none is showing. */
    private static String reminder(boolean dontShowAgain) {
        Dialog dlg = ShadowDialog.getLatestDialog();
        // Null here lets tests assert that no reminder came up for a given number of days left.
        if (dlg == null || !dlg.isShowing()) return null;
        String text = ((TextView) dlg.findViewById(R.id.message)).getText().toString();
        // The box must be ticked before cancelling; the stored `DUE_ALERT_NO` value comes from
        // this tick.
        if (dontShowAgain) dlg.findViewById(R.id.cb_not_show).performClick();
        dlg.findViewById(R.id.button_cancel).performClick();
        return text;
    }

    @Test
    public void headerShowsAccountAndPlan() {
        MainActivity main = launch();
        View header = main.navigationView.getHeaderView(0);
        assertEquals(email, ((TextView) header.findViewById(R.id.text_email)).getText().toString());
        assertEquals("tester", ((TextView) header.findViewById(R.id.text_name)).getText().toString());
        // An unpaid account shows "No membership" and an empty expiry.
        assertEquals("No membership", main.product_name.getText().toString());
        assertEquals("", main.text_expiration.getText().toString());

        // Paying changes only the server's data, so the screen is launched again to load the new
        // plan.
        TestSupport.paid(account, 30);
        main = launch();
        assertEquals("1 month", main.product_name.getText().toString());
        // The expiry is `account.paidUntil` formatted as `yyyy-MM-dd HH:mm:ss` in the default time
        // zone.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(account.paidUntil)),
                main.text_expiration.getText().toString());
        // Thirty days left is outside every reminder window, so no reminder shows.
        assertNull(reminder(false));
    }

    @Test
    public void remindersForWeekDaysAndToday() {
        TestSupport.paid(account, 7);
        launch();
        // The text depends on the days left: 7 gives "in a week", 4 gives "in 4 days", and 1 gives
        // "today".
        assertEquals("Your membership expires in a week. Renew now?", reminder(false));
        TestSupport.paid(account, 4);
        launch();
        assertEquals("Your membership expires in 4 days. Renew now?", reminder(false));
        TestSupport.paid(account, 1);
        launch();
        Dialog dlg = ShadowDialog.getLatestDialog();
        assertEquals("Your membership expires today. Renew now?", ((TextView) dlg.findViewById(R.id.message)).getText().toString());
        // Confirming opens the price page in a browser as an `ACTION_VIEW` intent.
        dlg.findViewById(R.id.button_confrim).performClick();
        Intent price = shadowOf(TestSupport.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, price.getAction());
        assertEquals(TestSupport.url() + "/price", price.getDataString());
        TestSupport.paid(account, 0);
        launch();
        // With zero days left there is no reminder.
        assertNull(reminder(false));
    }

    @Test
    public void dontShowAgainHoldsUntilOutsideTheWindows() {
        TestSupport.paid(account, 4);
        launch();
        reminder(true);
        // Ticking the box at 4 days left stores "Yes" under `DUE_ALERT_NO`.
        assertEquals("Yes", AppData.getData(TestSupport.app(), "DUE_ALERT_NO"));
        TestSupport.paid(account, 2);
        launch();
        // At 2 days left the stored choice suppresses the reminder.
        assertNull(reminder(false));
        TestSupport.paid(account, 30);
        launch();
        assertNull(reminder(false));
        TestSupport.paid(account, 7);
        launch();
        // After a launch at 30 days, outside the windows, the 7-day reminder shows again, so the
        // stored choice no longer holds.
        assertEquals("Your membership expires in a week. Renew now?", reminder(false));
    }

    @Test
    public void noticeBadgeAndDialog() {
        MainActivity main = launch();
        // A notice exists, so both the badge and its count are visible.
        assertEquals(View.VISIBLE, main.flNotice.getVisibility());
        assertEquals(View.VISIBLE, main.llCount.getVisibility());
        main.flNotice.performClick();
        Dialog dlg = ShadowDialog.getLatestDialog();
        assertEquals("Server maintenance on Saturday 02:00-04:00.", ((TextView) dlg.findViewById(R.id.message)).getText().toString());
        dlg.findViewById(R.id.button_confrim).performClick();
        // Reading the notice hides the count; it becomes `INVISIBLE`, not `GONE`, so the layout
        // keeps its space.
        assertEquals(View.INVISIBLE, main.llCount.getVisibility());

        main = launch();
        assertEquals(View.VISIBLE, main.flNotice.getVisibility());
        // After relaunching, the notice still shows but the count stays hidden, so its read state
        // was kept.
        assertEquals(View.INVISIBLE, main.llCount.getVisibility());
    }
}
