/*
 * Shows six priced plans in two radio groups, lets the user pick one, and passes the chosen plan
 * on to SelectPaymentActivity. onCreate attaches the two check listeners and then sends an
 * asynchronous price request. On a 200 answer, SetPriceView fills the radioButtons map, writes the
 * six price labels and checks the first button of group 1. Each group's listener clears the other
 * group while that group's listener is detached, and moves the highlight from priviousButton to
 * the newly checked button. Next then reads the checked button and looks up its Price in the map.
 * A 403 answer sends the user to IntroActivity and closes the task's activities.
 */
package io.velvato.ui.payment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.OnClick;

import io.velvato.R;
import io.velvato.rest.RestService;
import io.velvato.rest.data.request.GetPriceInfoRequest;
import io.velvato.rest.data.response.GetPriceInfoResposne;
import io.velvato.ui.BaseActvity;
import io.velvato.ui.intro.IntroActivity;
import io.velvato.ui.payment.data.Price;

import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SelectItemActivity extends BaseActvity {

    /**
     * Taken from RestService.getInstance when the activity object is created; GetPriceInfo sends
     * the price request through it.
     */
    RestService restService = RestService.getInstance();

    /**
     * Group 1 holds rbtnSession11 to 13, which SetPriceView maps to result entries 0 to 2. Group 2
     * holds rbtnSession21 to 23, which it maps to entries 3 to 5.
     */
    @BindView(R.id.radiogroup_session1)
    RadioGroup radioGroupSession1;
    @BindView(R.id.radiogroup_session2)
    RadioGroup radioGroupSession2;
    @BindView(R.id.session1_1)
    RadioButton rbtnSession11;
    @BindView(R.id.session1_2)
    RadioButton rbtnSession12;
    @BindView(R.id.session1_3)
    RadioButton rbtnSession13;
    @BindView(R.id.session2_1)
    RadioButton rbtnSession21;
    @BindView(R.id.session2_2)
    RadioButton rbtnSession22;
    @BindView(R.id.session2_3)
    RadioButton rbtnSession23;

    /**
     * textPrice1 to textPrice6 pair with the six buttons in the same order. Each becomes the label
     * of its button's Price and shows the currency string, a space and the price.
     */
    @BindView(R.id.price_1)
    TextView textPrice1;
    @BindView(R.id.price_2)
    TextView textPrice2;
    @BindView(R.id.price_3)
    TextView textPrice3;
    @BindView(R.id.price_4)
    TextView textPrice4;
    @BindView(R.id.price_5)
    TextView textPrice5;
    @BindView(R.id.price_6)
    TextView textPrice6;

    /**
     * A group's layout, title and line are tinted together. The active group gets colorPrimary and
     * the other gets noHighlight.
     */
    @BindView(R.id.session1_layout)
    ConstraintLayout session1Layout;
    @BindView(R.id.session2_layout)
    ConstraintLayout session2Layout;

    @BindView(R.id.title_session1)
    TextView textTitleSession1;
    @BindView(R.id.title_session2)
    TextView textTitleSession2;
    @BindView(R.id.line)
    View line;
    @BindView(R.id.line1)
    View line1;

    /**
     * Holds the button that is currently highlighted, so the next check can turn it off. It stays
     * null until SetPriceView sets it to rbtnSession11; before then, the listeners' empty-map
     * guard keeps them from reaching disableHighlightRadioButton.
     */
    RadioButton priviousButton;
    /**
     * Filled only by SetPriceView after a 200 response. Before prices arrive the map is empty, and
     * the check listeners and Next leave it alone.
     */
    Map<RadioButton, Price> radioButtons = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initRadioButton uses the bound group fields, so it must follow the base class setup in
        // super.onCreate.
        super.onCreate(savedInstanceState);
        super.setBackButtonEnabled(true);
        super.setTitle(getString(R.string.title_payment));
        initRadioButton();
    }

    @Override
    protected Context getContext() {
        return this;
    }

    @Override
    protected int getLayoutResourceId() {
        // Every id that SelectItemActivity_ViewBinding looks up must exist in this layout, or the
        // required-view lookups throw.
        return R.layout.view_membership;
    }

    /**
     * Reads the selection from group 1 if it has a checked button, otherwise from group 2. The
     * title extra looks like "<group title> (<button label>)". Before prices arrive it does nothing.
     */
    @OnClick(R.id.button_next)
    public void Next() {
        if (radioButtons.isEmpty()) return;
        Intent intent = new Intent(mContext, SelectPaymentActivity.class);
        // RadioGroup reports -1 when no button is checked. If group 1 has no checked button, the
        // else branch reads group 2.
        if (radioGroupSession1.getCheckedRadioButtonId() != -1) {
            intent.putExtra("title", textTitleSession1.getText().toString()
                    + " ("
                    + ((RadioButton) findViewById(radioGroupSession1.getCheckedRadioButtonId())).getText().toString()
                    + ")");
            // The price, month and session extras come from the Price stored for the checked
            // button, so they carry the currency that SetPriceView chose for the device language.
            intent.putExtra("price", radioButtons.get((RadioButton) findViewById(radioGroupSession1.getCheckedRadioButtonId())).getPrice());
            intent.putExtra("month", radioButtons.get((RadioButton) findViewById(radioGroupSession1.getCheckedRadioButtonId())).getMonth());
            intent.putExtra("session", radioButtons.get((RadioButton) findViewById(radioGroupSession1.getCheckedRadioButtonId())).getSession());

        } else {
            intent.putExtra("title", textTitleSession2.getText().toString()
                    +" ("
                    + ((RadioButton) findViewById(radioGroupSession2.getCheckedRadioButtonId())).getText().toString()
                    + ")");
            intent.putExtra("price", radioButtons.get((RadioButton) findViewById(radioGroupSession2.getCheckedRadioButtonId())).getPrice());
            intent.putExtra("month", radioButtons.get((RadioButton) findViewById(radioGroupSession2.getCheckedRadioButtonId())).getMonth());
            intent.putExtra("session", radioButtons.get((RadioButton) findViewById(radioGroupSession2.getCheckedRadioButtonId())).getSession());
        }
        startActivity(intent);
    }


    /**
     * The listeners are attached before the request goes out. When SetPriceView later checks
     * rbtnSession11, that check goes through Session1Event and passes its guard, because the map
     * is already filled.
     */
    private void initRadioButton() {
        radioGroupSession1.setOnCheckedChangeListener(Session1Event);
        radioGroupSession2.setOnCheckedChangeListener(Session2Event);

        GetPriceInfo();
    }

    /**
     * Makes a check in group 1 the active choice: it un-highlights group 2 and clears its check,
     * then highlights group 1 and the new button.
     */
    private RadioGroup.OnCheckedChangeListener Session1Event = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            Log.d(TAG, "onCheckedChanged1 : " + checkedId);
            // clearCheck and unchecking report checkedId -1. This guard skips those calls, and
            // checks made before the prices arrive, so that only a real new check moves the
            // highlight.
            if (checkedId != -1 && radioGroupSession1.getCheckedRadioButtonId() != -1 && !radioButtons.isEmpty()) {
                // Session2Event is detached while group 2 is cleared, so the clear does not run
                // it. It is attached again right after, so later taps in group 2 still work.
                radioGroupSession2.setOnCheckedChangeListener(null);
                session2Layout.getBackground().setTint(getResources().getColor(R.color.noHighlight));
                line1.getBackground().setTint(getResources().getColor(R.color.noHighlight));
                textTitleSession2.setTextColor(getResources().getColor(R.color.noHighlight));
                radioGroupSession2.clearCheck();
                radioGroupSession2.setOnCheckedChangeListener(Session2Event);

                // priviousButton may be in either group. Turning it off first and then turning on
                // the new button moves the highlight from one button to the other.
                disableHighlightRadioButton(priviousButton);
                line.getBackground().setTint(getResources().getColor(R.color.colorPrimary));
                textTitleSession1.setTextColor(getResources().getColor(R.color.colorPrimary));
                session1Layout.getBackground().setTint(getResources().getColor(R.color.colorPrimary));
                enableHighlightRadioButton(findViewById(checkedId));
                // The view found by checkedId is also the key into radioButtons, so it must be one
                // of the six mapped buttons.
                priviousButton = findViewById(checkedId);
            }
        }
    };

    /**
     * Mirror of Session1Event with the groups swapped: a check in group 2 clears group 1 and moves
     * the highlight to group 2.
     */
    private RadioGroup.OnCheckedChangeListener Session2Event = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            Log.d(TAG, "onCheckedChanged2 : " + checkedId);
            if (checkedId != -1 && radioGroupSession2.getCheckedRadioButtonId() != -1 && !radioButtons.isEmpty()) {
                // Session1Event is detached during clearCheck for the same reason as in
                // Session1Event, and then reattached.
                radioGroupSession1.setOnCheckedChangeListener(null);
                session1Layout.getBackground().setTint(getResources().getColor(R.color.noHighlight));
                line.getBackground().setTint(getResources().getColor(R.color.noHighlight));
                textTitleSession1.setTextColor(getResources().getColor(R.color.noHighlight));
                radioGroupSession1.clearCheck();
                radioGroupSession1.setOnCheckedChangeListener(Session1Event);

                disableHighlightRadioButton(priviousButton);
                line1.getBackground().setTint(getResources().getColor(R.color.colorPrimary));
                textTitleSession2.setTextColor(getResources().getColor(R.color.colorPrimary));
                session2Layout.getBackground().setTint(getResources().getColor(R.color.colorPrimary));
                enableHighlightRadioButton(findViewById(checkedId));
                priviousButton = findViewById(checkedId);
            }
        }
    };

    /**
     * Tints the button and the price label from its Price entry. The button must be a key in
     * radioButtons, so this only works after SetPriceView has run.
     */
    private void enableHighlightRadioButton(RadioButton radioButton) {
        radioButton.setTextColor(getResources().getColor(R.color.colorPrimary));
        radioButton.getBackground().setTint(getResources().getColor(R.color.colorPrimary));
        radioButton.setHighlightColor(getResources().getColor(R.color.colorPrimary));

        radioButtons.get(radioButton).getTextView().setTextColor(getResources().getColor(R.color.colorPrimary));
    }

    /**
     * Undoes enableHighlightRadioButton with noHighlight, and needs the same map entry for the
     * button.
     */
    private void disableHighlightRadioButton(RadioButton radioButton) {
        radioButton.setTextColor(getResources().getColor(R.color.noHighlight));
        radioButton.getBackground().setTint(getResources().getColor(R.color.noHighlight));
        radioButton.setHighlightColor(getResources().getColor(R.color.noHighlight));

        radioButtons.get(radioButton).getTextView().setTextColor(getResources().getColor(R.color.noHighlight));
    }


    /**
     * Sends the price request. The callback runs later, after onCreate has returned.
     */
    private void GetPriceInfo() {
        try {
            restService.getPriceInfo(new GetPriceInfoRequest(), new Callback<GetPriceInfoResposne>() {
                @Override
                public void onResponse(Call<GetPriceInfoResposne> call, Response<GetPriceInfoResposne> response) {
                    // Only 200 and 403 are handled. Any other code leaves the map empty, so the
                    // listeners and Next do nothing.
                    switch (response.code()) {
                        case 200:
                            // The body must hold at least six result entries, because SetPriceView
                            // reads indexes 0 to 5.
                            SetPriceView(response.body());
                            break;
                        case 403 :
                            // finishAffinity closes this activity together with the activities
                            // below it in the same task, so Back does not return to the payment
                            // screens.
                            startActivity(new Intent(mContext, IntroActivity.class));
                            finishAffinity();
                            break;
                    }
                }

                // A failure is told as a server error; no prices are shown and no retry happens.
                @Override
                public void onFailure(Call<GetPriceInfoResposne> call, Throwable t) {
                    Toast.makeText(mContext, R.string.text_server_error_alert, Toast.LENGTH_SHORT).show();
                }
            });
        } catch (IOException e) {
            // The IOException is only printed. In that case no prices appear and the map stays
            // empty.
            e.printStackTrace();
        }
    }

    /**
     * Chooses the price field by device language: "en" uses getItemPriceUsd, "zh" uses
     * getItemPriceCny, and "ko" or any other language uses getPrice. For example, with "en", entry
     * 3's USD price becomes rbtnSession21's Price and is shown in textPrice4.
     */
    private void SetPriceView(GetPriceInfoResposne response) {
        if (Locale.getDefault().getLanguage().equals("ko")) {
            radioButtons.put(rbtnSession11, new Price(textPrice1, response.getResult().get(0).getPrice(), response.getResult().get(0).getSession(), response.getResult().get(0).getMonth()));
            radioButtons.put(rbtnSession12, new Price(textPrice2, response.getResult().get(1).getPrice(), response.getResult().get(1).getSession(), response.getResult().get(1).getMonth()));
            radioButtons.put(rbtnSession13, new Price(textPrice3, response.getResult().get(2).getPrice(), response.getResult().get(2).getSession(), response.getResult().get(2).getMonth()));
            radioButtons.put(rbtnSession21, new Price(textPrice4, response.getResult().get(3).getPrice(), response.getResult().get(3).getSession(), response.getResult().get(3).getMonth()));
            radioButtons.put(rbtnSession22, new Price(textPrice5, response.getResult().get(4).getPrice(), response.getResult().get(4).getSession(), response.getResult().get(4).getMonth()));
            radioButtons.put(rbtnSession23, new Price(textPrice6, response.getResult().get(5).getPrice(), response.getResult().get(5).getSession(), response.getResult().get(5).getMonth()));
        } else if (Locale.getDefault().getLanguage().equals("en")) {
            radioButtons.put(rbtnSession11, new Price(textPrice1, response.getResult().get(0).getItemPriceUsd(), response.getResult().get(0).getSession(), response.getResult().get(0).getMonth()));
            radioButtons.put(rbtnSession12, new Price(textPrice2, response.getResult().get(1).getItemPriceUsd(), response.getResult().get(1).getSession(), response.getResult().get(1).getMonth()));
            radioButtons.put(rbtnSession13, new Price(textPrice3, response.getResult().get(2).getItemPriceUsd(), response.getResult().get(2).getSession(), response.getResult().get(2).getMonth()));
            radioButtons.put(rbtnSession21, new Price(textPrice4, response.getResult().get(3).getItemPriceUsd(), response.getResult().get(3).getSession(), response.getResult().get(3).getMonth()));
            radioButtons.put(rbtnSession22, new Price(textPrice5, response.getResult().get(4).getItemPriceUsd(), response.getResult().get(4).getSession(), response.getResult().get(4).getMonth()));
            radioButtons.put(rbtnSession23, new Price(textPrice6, response.getResult().get(5).getItemPriceUsd(), response.getResult().get(5).getSession(), response.getResult().get(5).getMonth()));
        } else if (Locale.getDefault().getLanguage().equals("zh")) {
            radioButtons.put(rbtnSession11, new Price(textPrice1, response.getResult().get(0).getItemPriceCny(), response.getResult().get(0).getSession(), response.getResult().get(0).getMonth()));
            radioButtons.put(rbtnSession12, new Price(textPrice2, response.getResult().get(1).getItemPriceCny(), response.getResult().get(1).getSession(), response.getResult().get(1).getMonth()));
            radioButtons.put(rbtnSession13, new Price(textPrice3, response.getResult().get(2).getItemPriceCny(), response.getResult().get(2).getSession(), response.getResult().get(2).getMonth()));
            radioButtons.put(rbtnSession21, new Price(textPrice4, response.getResult().get(3).getItemPriceCny(), response.getResult().get(3).getSession(), response.getResult().get(3).getMonth()));
            radioButtons.put(rbtnSession22, new Price(textPrice5, response.getResult().get(4).getItemPriceCny(), response.getResult().get(4).getSession(), response.getResult().get(4).getMonth()));
            radioButtons.put(rbtnSession23, new Price(textPrice6, response.getResult().get(5).getItemPriceCny(), response.getResult().get(5).getSession(), response.getResult().get(5).getMonth()));
        }else
        {
            radioButtons.put(rbtnSession11, new Price(textPrice1, response.getResult().get(0).getPrice(), response.getResult().get(0).getSession(), response.getResult().get(0).getMonth()));
            radioButtons.put(rbtnSession12, new Price(textPrice2, response.getResult().get(1).getPrice(), response.getResult().get(1).getSession(), response.getResult().get(1).getMonth()));
            radioButtons.put(rbtnSession13, new Price(textPrice3, response.getResult().get(2).getPrice(), response.getResult().get(2).getSession(), response.getResult().get(2).getMonth()));
            radioButtons.put(rbtnSession21, new Price(textPrice4, response.getResult().get(3).getPrice(), response.getResult().get(3).getSession(), response.getResult().get(3).getMonth()));
            radioButtons.put(rbtnSession22, new Price(textPrice5, response.getResult().get(4).getPrice(), response.getResult().get(4).getSession(), response.getResult().get(4).getMonth()));
            radioButtons.put(rbtnSession23, new Price(textPrice6, response.getResult().get(5).getPrice(), response.getResult().get(5).getSession(), response.getResult().get(5).getMonth()));
        }

        // Every label gets the text_currency string, a space and the stored price. The same
        // resource is used whatever field was chosen above.
        for (Price price : radioButtons.values()) {
            price.getTextView().setText(getString(R.string.text_currency) + " " + price.getPrice());
        }
        // The initial look marks group 1 and its first button, and checks that button, so it is the
        // plan Next takes until another is picked.
        session1Layout.getBackground().setTint(getResources().getColor(R.color.colorPrimary));
        line.getBackground().setTint(getResources().getColor(R.color.colorPrimary));
        textTitleSession1.setTextColor(getResources().getColor(R.color.colorPrimary));

        // setChecked then runs Session1Event. That listener turns off priviousButton, which is
        // rbtnSession11 itself, and turns it back on, so rbtnSession11 ends up checked and
        // highlighted.
        enableHighlightRadioButton(rbtnSession11);
        priviousButton = rbtnSession11;
        rbtnSession11.setChecked(true);
    }
}
