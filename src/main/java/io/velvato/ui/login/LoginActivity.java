/*
 * Runs the login screen. Once both fields pass a non-empty check, tryLogin posts the credentials
 * and device data, and onComplete acts on the server's result code. Code 444 sends control to
 * initSession, which stores a new csrftoken and sessionid, sets the cookie and calls retryLogin.
 * Code 200 sends it to getServerList, which rebuilds the three protocol lists and opens
 * MainActivity. The requests share static state in Utils: the base URL, selectedServerIndex,
 * token, cookie and server lists. When a reply does not parse as JSON, the failing request moves
 * to the next server index and calls itself again.
 */
package io.velvato.ui.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.zoyi.channel.plugin.android.ChannelIO;
import com.zoyi.channel.plugin.android.open.config.BootConfig;

import io.velvato.R;
import io.velvato.adapter.data.VpnServerItem;
import io.velvato.dialog.SimpleAlertDialog;
import io.velvato.rest.HttpCall;
import io.velvato.rest.HttpRequest;
import io.velvato.ui.BaseActvity;
import io.velvato.ui.findpassword.FindPasswordActivity;
import io.velvato.ui.main.MainActivity;
import io.velvato.ui.terms.TermsActivity;
import io.velvato.utils.AppData;
import io.velvato.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * getLayoutResourceId hands the layout to the BaseActvity parent. loading, TAG, mContext,
 * failedReplies, allServersFailed and selectServerUrl are used below without being declared in
 * this class, so they come from that parent.
 */
public class LoginActivity extends BaseActvity {

    /**
     * LoginActivity_ViewBinding assigns the six view fields through findRequiredViewAsType and
     * sets them back to null on unbind, so they are usable only while bound.
     */
    @BindView(R.id.edittext_email_layout)
    TextInputLayout layout_email;

    @BindView(R.id.edittext_password_layout)
    TextInputLayout layout_password;

    @BindView(R.id.edittext_email)
    TextInputEditText edit_email;

    @BindView(R.id.edittext_password)
    TextInputEditText edit_password;

    @BindView(R.id.layout_logo)
    ConstraintLayout layout_logo;

    @BindView(R.id.layout_login_main)
    ConstraintLayout layout_login_main;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_login;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView tv_version = findViewById(R.id.tv_version);
        // The label joins fixed text with the version name; a version name of 1.2 shows as "TITAN
        // VPN v1.2".
        tv_version.setText("TITAN VPN v" + AppData.getVersionName(this));
        // The listener hides the logo while the soft keyboard is open and shows it again when the
        // keyboard closes.
        KeyboardVisibilityEvent.setEventListener(
                this,
                new KeyboardVisibilityEventListener() {
                    @Override
                    public void onVisibilityChanged(boolean isOpen) {
                        if(isOpen == true) {
                            layout_logo.setVisibility(View.GONE);
                        } else {
                            layout_logo.setVisibility(View.VISIBLE);
                        }
                    }
                });

        // ChannelIO is booted here with the plugin key from resources, before the help button's
        // showMessenger call can run.
        ChannelIO.boot(BootConfig.create(getString(R.string.channeltalk_plugin_key)));
    }

    @OnClick(R.id.button_login)
    public void onButtonClicked() {
        // A login request is sent only when both fields are non-empty; otherwise isValidationForm
        // has already marked the empty field.
        if(isValidationForm() == true) {
            tryLogin();
        }
    }

    @OnClick(R.id.btn_question)
    public void questionOnClick() {
        ChannelIO.showMessenger(this);
    }

    @OnClick(R.id.button_signup)
    void onSignUpClick() {
        // Sign-up starts at the terms screen rather than at a registration form.
        Intent registerIntent = new Intent(this, TermsActivity.class);
        startActivity(registerIntent);
    }

    @OnClick(R.id.button_findpass)
    void onFindPasswordClick() {
        Intent findpasswordIntent = new Intent(this, FindPasswordActivity.class);
        startActivity(findpasswordIntent);
    }

    /**
     * Checks the email first and returns at the first empty field. With both fields empty, only
     * the email error shows; the password error appears on the next try, once the email is filled.
     * A field's error is cleared only when that field passes, so a password error stays while the
     * email is empty.
     */
    public boolean isValidationForm() {
        if(TextUtils.isEmpty(edit_email.getText().toString()) == true) {
            layout_email.setError(getString(R.string.edittext_email));
            return  false;
        }
        layout_email.setErrorEnabled(false);
        if(TextUtils.isEmpty(edit_password.getText().toString()) == true) {
            layout_password.setError(getString(R.string.edittext_password));
            return  false;
        }
        layout_password.setErrorEnabled(false);
        return true;
    }

    /**
     * Shows and hides the inherited loading dialog; nothing in this class calls either method.
     */
    public void showLoding() {
        loading.show();
    }

    public void hideLoding() {
        loading.dismiss();
    }

    /**
     * Maps the result code from a login reply to the next step or to an error dialog. The dialog
     * is built before the switch, so codes 444 and 200 build it without showing it.
     */
    public void onComplete(int result) {
        SimpleAlertDialog dialog = new SimpleAlertDialog(this);
        Log.d(TAG, "onComplete: "+result);
        // A code not listed here, such as 401, matches no case, and the method ends with no dialog
        // and no navigation.
        switch(result) {
            case 444: // session expired: fetch a new one and retry
                initSession();
                break;
            case 200 : //성공
                getServerList();
                break;
            case 700 : //미승인
                dialog.setTitle(getString(R.string.text_alert))
                        .setMessage(getString(R.string.text_login_not_auth_alert))
                        .setAlertType(SimpleAlertDialog.AlertType.ERROR)
                        .setCancelButton(false)
                        .setConfirmButton(true)
                        .setConfirmOnClick(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                            }
                        })
                        .show();
                break;
            case 300 : //잠김
                dialog.setTitle(getString(R.string.text_alert))
                        .setMessage(getString(R.string.text_login_password_lock_alert))
                        .setAlertType(SimpleAlertDialog.AlertType.ERROR)
                        .setCancelButton(false)
                        .setConfirmButton(true)
                        .setConfirmOnClick(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                            }
                        })
                        .show();
                break;
            // Codes 400 and 600 show the same text_login_fail_alert message; only 600 also calls
            // setCancelButton2(false).
            case 400 :
                dialog.setTitle(getString(R.string.text_alert))
                        .setMessage(getString(R.string.text_login_fail_alert))
                        .setAlertType(SimpleAlertDialog.AlertType.ERROR)
                        .setCancelButton(false)
                        .setConfirmButton(true)
                        .setConfirmOnClick(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                            }
                        })
                        .show();
                break;
            case 500: //서버에러
                dialog.setTitle(getString(R.string.text_alert))
                        .setMessage(getString(R.string.text_server_error_alert))
                        .setAlertType(SimpleAlertDialog.AlertType.ERROR)
                        .setCancelButton(false)
                        .setConfirmButton(true)
                        .setConfirmOnClick(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                            }
                        })
                        .show();
                break;
            case 600 : //실패
                dialog.setTitle(getString(R.string.text_alert))
                        .setMessage(getString(R.string.text_login_fail_alert))
                        .setAlertType(SimpleAlertDialog.AlertType.ERROR)
                        .setCancelButton(false)
                        .setConfirmButton(true)
                        .setCancelButton2(false)
                        .setConfirmOnClick(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                            }
                        })
                        .show();
                break;
        }
    }

    /**
     * Reads the fields again, so the retry after a new session uses whatever is typed at that
     * moment, and it stops silently if a field is now empty.
     */
    public void retryLogin() {
        if(isValidationForm() == true) {
            tryLogin();
        }
    }

    /**
     * Fetches a new csrftoken and sessionid with a GET request, then logs in again through
     * retryLogin. This turns a 444 reply into a second login attempt.
     */
    private  void initSession() {
        HttpCall call = new HttpCall();
        call.setMethodtype(HttpCall.GET);
        call.setUrl("\n"+Utils.BASE_URL+Utils.API_GET_SESSION);
        HashMap<String,String> params = new HashMap<>();
        call.setParams(params);

        HttpRequest request = new HttpRequest() {
            @Override
            public void onResponse(String resultString) {
                super.onResponse(resultString);
                try {
                    JSONObject resultObject = new JSONObject(resultString);
                    // Stores the base URL that answered, so the saved API_URL follows the server
                    // that selectServerUrl last chose.
                    AppData.setData(mContext, "API_URL", Utils.BASE_URL);
                    // Both values are cast to String. A missing key throws JSONException and sends
                    // control to the server rotation below.
                    String csrftoken = (String) resultObject.get("csrftoken");
                    String sessionid = (String) resultObject.get("sessionid");
                    AppData.setData(mContext, "CSRF_TOKEN", csrftoken);
                    AppData.setData(mContext, "SESSION_ID", sessionid);
                    setCookie(csrftoken, sessionid);
                    // Once the session parses, the failedReplies count goes back to 0 before the
                    // login is retried.
                    failedReplies = 0;
                    retryLogin();
                } catch (JSONException e) {
                    e.printStackTrace();

                    // Rotates through server indexes 0 to 4 and retries: 3 becomes 4, and 4 wraps
                    // to 0. The request repeats until a reply parses or all servers have failed.
                    if(allServersFailed()) return;
                    if(Utils.selectedServerIndex == 4) {
                        Utils.selectedServerIndex = 0;
                    }else {
                        Utils.selectedServerIndex ++;
                    }

                    selectServerUrl();
                    initSession();
                }
            }
        };
        request.execute(call);
    }

    /**
     * Builds the cookie from both values; csrftoken A and sessionid B give "csrftoken=A;
     * sessionid=B". It also keeps the token in Utils.APP_TOKEN, which tryLogin sends as
     * csrfmiddlewaretoken.
     */
    private void setCookie(String csrftoken, String sessionid) {
        Utils.APP_COOKIE = "csrftoken="+csrftoken+";"+" sessionid="+sessionid;
        Utils.APP_TOKEN = csrftoken;
        io.velvato.rest.RestService.setCookie(csrftoken, sessionid);
    }

    /**
     * Runs after a 200 login. It rebuilds the IKEv2, OpenVPN and V2Ray lists from the server
     * reply, then replaces this screen with MainActivity.
     */
    private void getServerList() {
        HttpCall call = new HttpCall();
        call.setMethodtype(HttpCall.GET);
        call.setUrl("\n"+Utils.BASE_URL+ Utils.API_GET_SERVER);
        HashMap<String,String> params = new HashMap<>();
        call.setParams(params);

        HttpRequest request = new HttpRequest() {
            @Override
            public void onResponse(String resultString) {
                super.onResponse(resultString);
                try {
                    // New lists are made on every call, so a retry after a parse failure starts
                    // from empty lists instead of adding to ones that were partly filled.
                    Utils.serverListIKEV2 = new ArrayList<>();
                    Utils.serverListOpenVPN = new ArrayList<>();
                    Utils.serverListV2RAY = new ArrayList<>();

                    // Index 0 of each list is the item from getAutoServer; the servers from the
                    // reply follow it in reply order.
                    Utils.serverListIKEV2.add(getAutoServer());
                    Utils.serverListOpenVPN.add(getAutoServer());
                    Utils.serverListV2RAY.add(getAutoServer());

                    JSONObject resultObject = new JSONObject(resultString);
                    AppData.setData(mContext, "API_URL", Utils.BASE_URL);
                    int result = (int) resultObject.get("result");
                    // When result is not 200, each list holds only the getAutoServer item, and
                    // MainActivity still opens below.
                    if(result == 200) {
                        JSONArray dataArray = resultObject.getJSONArray("data");
                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject data = (JSONObject) dataArray.get(i);
                            VpnServerItem item = new VpnServerItem();
                            item.setName(data.getString("name"));
                            item.setCountry(data.getString("country"));
                            item.setHostdomain(data.getString("hostdomain"));
                            item.setIsActive(data.getInt("is_active"));
                            item.setIsStatus(data.getInt("is_status"));
                            item.setConfig(data.getString("config"));
                            item.setV2config(data.getString("v2_config"));
                            item.setV2port(data.getInt("v2_port"));

                            // The checks use contains, so a protocol string naming several
                            // protocols adds a copy of the item to each matching list.
                            if(data.getString("protocol").contains(Utils.PROTOCOL_IKEV2)) {
                                item.setProtocol(Utils.PROTOCOL_IKEV2);
                                // setProtocol runs just before each clone, so each added entry is
                                // taken while item carries the protocol of the list it joins.
                                Utils.serverListIKEV2.add(item.clone());
                            }
                            if(data.getString("protocol").contains(Utils.PROTOCOL_OPENVPN)) {
                                item.setProtocol(Utils.PROTOCOL_OPENVPN);
                                Utils.serverListOpenVPN.add(item.clone());
                            }
                            if(data.getString("protocol").contains(Utils.PROTOCOL_V2RAY)) {
                                item.setProtocol(Utils.PROTOCOL_V2RAY);
                                Utils.serverListV2RAY.add(item.clone());
                            }
                        }
                    }

                    // finish() takes the login screen off the back stack, so pressing Back in
                    // MainActivity does not return here.
                    Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                    startActivity(intent);
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();

                    // The rotation is the same as in initSession; the retried request is the
                    // server list fetch, not the session.
                    if(allServersFailed()) return;
                    if(Utils.selectedServerIndex == 4) {
                        Utils.selectedServerIndex = 0;
                    }else {
                        Utils.selectedServerIndex ++;
                    }

                    selectServerUrl();
                    getServerList();
                }
            }
        };
        request.execute(call);
    }

    /**
     * Posts the email, password, app version, the device's android_id and the type "Android", with
     * Utils.APP_TOKEN as csrfmiddlewaretoken. Every parsed reply, whatever its code, goes to
     * onComplete.
     */
    private void tryLogin() {
        HttpCall call = new HttpCall();
        call.setMethodtype(HttpCall.POST);
        call.setUrl("\n"+Utils.BASE_URL+Utils.API_LOGIN);
        HashMap<String,String> params = new HashMap<>();
        params.put("csrfmiddlewaretoken", Utils.APP_TOKEN);
        // Utils.userName and LOGIN_ID are saved before the request is sent, so they hold the typed
        // email even when the login fails.
        Utils.userName = edit_email.getText().toString();
        AppData.setData(getApplicationContext(), "LOGIN_ID", edit_email.getText().toString());
        params.put("login_email", edit_email.getText().toString());
        params.put("login_password", edit_password.getText().toString());
        params.put("app_version", AppData.getVersionName(this));
        params.put("device_uuid", Settings.Secure.getString(getContext().getContentResolver(), "android_id"));
        params.put("device_type", "Android");
        call.setParams(params);

        HttpRequest request = new HttpRequest() {
            @Override
            public void onResponse(String resultString) {
                super.onResponse(resultString);
                try {
                    JSONObject resultObject = new JSONObject(resultString);
                    AppData.setData(mContext, "API_URL", Utils.BASE_URL);
                    // result is read before the 200 check. Non-200 replies skip the notice parsing
                    // but still reach onComplete.
                    int result = (int) resultObject.get("result");
                    if(result == 200) {
                        JSONArray userNotice = resultObject.getJSONArray("user_notice");
                        JSONArray commonNotice = resultObject.getJSONArray("common_notice");
                        // noticeId is the stored NOTICE_ID, or 0 when none is stored. With stored
                        // 5 and user notices 3, 7 and 6, the loop below ends with alertId 7 and
                        // isNewNotice true.
                        int noticeId = 0;
                        int alertId = 0;
                        if(AppData.getData(mContext, "NOTICE_ID") != null) {
                            noticeId = Integer.parseInt(AppData.getData(mContext, "NOTICE_ID"));
                        }
                        for(int i = 0; i < userNotice.length(); i++) {
                            JSONObject data = (JSONObject) userNotice.get(i);
                            setNoticeModel(data);
                            if(data.getInt("id") > noticeId) {
                                // alertId keeps the highest id of the user notices newer than the
                                // stored one and stays 0 otherwise.
                                alertId = Math.max(alertId, data.getInt("id"));
                                Utils.isNewNotice = true;
                            }
                        }
                        // While Utils.noticeModel is non-null, a common notice replaces it only if
                        // its id is above alertId. With alertId 7, id 9 replaces it and id 4 does
                        // not. Any id above noticeId also marks a new notice; this code only ever
                        // sets the flag to true.
                        for(int i = 0; i < commonNotice.length(); i++) {
                            JSONObject data = (JSONObject) commonNotice.get(i);
                            if(Utils.noticeModel != null) {
                                if(alertId < data.getInt("id")) {
                                    setNoticeModel(data);
                                }
                            }else {
                                setNoticeModel(data);
                            }
                            if(data.getInt("id") > noticeId) {
                                Utils.isNewNotice = true;
                            }
                        }
                    }
                    // failedReplies is reset only after the reply parsed, before onComplete
                    // decides the next step.
                    failedReplies = 0;
                    onComplete(result);
                } catch (JSONException e) {
                    e.printStackTrace();

                    // The rotation is the same as in initSession; tryLogin resends the same form
                    // values to the next server.
                    if(allServersFailed()) return;
                    if(Utils.selectedServerIndex == 4) {
                        Utils.selectedServerIndex = 0;
                    }else {
                        Utils.selectedServerIndex ++;
                    }

                    selectServerUrl();
                    tryLogin();
                }
            }
        };
        request.execute(call);
    }

    /**
     * Returns the activity itself, which tryLogin uses to reach the content resolver for
     * android_id.
     */
    @Override
    protected Context getContext() {
        return this;
    }
}
