/*
 * Checks that the help buttons on the login and main screens, and the main menu's chat item, open
 * the support chat, seen as the toast "Support chat opened". ChannelIO is shut down before each
 * test, and tearDown idles the looper so ButterKnife's debounce does not swallow the next test's
 * first tap.
 */
package io.velvato.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;
import com.zoyi.channel.plugin.android.ChannelIO;

import io.velvato.R;
import io.velvato.TestSupport;
import io.velvato.ui.login.LoginActivity;
import io.velvato.ui.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SupportChatTest {
    @Before
    public void setUp() {
        TestSupport.freshInstall();
        ChannelIO.shutdown();
    }

    @After
    public void tearDown() {
        // Ends ButterKnife's one-tap debounce (static), as the next frame does on a device.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void loginHelpOpensChat() {
        // With no stored session, the launch flow stops at the login screen.
        TestSupport.launchTo(LoginActivity.class).findViewById(R.id.btn_question).performClick();
        assertEquals("Support chat opened", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void mainHelpAndMenuOpenChatOnceTheUserIsLoaded() {
        TestSupport.loggedIn("chat@example.com");
        MainActivity main = TestSupport.launchTo(MainActivity.class);
        NavigationView menu = main.findViewById(R.id.navigationView);
        // The main screen's chat is opened once the user info has loaded, so the test waits until
        // the menu header shows the email.
        TestSupport.waitFor("the user info", () -> ((TextView) menu.getHeaderView(0).findViewById(R.id.text_email))
                .getText().toString().equals("chat@example.com"));
        main.findViewById(R.id.btn_question).performClick();
        assertEquals("Support chat opened", ShadowToast.getTextOfLatestToast());

        // Cleared so the next assertion sees only the menu's toast, not the button's earlier one.
        ShadowToast.reset();
        menu.getMenu().performIdentifierAction(R.id.button_channel_talk, 0);
        assertEquals("Support chat opened", ShadowToast.getTextOfLatestToast());
    }
}
