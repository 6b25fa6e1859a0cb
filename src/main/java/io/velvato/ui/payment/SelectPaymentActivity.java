/*
 * Lets the user pick one of four payment methods for an item passed in through intent extras, then
 * asks the server to start that payment. onCreate reads the item's title, price, month and
 * session, shows the name and price, and preselects UnionPay. PaymentClick moves the highlight to
 * the tapped radio button and records a region ("global" or "korean") and a gateway code in two
 * shared fields. requestPaymentClick reads those fields to build the matching request. On a status
 * 200 reply, the request method opens PaymentActivity with the server's result.
 */
package io.velvato.ui.payment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import io.velvato.R;
import io.velvato.rest.RestService;
import io.velvato.rest.data.request.GlobalPaymentRequest;
import io.velvato.rest.data.request.KoreanPaymentRequest;
import io.velvato.rest.data.response.GlobalPaymentResponse;
import io.velvato.rest.data.response.KoreanPaymentResponse;
import io.velvato.ui.BaseActvity;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The bound view fields are filled by SelectPaymentActivity_ViewBinding, and getLayoutResourceId
 * supplies the layout they come from.
 */
public class SelectPaymentActivity extends BaseActvity {
    @BindView(R.id.item_name)
    TextView textItemName;
    @BindView(R.id.itme_price)
    TextView textItemPrice;

    @BindView(R.id.unionpay)
    RadioButton btnUnionpay;
    @BindView(R.id.visa_master)
    RadioButton btnVisaMaster;
    @BindView(R.id.toss)
    RadioButton btnToss;
    @BindView(R.id.kakao)
    RadioButton btnKaKao;


    /**
     * Holds the radio button that is currently highlighted, so the next tap can clear it before
     * highlighting the new one; onCreate sets it to UnionPay.
     */
    RadioButton btnPrivious;

    /**
     * Copied from the launching intent; month and session are forwarded unchanged in every payment
     * request, while itemName and price only feed the labels.
     */
    private String itemName;
    private String price;
    private String month;
    private String session;
    private RestService mService = RestService.getInstance();

    /**
     * Chosen region: requestPaymentClick sends the Korean request only for "korean" and the global
     * request for any other value.
     */
    String PaymentLocation;
    /**
     * Gateway code sent as the request's pgcode; it is always set together with PaymentLocation.
     */
    String PaymentType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        super.setBackButtonEnabled(true);
        super.setTitle(getString(R.string.title_payment));

        // getExtras() is dereferenced directly, so the caller must start this screen with a Bundle
        // holding these four keys.
        itemName = getIntent().getExtras().getString("title");
        price = getIntent().getExtras().getString("price");
        month = getIntent().getExtras().getString("month");
        session = getIntent().getExtras().getString("session");

        // The bound TextViews are used right after super.onCreate, so binding must already be
        // complete by this point.
        textItemName.setText(itemName);
        // For a price extra of "9900", the label is the text_currency string, a space, then
        // "9900"; the price is shown as given, with no formatting.
        textItemPrice.setText(getString(R.string.text_currency) + " " + price);

        // Going through enableHighlightRadioButton leaves btnPrivious non-null, which the first
        // PaymentClick depends on.
        btnUnionpay.setChecked(true);
        btnPrivious = btnUnionpay;
        enableHighlightRadioButton(btnPrivious);
        // UnionPay is preselected, so its payment method applies until another is picked
        PaymentLocation = "global";
        PaymentType = "PLUnionPay";

    }

    @OnClick({R.id.unionpay, R.id.visa_master, R.id.toss, R.id.kakao,})
    public void PaymentClick(View v) {
        // The old selection is cleared first; if the same button is tapped again, it is cleared
        // and then re-highlighted, so it stays selected.
        disableHighlightRadioButton(btnPrivious);

        RadioButton btn = (RadioButton) findViewById(v.getId());
        enableHighlightRadioButton(btn);

        // Remembers the newly highlighted button for the next click.
        btnPrivious = (RadioButton) findViewById(btn.getId());

        // Each case sets both fields as a pair. For example, tapping Toss gives "korean" and
        // "toss", so requestPaymentClick builds a KoreanPaymentRequest with pgcode "toss". An
        // unlisted id leaves both fields unchanged.
        switch (v.getId()) {
            case R.id.unionpay:
                PaymentLocation = "global";
                PaymentType = "PLUnionPay";
                break;
            case R.id.visa_master:
                PaymentLocation = "global";
                PaymentType = "PLCreditCard";
                break;
            case R.id.toss:
                PaymentLocation = "korean";
                PaymentType = "toss";
                break;
            case R.id.kakao:
                PaymentLocation = "korean";
                PaymentType = "kakaopay";
                break;
            default:
                break;
        }

    }

    @OnClick(R.id.button_payment)
    public void requestPaymentClick() {
        // Every outcome of the request methods hides this indicator again: a response of any
        // status, a failure callback, or an IOException.
        loading.show();

        Log.d(TAG, "requestPaymentClick: " + month);
        Log.d(TAG, "requestPaymentClick: " + PaymentType);

        // onCreate always sets PaymentLocation, so it is non-null here.
        if (PaymentLocation.equals("korean")) {
            // Both request types carry the same three fields; only the type and the endpoint
            // differ.
            KoreanPaymentRequest r = new KoreanPaymentRequest();
            r.month_type = month;
            r.session = session;
            r.pgcode = PaymentType;

            koreanRequestPayment(r);
        } else {
            GlobalPaymentRequest r = new GlobalPaymentRequest();
            r.month_type = month;
            r.session = session;
            r.pgcode = PaymentType;

            globalRequestPayment(r);
        }
    }

    /**
     * Sends the request asynchronously. On status 200, the body's result goes to PaymentActivity
     * as the "target" extra, with location "global". For other statuses, only the loader is
     * hidden.
     */
    private void globalRequestPayment(GlobalPaymentRequest r) {
        try {
            mService.globalPaymentRequest(r, new Callback<GlobalPaymentResponse>() {
                @Override
                public void onResponse(Call<GlobalPaymentResponse> call, Response<GlobalPaymentResponse> response) {
                    loading.hide();

                    if (response.code() == 200) {
                        Log.d(TAG, "onResponse: " + response.body().result);

                        Intent i = new Intent(mContext, PaymentActivity.class);
                        i.putExtra("location", "global");
                        i.putExtra("target", response.body().result);
                        mContext.startActivity(i);
                    }
                }

                @Override
                public void onFailure(Call<GlobalPaymentResponse> call, Throwable t) {
                    loading.hide();
                    Toast.makeText(mContext, R.string.text_server_error_alert, Toast.LENGTH_SHORT).show();
                }
            });
        } catch (IOException e) {
            // Covers an IOException thrown synchronously by the service call, showing the same
            // alert as a network failure.
            e.printStackTrace();
            loading.hide();
            Toast.makeText(mContext, R.string.text_server_error_alert, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Mirrors globalRequestPayment for the Korean endpoint and tags PaymentActivity with location
     * "korean".
     */
    private void koreanRequestPayment(KoreanPaymentRequest r) {
        try {
            mService.koreanPaymentRequest(r, new Callback<KoreanPaymentResponse>() {
                @Override
                public void onResponse(Call<KoreanPaymentResponse> call, Response<KoreanPaymentResponse> response) {
                    loading.hide();

                    if (response.code() == 200) {
                        Intent i = new Intent(mContext, PaymentActivity.class);
                        i.putExtra("location", "korean");
                        i.putExtra("target", response.body().result);
                        mContext.startActivity(i);
                    }
                }

                @Override
                public void onFailure(Call<KoreanPaymentResponse> call, Throwable t) {
                    loading.hide();
                    Toast.makeText(mContext, R.string.text_server_error_alert, Toast.LENGTH_SHORT).show();
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
            loading.hide();
            Toast.makeText(mContext, R.string.text_server_error_alert, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Marks a button as selected by setting three things: the primary text color, the highlight
     * color and the checked state. disableHighlightRadioButton reverses all three using the
     * noHighlight color.
     */
    private void enableHighlightRadioButton(RadioButton btn) {
        btn.setTextColor(getResources().getColor(R.color.colorPrimary));
        btn.setChecked(true);
        btn.setHighlightColor(getResources().getColor(R.color.colorPrimary));
    }

    private void disableHighlightRadioButton(RadioButton btn) {
        btn.setTextColor(getResources().getColor(R.color.noHighlight));
        btn.setChecked(false);
        btn.setHighlightColor(getResources().getColor(R.color.noHighlight));
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.view_selectpayment;
    }

    @Override
    protected Context getContext() {
        return this;
    }
}
