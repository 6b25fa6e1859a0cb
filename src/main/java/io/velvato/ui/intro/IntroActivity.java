/*
 * Runs the startup sequence of a VPN client before it hands off to the main screen or the login
 * screen. onCreate checks connectivity and then calls initSession. initSession reuses a stored
 * CSRF token and session id to check the login, or else asks the server for a new session. Either
 * path reaches onComplete, which picks the next screen into the shared intent field and runs the
 * version check. onCheckVersion may show an update prompt, then either loads the server lists
 * (logged in) or opens the login screen. When a response fails to parse, each request moves
 * Utils.selectedServerIndex on, calls selectServerUrl and retries against the next base URL.
 */
package io.velvato.ui.intro;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import io.velvato.R;
import io.velvato.adapter.data.VpnServerItem;
import io.velvato.dialog.SimpleAlertDialog;
import io.velvato.rest.HttpCall;
import io.velvato.rest.HttpRequest;
import io.velvato.ui.BaseActvity;
import io.velvato.ui.login.LoginActivity;
import io.velvato.ui.main.MainActivity;
import io.velvato.utils.AppData;
import io.velvato.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Splash-style activity whose network callbacks chain into each other, so each step starts only
 * after the previous response has been handled.
 */
public class IntroActivity extends BaseActvity {
    /**
     * Target screen chosen by onComplete; onCheckVersion and getServerList start it, so they must
     * run only after onComplete has set it.
     */
    private Intent intent;
    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_intro;
    }

    @Override
    protected Context getContext() {
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shows the app's version name, as read by AppData.getVersionName, under a fixed product
        // prefix.
        TextView tv_app_version = findViewById(R.id.tv_version);
        tv_app_version.setText("TITAN VPN v" + AppData.getVersionName(this));
        // check if network connection
        if(isNetworkOnline() == false){
            // Offline start: the dialog has only a confirm button, and confirming still calls
            // initSession, so startup goes on once the user acknowledges the alert.
            SimpleAlertDialog alert = new SimpleAlertDialog(this);
            alert.setTitle(getString(R.string.text_alert))
                    .setMessage(getString(R.string.text_network_disconnect_alert))
                    .setAlertType(SimpleAlertDialog.AlertType.ERROR)
                    .setCancelButton(false)
                    .setCancelButton2(false)
                    .setConfirmButton(true)
                    .setConfirmOnClick(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            initSession();
                        }
                    })
                    .show();
        }else {
            // Online start goes straight into the session flow with no prompt.
            initSession();
        }
    }

    /**
     * Treats a network that is still connecting as online; no active network (null) counts as
     * offline.
     */
    private boolean isNetworkOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }



    /**
     * Shared end point of both session paths: a successful login check passes true, while a fresh
     * session or a non-200 login result passes false.
     */
    public void onComplete(boolean is_logged_in) {
        // Resets the failure counter kept by the base class, so the version check starts a new
        // retry run.
        failedReplies = 0;
        if(is_logged_in)
            intent = new Intent(this, MainActivity.class);
        else
            intent = new Intent(this, LoginActivity.class);
        // The version check needs the logged-in flag so it can decide later between loading
        // servers and going to login.
        tryCheckVersion(is_logged_in);
    }

    /**
     * Only logs the call; nothing in the shown code calls it.
     */
    public void onFailure() {
        Log.d(TAG, "onFailure: ");
    }
    /**
     * isUpdate is true only for server result 300; version_name and version_code are the values
     * the server reported.
     */
    public void onCheckVersion(boolean isUpdate, boolean loggedIn, String version_name,  String version_code){
        String is_update = AppData.getData(mContext, "IS_UPDATE");
        String update_version_name = AppData.getData(mContext, "VERSION_NAME");
        String update_version_code = AppData.getData(mContext, "VERSION_CODE");
        // The prompt counts as already handled when IS_UPDATE is stored and the stored
        // VERSION_NAME and VERSION_CODE both equal the server's values. For example, stored values
        // "2.1" and "21" against a server reply of "2.1" and "21" skip the dialog, while a reply
        // of "2.2" shows it again.
        boolean isExpired = false;
        if(is_update != null && (update_version_name != null && update_version_name.equals(version_name))
            && (update_version_code.equals(version_code))) isExpired = true;
        if(isExpired == false && isUpdate){
            new SimpleAlertDialog(mContext)
                    .setTitle(getString(R.string.text_alert))
                    .setMessage(getString(R.string.text_update_alert))
                    .setAlertType(SimpleAlertDialog.AlertType.ERROR)
                    .setCancelButton(true)
                    .setCancelButton2(true)
                    .setConfirmButton(true)
                    .setConfirmText(getString(R.string.text_playstore))
                    .setConfirmOnClick(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Opens the store page and does not finish this activity.
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Utils.GOOGLE_STORE_URL)));
                        }
                    })
                    .setCancelText(getString(R.string.text_web))
                    .setCancelOnClick(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Opens the download page built from the backup URL and closes this
                            // activity, so startup stops here.
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Utils.BACKUP_SERVER_URL4 + Utils.DOWNLOAD_LINK)));
                            finish();
                        }
                    })
                    .setCancel2OnClick(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // This third button is the only one that lets startup go on, and it
                            // passes the server's version pair to setIsUpdate first.
                            setIsUpdate(version_name, version_code);
                            if(loggedIn) getServerList();
                            else  {
                                startActivity(intent);
                                finish();
                            }

                        }
                    })
                    .show();
        }else {
            // No prompt is needed, so the flow goes on the same way as the third dialog button
            // does.
            if(loggedIn) getServerList();
            else {
                startActivity(intent);
                finish();
            }
        }
    }
    /**
     * A session counts as usable only when both the stored CSRF token and the stored session id
     * are present.
     */
    private boolean isNotNullSession(Context context){
        if(AppData.getData(context,"CSRF_TOKEN") == null || AppData.getData(context,"SESSION_ID") == null)
            return false;
        else return true;
    }

    /**
     * Builds the header value, e.g. token "abc" and session "xyz" give "csrftoken=abc;
     * sessionid=xyz", and keeps the token on its own for form fields.
     */
    private void setCookie(String csrf_token, String session_id){
        Utils.APP_COOKIE = "csrftoken=" + csrf_token + "; sessionid=" + session_id;
        Utils.APP_TOKEN = csrf_token;
        io.velvato.rest.RestService.setCookie(csrf_token, session_id);
    }

    /**
     * Sends the stored session to the check-login endpoint. A 200 result loads notices and goes on
     * as logged in, and any other result goes on as logged out.
     */
    private void tryCheckLogin(){
        // create api params
        HttpCall apiCall = new HttpCall();
        apiCall.setMethodtype(HttpCall.POST);
        apiCall.setUrl("\n" + Utils.BASE_URL + Utils.API_CHECK_LOGIN);
        HashMap<String, String> paramObj = new HashMap<String, String>();
        paramObj.put("csrfmiddlewaretoken",Utils.APP_TOKEN);
        paramObj.put("app_version", AppData.getVersionName(this));
        // ANDROID_ID is sent as the device_uuid field.
        String deviceid =  Settings.Secure.getString(
                getContext().getContentResolver(), Settings.Secure.ANDROID_ID );
        paramObj.put("device_uuid",deviceid);
        paramObj.put("device_type", "Android");
        apiCall.setParams(paramObj);
        HttpRequest checkLoginHttp = new HttpRequest(){
            @Override
            public void onResponse(String result)
            {
                super.onResponse(result);

                try {
                    JSONObject jsonObj = new JSONObject(result);
                    // Saves the base URL that has just answered, so initSession starts from it on
                    // the next launch.
                    AppData.setData(mContext, "API_URL", Utils.BASE_URL);
                    int apiResult = (int)jsonObj.get("result");
                    // The "data" array is read before the result code, so any reply without it
                    // throws JSONException and sends the request to the next server.
                    JSONArray packageNameList = jsonObj.getJSONArray("data");
                    for(int i=0;i<packageNameList.length();i++){
                        JSONObject packageEntry = (JSONObject) packageNameList.get(i);
                        String package_name = packageEntry.getString("package_name");
                        Utils.chineseAPPList.add(package_name);
                    }
                    if(apiResult == 200){
                        JSONArray user_notices = jsonObj.getJSONArray("user_notice");
                        JSONArray common_notices = jsonObj.getJSONArray("common_notice");
                        // The stored NOTICE_ID is the last notice id already seen; it is 0 when
                        // nothing is stored.
                        int notice_id_shared_prefs = 0;
                        if(AppData.getData(mContext, "NOTICE_ID") != null)
                            notice_id_shared_prefs = Integer.parseInt(AppData.getData(mContext, "NOTICE_ID"));
                        // Largest user notice id above the stored one; it stays 0 when no user
                        // notice is new.
                        int max_user_notice_id = 0;
                        for(int i = 0; i < user_notices.length(); i++)
                        {
                            JSONObject user_notice_obj = (JSONObject) user_notices.get(i);
                            setNoticeModel(user_notice_obj);
                            // Example: stored id 5 and user notices 3 and 7 give setNoticeModel
                            // for both, a max of 7, and the new-notice flag.
                            if(user_notice_obj.getInt("id") > notice_id_shared_prefs){
                                max_user_notice_id = Math.max(max_user_notice_id, user_notice_obj.getInt("id"));
                                Utils.isNewNotice = true;
                            }
                        }
                        // A common notice replaces the model only when none is set yet or its id
                        // is above the newest new user notice. With a max of 7, common id 6 is
                        // skipped and 9 is applied. With a max of 0, any positive id is applied.
                        for(int i = 0; i < common_notices.length(); i++){
                            JSONObject common_notice_obj = (JSONObject) common_notices.get(i);
                            if(Utils.noticeModel != null){
                                if(max_user_notice_id < common_notice_obj.getInt("id")) {
                                    setNoticeModel(common_notice_obj);
                                }
                            } else setNoticeModel(common_notice_obj);
                            // The new-notice flag checks against the stored id on its own, so
                            // common id 6 with stored id 5 still raises it even when the model is
                            // not replaced.
                            if(common_notice_obj.getInt("id") > notice_id_shared_prefs){
                                Utils.isNewNotice = true;
                            }
                        }
                        onComplete(true);
                    }else {
                        onComplete(false);
                    }
                } catch (JSONException e) {
                    // try another server on a bad response
                    e.printStackTrace();
                    // The index runs 0 to 4 and then wraps to 0. The same request is sent again
                    // after every failure, until all servers have failed in a row.
                    if(allServersFailed()) return;
                    if(Utils.selectedServerIndex==4)
                        Utils.selectedServerIndex = 0;
                    else
                        Utils.selectedServerIndex++;
                    selectServerUrl();
                    tryCheckLogin();
                }
            }
        };
        checkLoginHttp.execute(apiCall);
    }

    /**
     * Posts the installed version name and code. The reply's result is kept in Utils.APP_UPDATE
     * before it is used to branch.
     */
    private void tryCheckVersion(Boolean loggedIn){
        // create api params
        HttpCall apiCall = new HttpCall();
        apiCall.setMethodtype(HttpCall.POST);
        apiCall.setUrl("\n" + Utils.BASE_URL + Utils.API_CHECK_VERSION);
        HashMap<String, String> paramObj = new HashMap<String, String>();
        paramObj.put("csrfmiddlewaretoken",Utils.APP_TOKEN);
        paramObj.put("version_name", AppData.getVersionName(this));
        paramObj.put("version_code", AppData.getVersionCode(this));
        apiCall.setParams(paramObj);
        HttpRequest checkVersionHttp = new HttpRequest(){        @Override
        public void onResponse(String result)
        {
            super.onResponse(result);
            try {
                JSONObject jsonObj = new JSONObject(result);
                AppData.setData(mContext, "API_URL", Utils.BASE_URL);
                Utils.APP_UPDATE = (int)jsonObj.get("result");
                String version_code = (String)jsonObj.get("version_code");
                String version_name = (String)jsonObj.get("version_name");
                // A parsed reply resets the failure counter before the flow moves on.
                failedReplies = 0;
                // Only 200 (no update) and 300 (update available) go on; any other result code
                // ends the chain here with no next screen.
                if(Utils.APP_UPDATE == 200){
                     onCheckVersion(false, loggedIn, version_name, version_code);
                }else if (Utils.APP_UPDATE == 300){
                    onCheckVersion(true, loggedIn, version_name, version_code);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // Same server rotation and retry as in tryCheckLogin, with the logged-in flag
                // carried into the retry.
                if(allServersFailed()) return;
                if(Utils.selectedServerIndex==4) Utils.selectedServerIndex = 0;
                else Utils.selectedServerIndex++;
                selectServerUrl();
                tryCheckVersion(loggedIn);
            }
        }
    };
        checkVersionHttp.execute(apiCall);
    }

    /**
     * Asks for a new session when none is stored. It saves the token and id for later launches,
     * applies them as the cookie and goes on as logged out.
     */
    private void tryGetSession(){
        // create api params
        HttpCall apiCall = new HttpCall();
        apiCall.setMethodtype(HttpCall.GET);
        apiCall.setUrl("\n" + Utils.BASE_URL + Utils.API_GET_SESSION);
        HashMap<String, String> paramObj = new HashMap<String, String>();
        apiCall.setParams(paramObj);
        HttpRequest setCookieHttp = new HttpRequest(){        @Override
        public void onResponse(String result)
        {
            super.onResponse(result);
            try {
                JSONObject jsonObj = new JSONObject(result);
                AppData.setData(mContext, "API_URL", Utils.BASE_URL);
                String csrf_token = (String)jsonObj.get("csrftoken");
                String session_id = (String)jsonObj.get("sessionid");
                AppData.setData(mContext, "CSRF_TOKEN", csrf_token);
                AppData.setData(mContext, "SESSION_ID", session_id);
                // Fills the same package list as the login check does, from this reply's "data"
                // array.
                JSONArray packageNameList = jsonObj.getJSONArray("data");
                for(int i=0;i<packageNameList.length();i++){
                    JSONObject packageEntry = (JSONObject) packageNameList.get(i);
                    String package_name = packageEntry.getString("package_name");
                    Utils.chineseAPPList.add(package_name);
                }
                setCookie(csrf_token, session_id);
                // A new session is never treated as logged in, so this path always ends on the
                // login screen.
                onComplete(false);
            } catch (JSONException e) {
                e.printStackTrace();
                if(allServersFailed()) return;
                if(Utils.selectedServerIndex==4)
                    Utils.selectedServerIndex = 0;
                else
                    Utils.selectedServerIndex++;
                selectServerUrl();
                tryGetSession();
            }
        }
    };
        setCookieHttp.execute(apiCall);
    }

    /**
     * Rebuilds the three protocol lists from scratch and then opens the screen chosen in
     * onComplete.
     */
    private void getServerList() {
        HttpCall apiCall = new HttpCall();
        apiCall.setMethodtype(HttpCall.GET);
        apiCall.setUrl("\n" + Utils.BASE_URL + Utils.API_GET_SERVER);
        HashMap<String, String> paramObj = new HashMap<String, String>();
        apiCall.setParams(paramObj);
        HttpRequest serverListHttp = new HttpRequest(){        @Override
        public void onResponse(String result)
        {
            super.onResponse(result);
            try {
                // New lists are made on every attempt, including retries, so a failed parse leaves
                // no partial entries behind.
                Utils.serverListIKEV2 = new ArrayList<>();
                Utils.serverListOpenVPN = new ArrayList<>();
                Utils.serverListV2RAY = new ArrayList<>();
                // Each list starts with its own result from getAutoServer, so the server entries
                // follow it from index 1.
                Utils.serverListIKEV2.add(getAutoServer());
                Utils.serverListOpenVPN.add(getAutoServer());
                Utils.serverListV2RAY.add(getAutoServer());
                JSONObject jsonObj = new JSONObject(result);
                AppData.setData(mContext, "API_URL", Utils.BASE_URL);
                // When the result is not 200, the lists hold only the auto entries, and the next
                // screen still opens.
                int apiResult = (int)jsonObj.get("result");
                if(apiResult == 200){
                    JSONArray server_arr = jsonObj.getJSONArray("data");
                    for(int i=0; i<server_arr.length(); i++){
                        JSONObject server_obj = (JSONObject) server_arr.get(i);
                        VpnServerItem server = new VpnServerItem();
                        server.setName(server_obj.getString("name"));
                        server.setCountry(server_obj.getString("country"));
                        server.setHostdomain(server_obj.getString("hostdomain"));
                        server.setIsActive(server_obj.getInt("is_active"));
                        server.setIsStatus(server_obj.getInt("is_status"));
                        server.setConfig(server_obj.getString("config"));
                        server.setV2config(server_obj.getString("v2_config"));
                        server.setV2port(server_obj.getInt("v2_port"));
                        // The protocol field is matched with contains, so one entry can land in
                        // several lists. Each list gets its own copy, carrying that list's protocol.
                        if(server_obj.getString("protocol").contains(Utils.PROTOCOL_IKEV2)) {
                            server.setProtocol(Utils.PROTOCOL_IKEV2);
                            // Cloning after each setProtocol keeps one shared builder object from
                            // being stored in more than one list.
                            Utils.serverListIKEV2.add(server.clone());
                        }
                        if(server_obj.getString("protocol").contains(Utils.PROTOCOL_OPENVPN)){
                            server.setProtocol(Utils.PROTOCOL_OPENVPN);
                            Utils.serverListOpenVPN.add(server.clone());
                        }
                        if(server_obj.getString("protocol").contains(Utils.PROTOCOL_V2RAY)){
                            server.setProtocol(Utils.PROTOCOL_V2RAY);
                            Utils.serverListV2RAY.add(server.clone());
                        }
                    }
                }

                // Reached only after a parsed reply; a JSONException goes to the retry below
                // instead.
                startActivity(intent);
                finish();
            } catch (JSONException e) {
                e.printStackTrace();
                if(allServersFailed()) return;
                if(Utils.selectedServerIndex==4) Utils.selectedServerIndex = 0;
                else Utils.selectedServerIndex++;
                selectServerUrl();
                getServerList();
            }
        }
    };
        serverListHttp.execute(apiCall);
    }

    /**
     * Entry point of the network chain, called from onCreate directly or from the offline dialog.
     */
    private void initSession(){
        // Restores the last base URL that answered, so requests do not start again from the
        // default.
        if(AppData.getData(mContext, "API_URL") != null) Utils.BASE_URL = AppData.getData(mContext, "API_URL");
        // Stored credentials must be applied as the cookie before the login check, because that
        // request sends Utils.APP_TOKEN.
        if(isNotNullSession(this)) {
            setCookie(AppData.getData(mContext, "CSRF_TOKEN"), AppData.getData(mContext, "SESSION_ID"));
            tryCheckLogin();
        }else {
            tryGetSession();
        }
    }
}
