/*
 * Runs the app the way a launch would, for looking at its screens rather than asserting on them.
 * The launcher activity starts first, and each activity the app starts next is built in turn until
 * none starts within the wait; a screen named by the activity system property is then followed the
 * same way in the same process. For every screen reached, its class name and visible texts are
 * printed and its window is drawn into target/screens/SIMPLENAME.png. NATIVE graphics mode lets
 * the view drawing produce a real bitmap.
 */
package io.velvato;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (README): the host's part. Robolectric creates the Application; this starts the
 * manifest's launcher activity, runs the main looper so the app goes on through its screens, then
 * starts -Dactivity=CLASS when named, and for each screen prints its name and texts and saves
 * target/screens/NAME.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        // Points the stored API_URL setting at the local API server and resets the app's statics.
        TestSupport.freshInstall();
        System.out.println("API server stand-in: " + TestSupport.url());
        String name = System.getProperty("activity");
        // The launcher runs first (it fetches the session); a named screen then starts in the same process.
        follow(TestSupport.app().getPackageManager().getLaunchIntentForPackage(TestSupport.app().getPackageName()));
        // An unset or empty property skips this second run.
        if (name != null && !name.isEmpty()) follow(new Intent().setClassName(TestSupport.app(), name));
    }

    /**
     * Builds each activity with setup, so it is created, started and resumed, then polls up to 100
     * times (about five seconds of sleeps plus looper work) for the next activity it starts; when
     * one is found the loop moves on to it, otherwise the walk ends.
     */
    private static void follow(Intent intent) throws Exception {
        // getLaunchIntentForPackage returns null when the manifest has no launcher activity, which
        // fails the run with this message.
        assertNotNull("no launcher activity", intent);
        while (intent != null) {
            // asSubclass throws ClassCastException when the started class is not an Activity.
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
            // Cleared so the polling loop runs; it stops as soon as a started activity is found.
            intent = null;
            for (int i = 0; i < 100 && intent == null; i++) {
                shadowOf(android.os.Looper.getMainLooper()).idle();
                intent = shadowOf(TestSupport.app()).getNextStartedActivity();
                // Implicit intents have no component and cannot be built here, so they are
                // skipped.
                while (intent != null && intent.getComponent() == null) {
                    intent = shadowOf(TestSupport.app()).getNextStartedActivity();
                }
                // The pause gives the app's other threads time to answer and post back to the
                // looper.
                Thread.sleep(50);
            }
            // Shown after the wait, so the output is what the screen displayed just before it
            // moved on.
            show(activity);
        }
    }

    private static void show(Activity activity) throws Exception {
        System.out.println("== " + activity.getClass().getName());
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        // Sized from the laid-out decor view, so the picture covers the whole window.
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        File out = new File("target/screens/" + activity.getClass().getSimpleName() + ".png");
        out.getParentFile().mkdirs();
        try (FileOutputStream fos = new FileOutputStream(out)) {
            // PNG is lossless, so the quality value has no effect.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        System.out.println("   picture: " + out.getPath());
    }

    private static void printTexts(View view) {
        // Invisible and gone views are skipped together with all their children.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text.length() > 0) System.out.println("   " + text);
        }
        if (view instanceof ViewGroup) {
            // Depth-first in child order, so texts print roughly in layout order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
