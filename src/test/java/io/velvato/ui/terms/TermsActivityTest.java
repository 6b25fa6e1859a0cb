/*
 * Robolectric tests for TermsActivity, opened from the login screen's sign-up button. They check
 * that Next is enabled only while both boxes are checked, and that each policy button opens a
 * TermsDialog titled for that policy. That dialog first loads the language page and then the
 * policy page. A third test checks that an SSL error shows an alert and then cancels the handler
 * instead of proceeding.
 */
package io.velvato.ui.terms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import io.velvato.R;
import io.velvato.TestSupport;
import io.velvato.dialog.TermsDialog;
import io.velvato.ui.login.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class TermsActivityTest {
    private TermsActivity terms;

    @Before
    public void setUp() {
        TestSupport.freshInstall();
        TestSupport.launchTo(LoginActivity.class).findViewById(R.id.button_signup).performClick();
        terms = TestSupport.next(TermsActivity.class);
    }

    @Test
    public void nextNeedsBothBoxes() {
        CheckBox use = terms.findViewById(R.id.check_use);
        CheckBox privacy = terms.findViewById(R.id.check_privacy);
        // Next starts disabled and turns on only with both boxes checked. Unchecking either box
        // disables it again.
        assertFalse(terms.findViewById(R.id.button_next).isEnabled());
        use.performClick();
        assertFalse(terms.findViewById(R.id.button_next).isEnabled());
        privacy.performClick();
        assertTrue(terms.findViewById(R.id.button_next).isEnabled());
        use.performClick();
        assertFalse(terms.findViewById(R.id.button_next).isEnabled());
    }

    @Test
    public void termsButtonsShowPolicyPage() {
        // Each pair holds a button id and the dialog title it must show. The pages array is
        // indexed in step with it.
        int[][] buttons = {{R.id.button_use, R.string.text_use_terms}, {R.id.button_privacy, R.string.text_privacy_terms}};
        String[] pages = {"/policy/service", "/policy/privacy"};
        for (int i = 0; i < buttons.length; i++) {
            int[] b = buttons[i];
            terms.findViewById(b[0]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog instanceof TermsDialog && dialog.isShowing());
            assertEquals(terms.getString(b[1]), ((TextView) dialog.findViewById(R.id.textview_title)).getText().toString());
            WebView web = dialog.findViewById(R.id.webview);
            // The language page loads first; once it finishes, the policy page follows.
            String first = shadowOf(web).getLastLoadedUrl();
            assertEquals(terms.getString(R.string.lang_url), first);
            // The shadow WebView records URLs without loading pages, so the test reports the
            // language page as finished itself. That report is what starts the policy page load.
            shadowOf(web).getWebViewClient().onPageFinished(web, first);
            assertTrue(shadowOf(web).getLastLoadedUrl().endsWith(pages[i]));
            dialog.findViewById(R.id.button_close).performClick();
            assertFalse(dialog.isShowing());
        }
    }

    @Test
    public void untrustedCertificateNeverLoadsThePage() {
        terms.findViewById(R.id.button_use).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        WebView web = ShadowDialog.getLatestDialog().findViewById(R.id.webview);
        // Slot 0 records proceed() and slot 1 records cancel(), so the test can tell which way the
        // handler was resolved.
        boolean[] proceeded = {false, false};
        SslErrorHandler handler = new SslErrorHandler() {
            @Override
            public void proceed() {
                proceeded[0] = true;
            }

            @Override
            public void cancel() {
                proceeded[1] = true;
            }
        };
        // A null SslError is enough here, because the client only shows the alert and waits for
        // the user.
        shadowOf(web).getWebViewClient().onReceivedSslError(web, handler, null);
        Dialog alert = ShadowDialog.getLatestDialog();
        assertEquals(terms.getString(R.string.text_ssl_error_alert), ((TextView) alert.findViewById(R.id.message)).getText().toString());
        // Confirming the alert cancels the load and never proceeds.
        alert.findViewById(R.id.button_confrim).performClick();
        assertFalse(proceeded[0]);
        assertTrue(proceeded[1]);
    }
}
