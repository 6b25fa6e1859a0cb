/*
 * Shows the signed-in user's profile. onCreate shows the loading indicator and calls getUserInfo,
 * which posts the app token to the user-info endpoint. A response that parses as JSON goes to
 * onComplete, which either fills the name, referral code, email, item and expiration fields or
 * returns to the intro on result 400. A parse failure rotates the shared server index and repeats
 * the request. The copy button puts the displayed referral code on the clipboard.
 */
package io.velvato.ui.userinfo;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import io.velvato.R;
import io.velvato.rest.HttpCall;
import io.velvato.rest.HttpRequest;
import io.velvato.ui.BaseActvity;
import io.velvato.ui.intro.IntroActivity;
import io.velvato.utils.AppData;
import io.velvato.utils.Utils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoActivity extends BaseActvity {

    @BindView(R.id.text_name)
    TextView name;

    @BindView(R.id.text_refcode)
    TextView refCode;

    @BindView(R.id.text_email)
    TextView email;

    @BindView(R.id.text_expiration)
    TextView expiration;

    @BindView(R.id.text_item)
    TextView item;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        super.setBackButtonEnabled(true);
        super.setTitle(getString(R.string.text_my_page));

        // The loading indicator stays visible until a response parses as JSON. Responses that fail
        // to parse go to the retry path without hiding it, until all servers have failed.
        loading.show();
        getUserInfo();
    }

    public void showLoading(){
        loading.show();
    }

    public void hideLoading(){
        loading.hide();
    }

    @OnClick(R.id.button_copy)
    public void copy(){
        // Copies the text the referral view shows right now, so copying before a 200 response
        // arrives copies the layout's initial text.
        setClipBorad(mContext, refCode.getText().toString());
    }

    public void setClipBorad(Context context, String refCode){
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(CLIPBOARD_SERVICE);
        // The "label" string is only the clip's description, and refCode is the copied content.
        ClipData clip = ClipData.newPlainText("label", refCode);
        clipboard.setPrimaryClip(clip);

        Toast.makeText(mContext, getString(R.string.text_copy_alert), Toast.LENGTH_SHORT).show();
    }

    public void onComplete(JSONObject json) throws JSONException {
        // getInt and getString throw JSONException when a key is missing, and that exception goes
        // back to the caller in getUserInfo.
        int result = json.getInt("result");
        switch(result){
            case 200:
                email.setText(json.getString("email"));
                refCode.setText(json.getString("rec"));
                name.setText(json.getString("username"));
                // An empty product name and an empty info value are both replaced by the same
                // empty-item message, so the two rows read alike when the user has no item.
                if(TextUtils.isEmpty(json.getString("product_name")))
                    item.setText(getString(R.string.text_item_empty_alert));
                else
                    item.setText(json.getString("product_name"));
                if(TextUtils.isEmpty(json.getString("info_value")))
                    expiration.setText(getString(R.string.text_item_empty_alert));
                else
                    expiration.setText(json.getString("info_value"));

                break;

            // Result 400 opens IntroActivity, and finishAffinity closes this activity and those
            // below it in the task. Any other result code leaves the screen unchanged.
            case 400:

                Intent toIntro = new Intent(mContext, IntroActivity.class);
                startActivity(toIntro);
                finishAffinity();
                break;
        }
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_userinfo;
    }

    @Override
    protected Context getContext() {
        return this;
    }

    private void getUserInfo(){
        HttpCall httpCall = new HttpCall();
        httpCall.setMethodtype(HttpCall.POST);
        httpCall.setUrl("\n" + Utils.BASE_URL
            + Utils.API_GET_USER_INFO);
        // The only parameter is the app-wide Utils.APP_TOKEN, sent under the key
        // csrfmiddlewaretoken.
        HashMap<String, String> params=new HashMap<String, String>();
        params.put("csrfmiddlewaretoken", Utils.APP_TOKEN);

        httpCall.setParams(params);

        HttpRequest httpToServer = new HttpRequest(){
            @Override
            public void onResponse(String response){
                super.onResponse(response);

                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(response);
                    // Stores the base URL that returned parsable JSON under the "API_URL" key
                    // before the fields are filled.
                    AppData.setData(mContext, "API_URL", Utils.BASE_URL);
                    hideLoading();
                    // onComplete runs inside this try, so a JSONException from a field missing in
                    // an otherwise valid response also takes the retry path, after the loading
                    // indicator has already been hidden.
                    onComplete(jsonObject);
                    // failedReplies is reset only when both parsing and onComplete succeed.
                    failedReplies = 0;
                } catch (JSONException e) {
                    // The index cycles 0 to 4: at 4 it wraps to 0. For example, 2 becomes 3, and 4
                    // becomes 0. The request repeats after every JSONException, until all servers
                    // have failed in a row.
                    e.printStackTrace();
                    if (allServersFailed()) {
                        hideLoading();
                        return;
                    }

                    // Switch to the next server and retry
                    if (Utils.selectedServerIndex == 4)
                        Utils.selectedServerIndex = 0;
                    else
                        Utils.selectedServerIndex ++;

                    selectServerUrl();

                    // Each retry builds a fresh HttpCall from Utils.BASE_URL as it stands after
                    // selectServerUrl, and it is started from inside the previous request's
                    // callback.
                    getUserInfo();
                }
            }
        };
        httpToServer.execute(httpCall);
    }
}
