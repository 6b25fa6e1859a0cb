/*
 * Exercises the in-app store screen: each row's button for installed, updatable and downloaded
 * apps, name requests, a download that resumes from a partial file, and installation through
 * PackageInstaller result intents. openStore logs in, opens the store from the main menu and waits
 * for two rows; the assertions treat row 0 as org.example.notes and row 1 as org.example.radio.
 * Downloads live in an "appstore" folder under external files as "<package>_<versionCode>.apk",
 * and an unfinished one carries a ".part" suffix. startedWith drains the app's queue of started
 * activities, so each call sees only what was started since the previous one.
 */
package io.velvato.ui.appstore;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.google.android.material.navigation.NavigationView;

import io.velvato.R;
import io.velvato.TestSupport;
import io.velvato.ui.main.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppStoreActivityTest {
    /**
     * Byte length the test expects for the finished radio download; also used to write a ready
     * file.
     */
    private static final int RADIO_SIZE = 180000;

    @Before
    public void setUp() {
        TestSupport.freshInstall();
    }

    @Test
    public void listShowsInstalledUpdateAndReadyStates() throws IOException {
        // Notes at version 12 shows a disabled Installed button, while radio at 300 shows an
        // enabled Update, so the store offers a newer radio build.
        install("org.example.notes", 12);
        install("org.example.radio", 300);
        AppStoreActivity store = openStore("list@example.com");
        assertButton(store, 0, R.string.appstore_btn_installed, false);
        assertButton(store, 1, R.string.appstore_btn_update, true);

        // A finished 301 file in downloads turns row 1 into install-ready after a pause and
        // resume, so the list is rebuilt on resume.
        write(new File(downloads(), "org.example.radio_301.apk"), RADIO_SIZE);
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(store);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(store);
        assertButton(store, 1, R.string.appstore_btn_install_ready, true);
    }

    @Test
    public void requestNeedsANameAndTellsARepeatedOne() {
        AppStoreActivity store = openStore("request@example.com");
        Button send = store.findViewById(R.id.app_store_request_btn);
        EditText name = store.findViewById(R.id.app_store_request_input);
        // An empty name only toasts appstore_msg_enter_name and sends nothing.
        send.performClick();
        assertEquals(store.getString(R.string.appstore_msg_enter_name), ShadowToast.getTextOfLatestToast());

        // The padded name is accepted and the field cleared; "podcasts" afterwards is reported as
        // a repeat, so spaces and case do not make a new request.
        name.setText("  Podcasts  ");
        send.performClick();
        TestSupport.waitFor("the request", () -> store.getString(R.string.appstore_msg_req_done).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", name.getText().toString());
        name.setText("podcasts");
        send.performClick();
        TestSupport.waitFor("the repeated request", () -> store.getString(R.string.appstore_msg_req_dup).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void downloadResumesFromPartialFileAndInstallsThroughPackageInstaller() throws IOException {
        // Lets the download go on to the install step.
        shadowOf(TestSupport.app().getPackageManager()).setCanRequestPackageInstalls(true);
        File apk = new File(downloads(), "org.example.radio_301.apk");
        // 100000 zero bytes as the partial file, the point the download should resume from.
        write(new File(downloads(), apk.getName() + ".part"), 100000);
        AppStoreActivity store = openStore("download@example.com");
        row(store, 1).performClick();

        // One-element array so the wait's lambda can hand the found intent back.
        Intent[] result = new Intent[1];
        TestSupport.waitFor("the install session's result", () -> (result[0] = startedWith("TITAN_INSTALL_RESULT")) != null);
        assertEquals("org.example.radio", result[0].getStringExtra("target_package"));
        byte[] got = Files.readAllBytes(apk.toPath());
        assertEquals(RADIO_SIZE, got.length);
        // The first 100000 bytes stay zeros, so the partial file was kept and extended rather than
        // fetched again.
        assertArrayEquals(new byte[100000], Arrays.copyOf(got, 100000));
        // The rest is not all zeros, so it came from the server.
        assertFalse(Arrays.equals(new byte[RADIO_SIZE - 100000], Arrays.copyOfRange(got, 100000, RADIO_SIZE)));
        TestSupport.waitFor("the ready state", () -> store.getString(R.string.appstore_btn_install_ready).equals(row(store, 1).getText().toString()));

        // The installer first asks the user to confirm, then reports success.
        result[0].putExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_PENDING_USER_ACTION)
                .putExtra(Intent.EXTRA_INTENT, new Intent("android.content.pm.action.CONFIRM_INSTALL"));
        // A copy is delivered so the status that result[0] gets later does not change the intent
        // already handled.
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(store, new Intent(result[0]));
        assertTrue(startedWith("android.content.pm.action.CONFIRM_INSTALL") != null);
        // Version 301 is installed before success is reported, so the refreshed row reads
        // Installed.
        install("org.example.radio", 301);
        // putExtra replaces the earlier pending status on the same key.
        result[0].putExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_SUCCESS);
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(store, result[0]);
        assertEquals(store.getString(R.string.appstore_msg_install_done), ShadowToast.getTextOfLatestToast());
        assertButton(store, 1, R.string.appstore_btn_installed, false);
        // After a successful install the downloaded APK is deleted.
        assertFalse(apk.exists());
    }

    @Test
    public void failedInstallResultStartingTheStoreIsShown() {
        // A failure result can start the store fresh; its status message is expected inside the
        // appstore_msg_install_fail toast.
        Intent result = new Intent(TestSupport.app(), AppStoreActivity.class).setAction("TITAN_INSTALL_RESULT")
                .putExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE_INVALID)
                .putExtra(PackageInstaller.EXTRA_STATUS_MESSAGE, "INSTALL_PARSE_FAILED_NOT_APK");
        AppStoreActivity store = Robolectric.buildActivity(AppStoreActivity.class, result).setup().get();
        assertEquals(store.getString(R.string.appstore_msg_install_fail, "INSTALL_PARSE_FAILED_NOT_APK"), ShadowToast.getTextOfLatestToast());
    }

    private static AppStoreActivity openStore(String email) {
        TestSupport.loggedIn(email);
        MainActivity main = TestSupport.launchTo(MainActivity.class);
        ((NavigationView) main.findViewById(R.id.navigationView)).getMenu().performIdentifierAction(R.id.button_app_store, 0);
        AppStoreActivity store = TestSupport.next(AppStoreActivity.class);
        RecyclerView list = store.findViewById(R.id.app_store_list);
        // Each poll gives the main looper 20 ms so the list can fill, ending once both rows are
        // laid out.
        TestSupport.waitFor("the app list", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return list.getChildCount() == 2;
        });
        return store;
    }

    private static Button row(AppStoreActivity store, int position) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        RecyclerView list = store.findViewById(R.id.app_store_list);
        // findViewHolderForAdapterPosition returns null for a position not laid out, so callers
        // use positions that are on screen.
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.app_item_btn);
    }

    private static void assertButton(AppStoreActivity store, int position, int text, boolean enabled) {
        Button button = row(store, position);
        assertEquals(store.getString(text), button.getText().toString());
        assertEquals(enabled, button.isEnabled());
    }

    private static Intent startedWith(String action) {
        Intent i;
        // Intents with other actions are consumed and dropped; null when the queue runs out
        // without a match.
        while ((i = shadowOf(TestSupport.app()).getNextStartedActivity()) != null) {
            if (action.equals(i.getAction())) return i;
        }
        return null;
    }

    private static void install(String pkg, long versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.setLongVersionCode(versionCode);
        shadowOf(TestSupport.app().getPackageManager()).installPackage(info);
    }

    private static File downloads() {
        File dir = new File(TestSupport.app().getExternalFilesDir(null), "appstore");
        // Created here so files can be written before the activity has made the folder.
        dir.mkdirs();
        return dir;
    }

    private static void write(File file, int zeros) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[zeros]);
        }
    }
}
