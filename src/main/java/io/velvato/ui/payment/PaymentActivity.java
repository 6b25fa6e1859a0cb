package io.velvato.ui.payment;

import android.content.Context;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import io.velvato.R;
import io.velvato.ui.BaseActvity;

/**
 * Shows the payment page for the request SelectPaymentActivity made. The extra "target" is the
 * server's answer to that request, the URL of the payment page, for both kinds of "location"
 * ("korean": toss and kakaopay; "global": UnionPay and cards).
 */
public class PaymentActivity extends BaseActvity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setBackButtonEnabled(true);
        super.setTitle(getString(R.string.title_payment));

        WebView webView = findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // The gateway's pages and redirects stay in this WebView rather than opening a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("target"));
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_payment;
    }

    @Override
    protected Context getContext() {
        return this;
    }
}
