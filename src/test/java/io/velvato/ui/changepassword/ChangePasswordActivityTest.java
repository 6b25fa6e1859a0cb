/*
 * Checks the change-password screen against the API server: a successful change, a wrong previous
 * password, empty and mismatched fields caught on the screen, and an unreachable server. setUp
 * logs in a new account for each test and opens the screen from the main menu. submit fills the
 * three fields, clicks confirm and waits for a new result dialog, whose message message() reads;
 * the tests take "Passw0rd1" as each account's starting password.
 */
package io.velvato.ui.changepassword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.textfield.TextInputLayout;

import io.velvato.R;
import io.velvato.TestSupport;
import io.velvato.ui.main.MainActivity;
import io.velvato.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChangePasswordActivityTest {
    /**
     * Static, so it keeps counting across the tests of this class and each test logs in its own
     * account; a password changed on the server in one test then cannot affect another.
     */
    private static int accounts;
    private ChangePasswordActivity change;

    @Before
    public void setUp() {
        TestSupport.freshInstall();
        TestSupport.loggedIn("changepassword" + ++accounts + "@example.com");
        MainActivity main = TestSupport.launchTo(MainActivity.class);
        ((NavigationView) main.findViewById(R.id.navigationView)).getMenu().performIdentifierAction(R.id.button_change_password, 0);
        change = TestSupport.next(ChangePasswordActivity.class);
    }

    private void fill(String previous, String password, String confirm) {
        ((EditText) change.findViewById(R.id.edittext_privious_password)).setText(previous);
        ((EditText) change.findViewById(R.id.edittext_password)).setText(password);
        ((EditText) change.findViewById(R.id.edittext_confirm_password)).setText(confirm);
    }

    private Dialog submit(String previous, String password, String confirm) {
        fill(previous, password, confirm);
        // The dialog shown before the click is kept so the wait ends only on a new one; an earlier
        // dialog still showing would otherwise satisfy it.
        Dialog before = ShadowDialog.getLatestDialog();
        change.findViewById(R.id.button_confirm).performClick();
        TestSupport.waitFor("result dialog", () -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    private static String message(Dialog d) {
        return ((TextView) d.findViewById(R.id.message)).getText().toString();
    }

    @Test
    public void changePasswordTakesTheNewOne() {
        Dialog dialog = submit("Passw0rd1", "N3wPassword", "N3wPassword");
        assertEquals(change.getString(R.string.text_change_password_success_alert), message(dialog));
        // Confirming the success dialog finishes the screen.
        dialog.findViewById(R.id.button_confrim).performClick();
        assertTrue(change.isFinishing());
        // The server now holds the new password: the old one is refused as the previous one.
        change = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        // The old password is now refused as the previous one, showing the change reached the
        // server.
        assertEquals(change.getString(R.string.text_previous_password_fail_alert), message(submit("Passw0rd1", "Other1234", "Other1234")));
    }

    @Test
    public void wrongPreviousPasswordIsRefused() {
        Dialog dialog = submit("Wrong1234", "N3wPassword", "N3wPassword");
        assertEquals(change.getString(R.string.text_previous_password_fail_alert), message(dialog));
        dialog.findViewById(R.id.button_confrim).performClick();
        // On failure the dialog closes but the screen stays open for another try.
        assertFalse(dialog.isShowing());
        assertFalse(change.isFinishing());
    }

    @Test
    public void emptyFieldsAllShowErrors() {
        // With all three fields empty, each layout is expected to show the empty-password error.
        change.findViewById(R.id.button_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        for (int id : new int[] {R.id.edittext_privious_password_layout, R.id.edittext_password_layout, R.id.edittext_confirm_password_layout}) {
            assertEquals(change.getString(R.string.text_empty_password_alert), ((TextInputLayout) change.findViewById(id)).getError());
        }
    }

    @Test
    public void mismatchedConfirmationIsNotSent() {
        // The confirmation differs from the new password by two swapped letters.
        fill("Passw0rd1", "N3wPassword", "N3wPasswrod");
        change.findViewById(R.id.button_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(change.getString(R.string.text_not_equal_password_alert),
                ((TextInputLayout) change.findViewById(R.id.edittext_confirm_password_layout)).getError());
        // The server still holds the old password.
        assertEquals(change.getString(R.string.text_change_password_success_alert), message(submit("Passw0rd1", "N3wPassword", "N3wPassword")));
    }

    @Test
    public void deadServersEndWithAnError() {
        // Requests go to a local address the test expects to be unreachable, so the screen should
        // toast the server error.
        Utils.BASE_URL = "http://127.0.0.1:1/";
        fill("Passw0rd1", "N3wPassword", "N3wPassword");
        change.findViewById(R.id.button_confirm).performClick();
        TestSupport.waitFor("server error", () -> change.getString(R.string.text_server_error_alert).equals(ShadowToast.getTextOfLatestToast()));
    }
}
