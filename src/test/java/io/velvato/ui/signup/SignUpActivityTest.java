/*
 * Robolectric tests for SignUpActivity, reached the way a user reaches it: Login, then Sign up,
 * then both terms boxes on TermsActivity, then Next. The helpers fill the four text fields, submit
 * and wait for the result dialog, and read the dialog message or a TextInputLayout error. The
 * tests cover a successful sign-up, checks on each field when focus leaves it, an email already in
 * use and an unreachable server. Results are checked both on screen and in the test server's
 * account store.
 */
package io.velvato.ui.signup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;

import io.velvato.R;
import io.velvato.TestSupport;
import io.velvato.ui.login.LoginActivity;
import io.velvato.ui.terms.TermsActivity;
import io.velvato.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SignUpActivityTest {
    @Before
    public void setUp() {
        TestSupport.freshInstall();
    }

    /** Login screen, "sign up", both terms boxes, "next": the sign-up form as the app reaches it. */
    private static SignUpActivity openSignUp() {
        TestSupport.launchTo(LoginActivity.class).findViewById(R.id.button_signup).performClick();
        TermsActivity terms = TestSupport.next(TermsActivity.class);
        terms.findViewById(R.id.check_use).performClick();
        terms.findViewById(R.id.check_privacy).performClick();
        terms.findViewById(R.id.button_next).performClick();
        // TermsActivity finishes itself once Next leads on to the sign-up form.
        assertTrue(terms.isFinishing());
        return TestSupport.next(SignUpActivity.class);
    }

    private static void fill(SignUpActivity s, String name, String email, String password, String confirm) {
        ((EditText) s.findViewById(R.id.edittext_name)).setText(name);
        ((EditText) s.findViewById(R.id.edittext_email)).setText(email);
        ((EditText) s.findViewById(R.id.edittext_password)).setText(password);
        ((EditText) s.findViewById(R.id.edittext_confirm_password)).setText(confirm);
    }

    private static Dialog submitAndWaitForDialog(SignUpActivity s) {
        s.findViewById(R.id.button_confirm).performClick();
        // The sign-up request runs asynchronously, so the wait lasts until a result dialog is
        // showing.
        TestSupport.waitFor("sign-up result dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    private static String message(Dialog d) {
        return ((TextView) d.findViewById(R.id.message)).getText().toString();
    }

    private static String error(SignUpActivity s, int layout) {
        CharSequence e = ((TextInputLayout) s.findViewById(layout)).getError();
        // Returns null when the layout shows no error, which lets tests assert a cleared error
        // with assertNull.
        return e == null ? null : e.toString();
    }

    @Test
    public void signUpRegistersTheAccount() {
        SignUpActivity signUp = openSignUp();
        fill(signUp, "New User", "signup.new@example.com", "Secret123", "Secret123");
        Dialog dialog = submitAndWaitForDialog(signUp);
        assertEquals(signUp.getString(R.string.text_signup_success_alert), message(dialog));
        // The id button_confrim is used as it is spelled in the layout. Confirming the success
        // dialog finishes the form.
        dialog.findViewById(R.id.button_confrim).performClick();
        assertTrue(signUp.isFinishing());
        // The server stored the account under the submitted name.
        assertEquals("New User", TestSupport.server().account("signup.new@example.com").username);
    }

    @Test
    public void leavingAFieldChecksItsFormat() throws InterruptedException {
        SignUpActivity signUp = openSignUp();
        fill(signUp, "", "not-an-email", "lettersonly", "different1");
        // Each field is checked when it loses focus. Focusing password checks email, confirm
        // checks password, name checks confirm, and refocusing email checks name. So after this
        // order all four fields have been checked once.
        int[] order = {R.id.edittext_email, R.id.edittext_password, R.id.edittext_confirm_password, R.id.edittext_name, R.id.edittext_email};
        for (int id : order) assertTrue(signUp.findViewById(id).requestFocus());
        assertEquals(signUp.getString(R.string.text_email_invalid_alert), error(signUp, R.id.edittext_email_layout));
        assertEquals(signUp.getString(R.string.text_password_invalid_alert), error(signUp, R.id.edittext_password_layout));
        assertEquals(signUp.getString(R.string.text_not_equal_password_alert), error(signUp, R.id.edittext_confirm_password_layout));
        assertEquals(signUp.getString(R.string.text_empty_name_alert), error(signUp, R.id.edittext_name_layout));

        // Fixed fields clear their errors; a password without a digit still blocks the request.
        fill(signUp, "Name", "signup.blocked@example.com", "lettersonly", "lettersonly");
        // The same focus order rechecks every field after the corrections.
        for (int id : order) assertTrue(signUp.findViewById(id).requestFocus());
        assertNull(error(signUp, R.id.edittext_email_layout));
        assertNull(error(signUp, R.id.edittext_confirm_password_layout));
        assertNull(error(signUp, R.id.edittext_name_layout));
        signUp.findViewById(R.id.button_confirm).performClick();
        // The sleep gives any request the button might send time to run before the looper is
        // idled. The assertions below then show that no dialog opened and no account was created.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(TestSupport.server().account("signup.blocked@example.com"));
    }

    @Test
    public void takenEmailKeepsTheFormOpen() {
        SignUpActivity signUp = openSignUp();
        // Registering this email first on the server makes the form's request a duplicate.
        TestSupport.loggedIn("signup.taken@example.com");
        fill(signUp, "Other", "signup.taken@example.com", "Secret123", "Secret123");
        Dialog dialog = submitAndWaitForDialog(signUp);
        assertEquals(signUp.getString(R.string.text_overlap_email_alert), message(dialog));
        dialog.findViewById(R.id.button_confrim).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(signUp.isFinishing());
        // After the duplicate-email dialog is confirmed, the form stays open and returns focus to
        // the email field with a hint as its error.
        assertTrue(signUp.findViewById(R.id.edittext_email).hasFocus());
        assertEquals(signUp.getString(R.string.text_overlap_email_hint), error(signUp, R.id.edittext_email_layout));
        assertNotNull(TestSupport.server().account("signup.taken@example.com"));
    }

    @Test
    public void deadServersEndWithAnError() {
        SignUpActivity signUp = openSignUp();
        fill(signUp, "New User", "signup.dead@example.com", "Secret123", "Secret123");
        // The URL is changed only after the form is filled, so just the submit goes to the closed
        // port. It ends in the server-error toast, and no account is created.
        Utils.BASE_URL = "http://127.0.0.1:1/";
        signUp.findViewById(R.id.button_confirm).performClick();
        TestSupport.waitFor("server error", () -> signUp.getString(R.string.text_server_error_alert).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(TestSupport.server().account("signup.dead@example.com"));
    }
}
