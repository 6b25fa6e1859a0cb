package io.velvato;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.function.BooleanSupplier;

import apiserver.ApiServer;
import io.velvato.logic.VpnStateService;
import io.velvato.ui.intro.IntroActivity;
import io.velvato.ui.main.MainActivity;
import io.velvato.utils.AppData;
import io.velvato.utils.Utils;

/** Shared by the tests: the API server stand-in, the app's setting pointing at it, and the looper. */
public final class TestSupport {
    private static ApiServer server;

    private TestSupport() {
    }

    public static synchronized ApiServer server() {
        if (server == null) {
            try {
                server = ApiServer.start(0, new File("stubs/apiserver/data"));
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return server;
    }

    public static String url() {
        return "http://127.0.0.1:" + server().port() + "/";
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** A new install whose stored API_URL setting points at the stand-in; the app's statics as at start. */
    public static void freshInstall() {
        Utils.BASE_URL = url();
        Utils.APP_COOKIE = "";
        Utils.APP_TOKEN = "";
        Utils.IS_CONNECTED = false;
        Utils.IS_CONNECTING = false;
        Utils.selectedServerIndex = 0;
        Utils.selectedProtocol = Utils.PROTOCOL_IKEV2;
        Utils.selectedServer = null;
        Utils.isAutoServer = true;
        Utils.noticeModel = null;
        Utils.isNewNotice = false;
        Utils.isV2rayConnected = false;
        Utils.v2rayActID = "";
        Utils.serverListIKEV2.clear();
        Utils.serverListOpenVPN.clear();
        Utils.serverListV2RAY.clear();
        AppData.setData(app(), "API_URL", url());
        if (MainActivity.globalTimer != null) MainActivity.globalTimer.cancel();
        AppData.setData(app(), "PROBE_TARGET", "127.0.0.1:" + server().port());
        // One LocalBroadcastManager serves the whole run: drop it, so the receivers of earlier tests' screens hear nothing.
        try {
            java.lang.reflect.Field instance = androidx.localbroadcastmanager.content.LocalBroadcastManager.class.getDeclaredField("mInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // ButterKnife re-enables clicks through a looper message that a finished test's looper may have dropped.
        try {
            java.lang.reflect.Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // The host's part of bindService: the bound VpnStateService is created and hands its binder on.
        VpnStateService service = Robolectric.buildService(VpnStateService.class).create().get();
        shadowOf(app()).setComponentNameAndServiceForBindService(
                new ComponentName(app(), VpnStateService.class), service.onBind(new Intent(app(), VpnStateService.class)));
    }

    /** Runs the main looper until the condition holds (the app's requests answer on other threads). */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Waits for the app to start an activity of this class and starts it as Android would. */
    public static <T extends Activity> T next(Class<T> cls) {
        return nextController(cls).get();
    }

    /** As next, handing back the controller, so a test can pause, resume or destroy the activity. */
    public static <T extends Activity> ActivityController<T> nextController(Class<T> cls) {
        Intent[] started = new Intent[1];
        waitFor(cls.getSimpleName() + " to start", () -> {
            Intent i = shadowOf(app()).getNextStartedActivity();
            while (i != null && (i.getComponent() == null || !i.getComponent().getClassName().equals(cls.getName()))) {
                i = shadowOf(app()).getNextStartedActivity();
            }
            started[0] = i;
            return i != null;
        });
        return Robolectric.buildActivity(cls, started[0]).setup();
    }

    /**
     * Signs an account up and logs a session in on the stand-in (as the sign-up and login screens
     * would), and stores the session where the app keeps it, so launching goes to MainActivity.
     */
    public static ApiServer.Account loggedIn(String email) {
        String cookie = "";
        try {
            org.json.JSONObject session = new org.json.JSONObject(post("v1/app_init_session", "", null));
            cookie = "csrftoken=" + session.getString("csrftoken") + "; sessionid=" + session.getString("sessionid");
            AppData.setData(app(), "CSRF_TOKEN", session.getString("csrftoken"));
            AppData.setData(app(), "SESSION_ID", session.getString("sessionid"));
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
        post("v1/app_user_signup", "regist_email=" + email + "&regist_password=Passw0rd1&regist_password_re=Passw0rd1&regist_username=tester", cookie);
        post("v1/app_session_key", "login_email=" + email + "&login_password=Passw0rd1", cookie);
        return server().account(email);
    }

    /** Test code alone makes an account paid: this many days of a plan from now. */
    public static void paid(ApiServer.Account account, long days) {
        account.productName = "1 month";
        account.paidUntil = System.currentTimeMillis() + days * 86400000L + 3600000L;
    }

    private static String post(String path, String form, String cookie) {
        try {
            java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(url() + path).openConnection();
            if (cookie != null) {
                c.setRequestProperty("Cookie", cookie);
                c.setDoOutput(true);
                c.getOutputStream().write(form.getBytes("UTF-8"));
            }
            try (java.util.Scanner in = new java.util.Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A")) {
                return in.hasNext() ? in.next() : "";
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Waits for the screen to ask the system for the user's consent to the VPN (request code 1). */
    public static ShadowActivity.IntentForResult vpnConsentRequest(Activity activity) {
        ShadowActivity.IntentForResult[] asked = new ShadowActivity.IntentForResult[1];
        waitFor("VPN consent asked", () -> {
            // Plain starts are listed too, with request code -1.
            do {
                asked[0] = shadowOf(activity).getNextStartedActivityForResult();
            } while (asked[0] != null && asked[0].requestCode != 1);
            return asked[0] != null;
        });
        return asked[0];
    }

    /** Launches the app from its launcher screen and follows it to the given screen. */
    public static <T extends Activity> T launchTo(Class<T> cls) {
        Robolectric.buildActivity(IntroActivity.class).setup();
        return next(cls);
    }
}
