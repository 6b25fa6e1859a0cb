package io.velvato.ui.intro;

import static org.junit.Assert.assertFalse;

import io.velvato.TestSupport;
import io.velvato.ui.login.LoginActivity;
import io.velvato.ui.main.MainActivity;
import io.velvato.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IntroActivityTest {
    @Before
    public void setUp() {
        TestSupport.freshInstall();
    }

    @Test
    public void newInstallGoesToLogin() {
        TestSupport.launchTo(LoginActivity.class);
    }

    @Test
    public void storedSessionLoadsServersAndGoesToMain() {
        TestSupport.loggedIn("intro@example.com");
        TestSupport.launchTo(MainActivity.class);
        assertFalse(Utils.serverListIKEV2.isEmpty());
    }
}
