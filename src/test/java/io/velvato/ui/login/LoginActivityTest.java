/*
 * Robolectric tests drive the login screen and check what it does next: which screen opens, what
 * it stores, and which field errors, dialogs or toasts it shows. The screen's requests go to a
 * test server through TestSupport. `registeredAndLaunched` creates an account on that server and
 * then clears the stored session, so the launch stops at the login screen. `logIn` types the
 * credentials and taps the button, and replies that come back later are awaited with
 * `TestSupport.waitFor`. One test calls `onComplete` directly with result codes, to check which
 * dialog each code picks.
 */
package io.velvato.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;

import io.velvato.R;
import io.velvato.TestSupport;
import io.velvato.ui.main.MainActivity;
import io.velvato.utils.AppData;
import io.velvato.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    @Before
    public void setUp() {
        // Runs before every test, so tests that launch without an account, such as the result-code
        // and keyboard tests, start from the state `freshInstall` sets up.
        TestSupport.freshInstall();
    }

    /** An account on the server, with no session stored on the device: launching goes to login. */
    private static LoginActivity registeredAndLaunched(String email) {
        TestSupport.loggedIn(email);
        // `loggedIn` leaves a session on the device, so clearing `SESSION_ID` here is what sends
        // the launch to `LoginActivity` rather than past it.
        AppData.setData(TestSupport.app(), "SESSION_ID", null);
        return TestSupport.launchTo(LoginActivity.class);
    }

    private static void logIn(LoginActivity login, String email, String password) {
        ((EditText) login.findViewById(R.id.edittext_email)).setText(email);
        ((EditText) login.findViewById(R.id.edittext_password)).setText(password);
        login.findViewById(R.id.button_login).performClick();
        // Idling the main looper runs the work the click posted before the caller asserts; replies
        // from the server that come in later still need `waitFor`.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String latestDialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns null both when no dialog was ever made and when the latest one was dismissed, so
        // callers can wait for a dialog to appear and also check that one closed.
        return dialog == null || !dialog.isShowing() ? null : ((TextView) dialog.findViewById(R.id.message)).getText().toString();
    }

    @Test
    public void logInLoadsServersAndOpensMain() {
        LoginActivity login = registeredAndLaunched("login.ok@example.com");
        logIn(login, "login.ok@example.com", "Passw0rd1");
        // Login succeeded only if `MainActivity` is the next screen started and the login screen
        // finishes behind it.
        TestSupport.next(MainActivity.class);
        assertTrue(login.isFinishing());
        // More than one IKEv2 server means the server list was fetched as part of logging in.
        assertTrue(Utils.serverListIKEV2.size() > 1);
        assertEquals("login.ok@example.com", AppData.getData(login, "LOGIN_ID"));
    }

    @Test
    public void emptyFieldsShowErrorsInOrder() {
        LoginActivity login = TestSupport.launchTo(LoginActivity.class);
        TextInputLayout email = login.findViewById(R.id.edittext_email_layout);
        TextInputLayout password = login.findViewById(R.id.edittext_password_layout);
        // With both fields empty, only the email error is set, so errors appear one field at a
        // time with email first.
        logIn(login, "", "");
        assertEquals(login.getString(R.string.edittext_email), email.getError());
        assertNull(password.getError());
        // Once the email is filled in, its error is cleared and the password error takes its
        // place.
        logIn(login, "someone@example.com", "");
        assertNull(email.getError());
        assertEquals(login.getString(R.string.edittext_password), password.getError());
        // No activity was started, so failed validation stops before any login request leads
        // anywhere.
        assertNull(shadowOf(TestSupport.app()).getNextStartedActivity());
    }

    @Test
    public void wrongPasswordShowsFailureDialog() {
        LoginActivity login = registeredAndLaunched("login.wrong@example.com");
        logIn(login, "login.wrong@example.com", "Nope12345");
        // The failure dialog comes from the server's reply, which can arrive after the single idle
        // in `logIn`, so the test polls for it.
        TestSupport.waitFor("login failure dialog", () -> latestDialogMessage() != null);
        assertEquals(login.getString(R.string.text_login_fail_alert), latestDialogMessage());
        assertFalse(login.isFinishing());
    }

    @Test
    public void expiredSessionIsRenewedAndLoginResent() {
        LoginActivity login = registeredAndLaunched("login.expired@example.com");
        String oldSession = AppData.getData(login, "SESSION_ID");
        // Stale cookie values make the first login request carry an expired session; the test
        // expects the app to get a new session and send the login again.
        Utils.APP_COOKIE = "csrftoken=expired; sessionid=expired";
        logIn(login, "login.expired@example.com", "Passw0rd1");
        TestSupport.next(MainActivity.class);
        assertNotEquals(oldSession, AppData.getData(login, "SESSION_ID"));
        // The cookie must end with the new session id, so the renewed session is used for the
        // requests that follow.
        assertTrue(Utils.APP_COOKIE.endsWith("sessionid=" + AppData.getData(login, "SESSION_ID")));
    }

    @Test
    public void otherResultCodesPickTheirDialogs() {
        LoginActivity login = TestSupport.launchTo(LoginActivity.class);
        // Each pair is a result code and the dialog text it should pick: 700 gives not-authorised,
        // 300 password-locked, 400 login-failed and 500 server-error.
        int[][] cases = {{700, R.string.text_login_not_auth_alert}, {300, R.string.text_login_password_lock_alert},
                {400, R.string.text_login_fail_alert}, {500, R.string.text_server_error_alert}};
        for (int[] c : cases) {
            login.onComplete(c[0]);
            assertEquals(login.getString(c[1]), latestDialogMessage());
            // Confirming closes the dialog, so on the next pass `latestDialogMessage` can only
            // read a dialog the new code opened.
            ShadowDialog.getLatestDialog().findViewById(R.id.button_confrim).performClick();
            assertNull(latestDialogMessage());
        }
        // Code 401 is expected to open no dialog at all, since the previous one was closed just
        // above.
        login.onComplete(401);
        assertNull(latestDialogMessage());
    }

    @Test
    public void logoHidesWhileKeyboardShows() {
        LoginActivity login = TestSupport.launchTo(LoginActivity.class);
        View logo = login.findViewById(R.id.layout_logo);
        View root = login.getWindow().getDecorView();
        int width = root.getWidth(), height = root.getHeight();
        // The keyboard takes the lower part of the window: the visible frame is now well below the root's height.
        root.layout(0, 0, width, height * 2);
        root.getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals(View.GONE, logo.getVisibility());
        // Back at the original height the frame fills the root again, and the logo must show.
        root.layout(0, 0, width, height);
        root.getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals(View.VISIBLE, logo.getVisibility());
    }

    @Test
    public void laterNoticesAreCheckedToo() {
        LoginActivity login = registeredAndLaunched("login.notice@example.com");
        // Marks notice 1 as already seen; after login the newer notice, id 2, must be flagged as
        // new.
        AppData.setData(login, "NOTICE_ID", "1");
        logIn(login, "login.notice@example.com", "Passw0rd1");
        TestSupport.next(MainActivity.class);
        assertTrue(Utils.isNewNotice);
        assertEquals(2, Utils.noticeModel.getId());
    }

    @Test
    public void deadServersEndWithAnError() {
        LoginActivity login = registeredAndLaunched("login.dead@example.com");
        // Port 1 on the loopback address has nothing listening, so every request fails to connect,
        // and the screen must show the server-error toast and stay open.
        Utils.BASE_URL = "http://127.0.0.1:1/";
        logIn(login, "login.dead@example.com", "Passw0rd1");
        TestSupport.waitFor("server error", () -> login.getString(R.string.text_server_error_alert).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
    }
}
