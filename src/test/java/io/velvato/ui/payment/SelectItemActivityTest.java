/*
 * Robolectric tests for buying a plan. The flow goes from SelectItemActivity, where prices come
 * from the server, to SelectPaymentActivity, where a method is chosen, and then to
 * PaymentActivity, which loads the server's payment page in a WebView. The tests cover how the two
 * radio groups act as one choice, the default plan, and the choice between the global and Korean
 * request by payment method. They also cover a refused session, a failed price load, and a direct
 * REST call missing its payment code. Screen changes are followed with TestSupport.next.
 */
package io.velvato.ui.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;
import android.widget.RadioGroup;
import android.widget.TextView;

import apiserver.ApiServer;
import io.velvato.R;
import io.velvato.TestSupport;
import io.velvato.rest.RestService;
import io.velvato.rest.data.request.GlobalPaymentRequest;
import io.velvato.rest.data.response.GlobalPaymentResponse;
import io.velvato.ui.intro.IntroActivity;
import io.velvato.ui.login.LoginActivity;
import io.velvato.ui.main.MainActivity;
import io.velvato.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@RunWith(RobolectricTestRunner.class)
public class SelectItemActivityTest {
    @Before
    public void setUp() {
        TestSupport.freshInstall();
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Idling the main looper runs whatever the click posted, so the next assertion sees its
     * effect.
     */
    private static void click(android.app.Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Nothing in the app opens the plan screen (the menu's payment entry stops at "already have an item"). */
    private static SelectItemActivity openPlans() {
        // The activity is built directly rather than reached by navigation. Prices arrive
        // asynchronously, so the wait ends only once the last price field is filled.
        SelectItemActivity plans = Robolectric.buildActivity(SelectItemActivity.class).setup().get();
        TestSupport.waitFor("prices", () -> !text(plans, R.id.price_6).isEmpty());
        return plans;
    }

    @Test
    public void planPurchaseOpensThePaymentPageAndLeavesTheAccountUnpaid() {
        ApiServer.Account account = TestSupport.loggedIn("plan.buyer@example.com");
        TestSupport.launchTo(MainActivity.class);
        SelectItemActivity plans = openPlans();
        assertEquals("USD 4.99", text(plans, R.id.price_1));
        assertEquals("USD 59.99", text(plans, R.id.price_6));
        // The two groups act as one choice: picking in group 2 clears group 1.
        click(plans, R.id.session1_3);
        click(plans, R.id.session2_2);
        assertEquals(-1, ((RadioGroup) plans.findViewById(R.id.radiogroup_session1)).getCheckedRadioButtonId());
        // Pressing Next with session2_2 picked carries the plan name, price and the extras month
        // "6" and session "2" to the payment screen.
        click(plans, R.id.button_next);

        SelectPaymentActivity pay = TestSupport.next(SelectPaymentActivity.class);
        assertEquals(plans.getString(R.string.label_session2) + " (" + plans.getString(R.string.label_month_6) + ")", text(pay, R.id.item_name));
        // The id itme_price is used as it is spelled in the layout.
        assertEquals("USD 36.99", text(pay, R.id.itme_price));
        assertEquals("6", pay.getIntent().getStringExtra("month"));
        assertEquals("2", pay.getIntent().getStringExtra("session"));
        // The card method leads to the "global" request, as the location extra below shows.
        click(pay, R.id.visa_master);
        click(pay, R.id.button_payment);

        PaymentActivity page = TestSupport.next(PaymentActivity.class);
        assertEquals("global", page.getIntent().getStringExtra("location"));
        String target = page.getIntent().getStringExtra("target");
        // The target is the server's payment page for a new order; the WebView loads it at once.
        assertTrue(target, target.startsWith(TestSupport.url() + "v1/app_payletter_page?order="));
        assertEquals(target, shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
        // Opening the payment page does not change the account: it has no product and paidUntil
        // stays 0 until a payment completes.
        assertEquals("", account.productName);
        assertEquals(0, account.paidUntil);
    }

    @Test
    public void koreanMethodsUseTheKoreanRequest() {
        TestSupport.loggedIn("plan.korean@example.com");
        TestSupport.launchTo(MainActivity.class);
        SelectItemActivity plans = openPlans();
        click(plans, R.id.session1_1);
        click(plans, R.id.button_next);
        SelectPaymentActivity pay = TestSupport.next(SelectPaymentActivity.class);
        // The Kakao method switches the request to the Korean one, so the location extra becomes
        // "korean".
        click(pay, R.id.kakao);
        click(pay, R.id.button_payment);
        PaymentActivity page = TestSupport.next(PaymentActivity.class);
        assertEquals("korean", page.getIntent().getStringExtra("location"));
        assertTrue(page.getIntent().getStringExtra("target").startsWith(TestSupport.url() + "v1/app_payletter_page?order="));
    }

    @Test
    public void refusedSessionReturnsToIntro() {
        TestSupport.launchTo(LoginActivity.class);
        // The stale cookie makes the server refuse the plan screen's request. The app answers by
        // opening IntroActivity and finishing the plan screen.
        RestService.setCookie("stale", "stale");
        SelectItemActivity plans = Robolectric.buildActivity(SelectItemActivity.class).setup().get();
        TestSupport.next(IntroActivity.class);
        assertTrue(plans.isFinishing());
    }

    @Test
    public void nextWithoutPickingTakesTheFirstPlan() {
        TestSupport.loggedIn("plan.first@example.com");
        TestSupport.launchTo(MainActivity.class);
        SelectItemActivity plans = openPlans();
        // With no radio button picked, Next falls back to the first plan of group 1: its title
        // plus the first option's label, at the first price of USD 4.99.
        click(plans, R.id.button_next);
        SelectPaymentActivity pay = TestSupport.next(SelectPaymentActivity.class);
        assertEquals(text(plans, R.id.title_session1) + " (" + text(plans, R.id.session1_1) + ")", text(pay, R.id.item_name));
        assertEquals("USD 4.99", text(pay, R.id.itme_price));
    }

    @Test
    public void withoutPricesChoosingAndNextDoNothing() {
        TestSupport.loggedIn("plan.noprices@example.com");
        TestSupport.launchTo(MainActivity.class);
        // Port 1 on localhost has nothing listening, so the price request fails and only the
        // server-error toast appears.
        Utils.BASE_URL = "http://127.0.0.1:1/";
        SelectItemActivity plans = Robolectric.buildActivity(SelectItemActivity.class).setup().get();
        TestSupport.waitFor("server error", () -> plans.getString(R.string.text_server_error_alert).equals(ShadowToast.getTextOfLatestToast()));
        click(plans, R.id.session2_2);
        click(plans, R.id.button_next);
        // With no prices loaded, neither the pick nor Next starts any activity.
        assertNull(shadowOf(TestSupport.app()).getNextStartedActivity());
    }

    @Test
    public void requestWithAnUnsetFieldIsStillSent() throws Exception {
        TestSupport.loggedIn("plan.unset@example.com");
        TestSupport.launchTo(MainActivity.class);
        // Here 0 means no answer yet, -1 means a transport failure, and any other value is the
        // HTTP status.
        int[] code = {0};
        // No payment method chosen: pgcode stays null.
        GlobalPaymentRequest request = new GlobalPaymentRequest();
        request.month_type = "1";
        request.session = "1";
        RestService.getInstance().globalPaymentRequest(request, new Callback<GlobalPaymentResponse>() {
            @Override
            public void onResponse(Call<GlobalPaymentResponse> call, Response<GlobalPaymentResponse> response) {
                code[0] = response.code();
            }

            @Override
            public void onFailure(Call<GlobalPaymentResponse> call, Throwable t) {
                code[0] = -1;
            }
        });
        TestSupport.waitFor("the server's answer", () -> code[0] != 0);
        // The request still reaches the server with pgcode null, and the server answers 400 rather
        // than the call failing on the client.
        assertEquals(400, code[0]);
    }
}
