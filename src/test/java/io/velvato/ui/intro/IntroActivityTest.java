/*
 * Checks where IntroActivity sends the user at startup and what it loads first: LoginActivity for
 * a new install, MainActivity with server lists and notices for a stored session, an error toast
 * for an unreachable server, an update offer when the server reports a newer version, and rotation
 * through backup server addresses. Several tests read static Utils fields that the intro fills in.
 * newerVersionServer starts a local ApiServer on a copy of the data folder with a raised version
 * and points the stored API_URL at it; each test using it stops it in finally.
 */
package io.velvato.ui.intro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import apiserver.ApiServer;
import io.velvato.R;
import io.velvato.adapter.data.VpnServerItem;
import io.velvato.TestSupport;
import io.velvato.ui.login.LoginActivity;
import io.velvato.ui.main.MainActivity;
import io.velvato.utils.AppData;
import io.velvato.utils.Utils;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class IntroActivityTest {
    /**
     * Holds the per-test copies of the server data, removed after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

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

    @Test
    public void laterNoticesAreCheckedToo() {
        TestSupport.loggedIn("intro.notice@example.com");
        // "1" is stored as the last notice seen; the test expects notice 2 to be flagged as new.
        AppData.setData(TestSupport.app(), "NOTICE_ID", "1");
        TestSupport.launchTo(MainActivity.class);
        assertTrue(Utils.isNewNotice);
        assertEquals(2, Utils.noticeModel.getId());
    }

    @Test
    public void aServerOfSeveralProtocolsKeepsEachListsProtocol() {
        TestSupport.loggedIn("intro.lists@example.com");
        TestSupport.launchTo(MainActivity.class);
        String[] protocols = {Utils.PROTOCOL_IKEV2, Utils.PROTOCOL_OPENVPN, Utils.PROTOCOL_V2RAY};
        List<?>[] lists = {Utils.serverListIKEV2, Utils.serverListOpenVPN, Utils.serverListV2RAY};
        for (int i = 0; i < lists.length; i++) {
            // Entry 0 is the auto server.
            for (Object server : lists[i].subList(1, lists[i].size())) {
                assertEquals(protocols[i], ((VpnServerItem) server).getProtocol());
            }
        }
    }

    @Test
    public void deadServersEndWithAnError() {
        // API_URL is a stored setting read by the intro; with an unreachable address it toasts the
        // error and starts no activity.
        AppData.setData(TestSupport.app(), "API_URL", "http://127.0.0.1:1/");
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        TestSupport.waitFor("server error", () -> intro.getString(R.string.text_server_error_alert).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(TestSupport.app()).getNextStartedActivity());
    }

    /** A stand-in whose latest app version is newer than the installed one; the app points at it. */
    private ApiServer newerVersionServer() throws Exception {
        File dir = folder.newFolder();
        // Every data file is copied so the server answers as usual, with only version.json
        // replaced below.
        for (File f : new File("stubs/apiserver/data").listFiles()) Files.copy(f.toPath(), new File(dir, f.getName()).toPath());
        int installed = Integer.parseInt(AppData.getVersionCode(TestSupport.app()));
        // version_code is one above the installed one, sent as a string; for installed code 7 it
        // would be "8".
        Files.write(new File(dir, "version.json").toPath(), ("{\"version_name\": \"9.0\", \"version_code\": \"" + (installed + 1) + "\"}").getBytes());
        // Port 0 lets the server choose a free port, read back through port() for API_URL.
        ApiServer server = ApiServer.start(0, dir);
        AppData.setData(TestSupport.app(), "API_URL", "http://127.0.0.1:" + server.port() + "/");
        return server;
    }

    private static Dialog updateDialog(IntroActivity intro) {
        TestSupport.waitFor("update dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(intro.getString(R.string.text_update_alert), ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        return dialog;
    }

    @Test
    public void laterSkipsThisVersionOnNextLaunches() throws Exception {
        ApiServer server = newerVersionServer();
        try {
            IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
            // button_cancel2 declines the update; the intro goes on to login and stores the
            // offered version name "9.0".
            updateDialog(intro).findViewById(R.id.button_cancel2).performClick();
            TestSupport.next(LoginActivity.class);
            assertEquals("9.0", AppData.getData(intro, "VERSION_NAME"));
            // Same version again: no offer, straight on.
            Dialog declined = ShadowDialog.getLatestDialog();
            TestSupport.launchTo(LoginActivity.class);
            assertEquals(declined, ShadowDialog.getLatestDialog());
        } finally {
            server.stop();
        }
    }

    @Test
    public void updateButtonsOpenStoreOrWebDownload() throws Exception {
        ApiServer server = newerVersionServer();
        try {
            IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
            Dialog dialog = updateDialog(intro);
            // The confirm button opens the store page with ACTION_VIEW and leaves the intro
            // running.
            dialog.findViewById(R.id.button_confrim).performClick();
            Intent store = shadowOf(TestSupport.app()).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, store.getAction());
            assertEquals(Utils.GOOGLE_STORE_URL, store.getDataString());
            assertFalse(intro.isFinishing());
            // The other button opens the web download address and finishes the intro.
            dialog.findViewById(R.id.button_cancel).performClick();
            assertEquals(Utils.BACKUP_SERVER_URL4 + Utils.DOWNLOAD_LINK, shadowOf(TestSupport.app()).getNextStartedActivity().getDataString());
            assertTrue(intro.isFinishing());
        } finally {
            server.stop();
        }
    }

    @Test
    public void deadServerRotatesThroughTheBackups() {
        // Backup URLs are static, so they are saved here and put back in finally to keep other
        // tests unaffected.
        String first = Utils.BACKUP_SERVER_URL1, second = Utils.BACKUP_SERVER_URL2;
        try {
            // Only the second backup points at a working server; after the dead API_URL fails the
            // intro ends on index 1 and stores that URL as API_URL.
            Utils.BACKUP_SERVER_URL2 = TestSupport.url();
            AppData.setData(TestSupport.app(), "API_URL", "http://127.0.0.1:1/");
            TestSupport.launchTo(LoginActivity.class);
            assertEquals(1, Utils.selectedServerIndex);
            assertEquals(TestSupport.url(), AppData.getData(TestSupport.app(), "API_URL"));

            // After the fifth address the rotation starts again at the first.
            Utils.BACKUP_SERVER_URL1 = TestSupport.url();
            // Starting from index 4, the fifth address, the next try wraps to index 0, whose URL
            // now works.
            Utils.selectedServerIndex = 4;
            AppData.setData(TestSupport.app(), "API_URL", "http://127.0.0.1:1/");
            TestSupport.launchTo(LoginActivity.class);
            assertEquals(0, Utils.selectedServerIndex);
        } finally {
            Utils.BACKUP_SERVER_URL1 = first;
            Utils.BACKUP_SERVER_URL2 = second;
        }
    }
}
