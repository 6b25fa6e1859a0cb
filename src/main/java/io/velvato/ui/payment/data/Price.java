package io.velvato.ui.payment.data;

import android.widget.TextView;

/**
 * One plan on the plan screen: the text view that shows its amount, the amount in the device's
 * currency, and the session count and month type that the payment request sends.
 */
public class Price {
    private TextView textView;
    private String price;
    private String session;
    private String month;

    public Price(TextView textView, String price, String session, String month) {
        this.textView = textView;
        this.price = price;
        this.session = session;
        this.month = month;
    }

    public TextView getTextView() {
        return textView;
    }

    public String getPrice() {
        return price;
    }

    public String getSession() {
        return session;
    }

    public String getMonth() {
        return month;
    }
}
