package io.velvato.ui.findpassword;

import android.content.Context;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import io.velvato.R;
import io.velvato.ui.BaseActvity;
import io.velvato.utils.Utils;

/**
 * Shows the API server's find-password page, which takes the account email and resets the
 * password.
 */
public class FindPasswordActivity extends BaseActvity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setBackButtonEnabled(true);

        WebView webView = findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // Links on the page open in this WebView rather than in a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(Utils.BASE_URL + "v1/app_find_password");
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_findpassword;
    }

    @Override
    protected Context getContext() {
        return this;
    }
}
