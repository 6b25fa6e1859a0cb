/*
 * Checks that the find-password button on the login screen opens FindPasswordActivity with its
 * WebView loading the server's find-password page.
 */
package io.velvato.ui.findpassword;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import io.velvato.R;
import io.velvato.TestSupport;
import io.velvato.ui.login.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FindPasswordActivityTest {
    @Before
    public void setUp() {
        TestSupport.freshInstall();
    }

    @Test
    public void findPasswordShowsTheServersPage() {
        TestSupport.launchTo(LoginActivity.class).findViewById(R.id.button_findpass).performClick();
        FindPasswordActivity find = TestSupport.next(FindPasswordActivity.class);
        WebView web = find.findViewById(R.id.webview);
        // The expected address is the test server's base URL followed by the page path.
        assertEquals(TestSupport.url() + "v1/app_find_password", shadowOf(web).getLastLoadedUrl());
    }
}
