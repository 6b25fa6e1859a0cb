/*
 * Checks the screen that picks which apps go through the tunnel: search filtering, unchecking a
 * box, select and deselect all, and that every choice survives leaving the screen and opening it
 * again from the main navigation menu. setUp installs three launcher apps, so with this app itself
 * the list holds four rows, which matches the labels expected() builds. rows() reads the label and
 * check state of each row the RecyclerView has laid out, and open() moves back to the main screen
 * and reopens the list.
 */
package io.velvato.ui.allowapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import io.velvato.R;
import io.velvato.TestSupport;
import io.velvato.ui.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AllowAppActivityTest {
    private MainActivity main;
    private AllowAppActivity screen;

    @Before
    public void setUp() {
        TestSupport.freshInstall();
        TestSupport.loggedIn("apps@example.com");
        installLauncherApp("com.example.maps", "Maps");
        installLauncherApp("com.example.mail", "Mail");
        installLauncherApp("com.example.music", "Music");
    }

    @Test
    public void searchUncheckAndSelectAllAreKeptAcrossARestart() {
        main = TestSupport.launchTo(MainActivity.class);
        open();
        EditText search = screen.findViewById(R.id.et_search);
        // Spaces and capitals are typed on purpose: the wait expects only Maps, so the search
        // ignores surrounding spaces and case.
        search.setText(" MAP ");
        TestSupport.waitFor("the search", () -> rows().keySet().equals(Collections.singleton("Maps")));
        // Rows start checked, so this click unchecks Maps, as the expected(false, true) after
        // reopening shows.
        checkBox("Maps").performClick();
        search.setText("");
        // Four rows: the three installed apps plus this app.
        TestSupport.waitFor("the whole list", () -> rows().size() == 4);

        open();
        assertEquals(expected(false, true), rows());
        assertEquals("Deselect all", selectLabel().getText().toString());
        // From the mixed state the label reads "Deselect all", and clicking it unchecks every row,
        // Maps included.
        selectLabel().performClick();
        assertEquals(expected(false, false), rows());
        assertEquals("Select all", selectLabel().getText().toString());

        open();
        assertEquals(expected(false, false), rows());
        // From all unchecked, "Select all" checks every row, which the reopened screen confirms
        // with expected(true, true).
        selectLabel().performClick();
        assertEquals("Deselect all", selectLabel().getText().toString());

        open();
        assertEquals(expected(true, true), rows());
    }

    /** Leaves the screen if it is open and opens it again from the main screen's menu. */
    private void open() {
        // Null only on the first call, when there is no screen to leave yet.
        if (screen != null) {
            screen.findViewById(R.id.iv_back).performClick();
        }
        ((NavigationView) main.findViewById(R.id.navigationView)).getMenu().performIdentifierAction(R.id.button_allowapp, 0);
        screen = TestSupport.next(AllowAppActivity.class);
        // Gives the list 200 ms of main looper time to load before rows are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    private TextView selectLabel() {
        return screen.findViewById(R.id.tv_select_all);
    }

    private Map<String, Boolean> expected(boolean maps, boolean others) {
        Map<String, Boolean> rows = new HashMap<>();
        rows.put(main.getString(R.string.app_name), others);
        rows.put("Mail", others);
        rows.put("Maps", maps);
        rows.put("Music", others);
        return rows;
    }

    /** The shown rows: each app's label and whether its box is checked (allowed through the tunnel). */
    private Map<String, Boolean> rows() {
        // Reads only children the RecyclerView has laid out, so the map holds just the visible
        // rows; the four apps fit.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        RecyclerView list = screen.findViewById(R.id.rv_apps);
        Map<String, Boolean> rows = new HashMap<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.put(((TextView) list.getChildAt(i).findViewById(R.id.tv_allow)).getText().toString(),
                    ((CheckBox) list.getChildAt(i).findViewById(R.id.ck_allow)).isChecked());
        }
        return rows;
    }

    private CheckBox checkBox(String label) {
        RecyclerView list = screen.findViewById(R.id.rv_apps);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((TextView) list.getChildAt(i).findViewById(R.id.tv_allow)).getText().toString().equals(label)) {
                return list.getChildAt(i).findViewById(R.id.ck_allow);
            }
        }
        // Fails the test when no visible row carries the label.
        throw new AssertionError("no row " + label);
    }

    /** The device's part: an installed app with a launcher entry. */
    public static void installLauncherApp(String packageName, String label) {
        // Registers an activity labelled by nonLocalizedLabel plus a MAIN/LAUNCHER intent filter
        // on the shadow package manager, so launcher queries return this app.
        ActivityInfo activity = new ActivityInfo();
        activity.packageName = packageName;
        activity.name = packageName + ".Main";
        activity.nonLocalizedLabel = label;
        activity.applicationInfo = new ApplicationInfo();
        activity.applicationInfo.packageName = packageName;
        shadowOf(TestSupport.app().getPackageManager()).addOrUpdateActivity(activity);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(TestSupport.app().getPackageManager()).addIntentFilterForActivity(new ComponentName(packageName, activity.name), launcher);
    }
}
