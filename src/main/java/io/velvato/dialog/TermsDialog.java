/*
 * Shows a titled web page in a JavaScript-enabled WebView, loaded in two steps: initView loads the
 * lang_url string resource, and when that page finishes the client loads the URL given through
 * setUrl. The title is read in onCreate and the URL only when the first page finishes, so both
 * setters belong before the dialog is shown. Navigation stays inside the WebView, page alerts and
 * calls on the exposed control object appear as toasts, and a certificate error opens a
 * SimpleAlertDialog whose buttons both cancel that load. Public helpers call page functions from
 * Java, and releaseAllWebViewCallback clears a static WebView-internal callback by reflection.
 */
package io.velvato.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import io.velvato.R;

import java.lang.reflect.Field;

public class TermsDialog extends Dialog {

    /**
     * Simple name of the runtime class, used as the log tag.
     */
    protected final String TAG = this.getClass().getSimpleName();
    private TextView textTitle;

    private EditText texttermsBody;
    private WebView mWebView;

    private String title = "";
    /**
     * Loaded only after the lang_url page finishes; empty until setUrl is called.
     */
    private String surl = "";

    Context mContext;

    public TermsDialog(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_terms);
        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


        textTitle = findViewById(R.id.textview_title);
        textTitle.setText(title);


        // Needs the content view set above, because initView looks up the WebView by id and starts
        // the first load.
        initView();
        Button mBtnClose = findViewById(R.id.button_close);
        mBtnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Overloads Dialog's setTitle for String arguments; the text goes into the layout's title view
     * in onCreate, not into the window title.
     */
    public TermsDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public TermsDialog setUrl(String url) {
        this.surl = url;
        return this;
    }

    private void initView() {
        mWebView = findViewById(R.id.webview);

        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.requestFocus();
        mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        // First load of the two-step sequence; onPageFinished recognises this page by comparing
        // against the same resource string.
        mWebView.loadUrl(mContext.getString(R.string.lang_url));

        // Pages loaded here can call the annotated JsInteration methods as
        // control.toastMessage(...) and control.onSumResult(...); methods without
        // @JavascriptInterface are not visible to the page.
        mWebView.addJavascriptInterface(new JsInteration(), "control");

        mWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onJsAlert(WebView view, String url, final String message, final JsResult r) {
                Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();

                return true;
            }
        });

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }


            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Log.d(TAG, "onPageFinished: " + url);
                // Exact string match: if the finished URL differs from the resource string, for
                // example after a redirect, the URL from setUrl is not loaded.
                if (url.equals(mContext.getString(R.string.lang_url))) {
                    mWebView.loadUrl(surl);

                }
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                Log.d(TAG, "onReceivedSslError: ");
                // A new alert is built for each error and the load waits for a choice. YES cancels
                // and closes only the alert, leaving this dialog open; NO cancels, destroys the
                // WebView and closes both dialogs.
                SimpleAlertDialog alertDialog = new SimpleAlertDialog(mContext);
                alertDialog.setTitle(mContext.getString(R.string.text_title_ssl_error))
                        .setMessage(mContext.getString(R.string.text_ssl_error_alert))
                        .setAlertType(SimpleAlertDialog.AlertType.ERROR)
                        .setCancelButton(true)
                        .setCancelButton2(false)
                        .setConfirmButton(true)
                        .setConfirmText("YES")
                        .setCancelText("NO")

                        .setConfirmOnClick(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // A page with an untrusted certificate is never loaded.
                                handler.cancel();
                                alertDialog.dismiss();
                            }
                        }).setCancelOnClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handler.cancel();
                        // A destroyed WebView can't load anything, which is why this dialog is
                        // dismissed right after.
                        view.destroy();
                        alertDialog.dismiss();
                        dismiss();
                    }
                }).show();


            }
        });
    }

    /**
     * Object exposed to page scripts under the name control; both methods just show the received
     * value in a long toast using the application context.
     */
    class JsInteration {

        @JavascriptInterface
        public void toastMessage(String message) {
            Toast.makeText(mContext.getApplicationContext(), message, Toast.LENGTH_LONG).show();
        }

        // 安卓4.4以前接受js调用android方法的入口
        @JavascriptInterface
        public void onSumResult(int result) {
            Toast.makeText(mContext.getApplicationContext(), "我是android调用js方法(4.4前)，入参是1和2，js返回结果是" + result, Toast.LENGTH_LONG).show();

        }
    }

    // 不带参无返回值调用，直接通过webview的loadUrl()的方法调用（Android2Js）
    public void Android2JsNoParmNoResult(View view) {
        // Posting queues the script on the WebView's own thread, so the three posted helpers can
        // be invoked from any thread.
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                // sayHello()为网页js自己定义的函数
                mWebView.loadUrl("javascript:sayHello()");
            }
        });
    }

    // 带参无返回值调用，带参的loadUrl()的方法调用（Android2Js）
    public void Android2JsHaveParmNoResult(View view) {
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                // The argument is embedded in the script as a quoted string literal, so any quotes
                // inside it would need escaping.
                mWebView.loadUrl("javascript:alertMessage(\"我是android传过来的内容,hey man\")");
            }
        });
    }

    // 带参也带返回值调用，通过loadUrl()调用，结果由js回调onSumResult()返回（Andorid2Js）
    public void Android2JsHaveParmHaveResult(final View view) {
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                mWebView.loadUrl("javascript:sumToJava(1,2)");//这里是4.4以前走的js回调java的接口
            }
        });
    }

    // 返回值调用补充，android调用有返回值js方法在4.4及以上走带ValueCallback的evaluateJavascript()方法
    public void Android2JsHaveParmHaveResult2(final View view) {
        // 该方法必须在主线程中调用，否则报错java.lang.RuntimeException: All WebView methods must be called on the same thread.
        // 在4.4之后可用，拿到的返回值是js回调java的接口的返回值
        mWebView.evaluateJavascript("sumToJava2(3,4)", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String s) {
                // The callback gets the script's result JSON-encoded: a number arrives as its
                // digits, a string arrives wrapped in quotes.
                Toast.makeText(mContext.getApplicationContext(), "我是android调用js方法(4.4后)，入参是3和4，js返回结果是" + s, Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * Clears the static sConfigCallback field of the internal BrowserFrame class by reflection.
     * Before Jelly Bean the class is reached through the declared types of WebView.mWebViewCore
     * and then mBrowserFrame; later it is looked up by name. Only the last field is made
     * accessible, because the earlier ones are used for their types and never read.
     */
    public void releaseAllWebViewCallback() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            try {
                Field field = WebView.class.getDeclaredField("mWebViewCore");
                field = field.getType().getDeclaredField("mBrowserFrame");
                field = field.getType().getDeclaredField("sConfigCallback");
                field.setAccessible(true);
                // The field is static, so set takes null as the instance.
                field.set(null, null);
            } catch (NoSuchFieldException e) {
                // field not present on this platform; nothing to release
            } catch (IllegalAccessException e) {
                // field not accessible; nothing to release
            }
        } else {
            // Any lookup or access failure is caught and ignored, so where these members don't
            // exist the method does nothing.
            try {
                Field sConfigCallback = Class.forName("android.webkit.BrowserFrame").getDeclaredField("sConfigCallback");
                if (sConfigCallback != null) {
                    sConfigCallback.setAccessible(true);
                    sConfigCallback.set(null, null);
                }
            } catch (NoSuchFieldException e) {
                // field not present on this platform; nothing to release
            } catch (ClassNotFoundException e) {
                // class not present on this platform; nothing to release
            } catch (IllegalAccessException e) {
                // field not accessible; nothing to release
            }
        }

    }
}
