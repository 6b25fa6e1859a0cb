/*
 * Lets the user change a password: three input fields are checked on the device, then a POST
 * carries the previous and new passwords with the app token, and the numeric result code in the
 * JSON reply picks which alert to show. A confirm click runs isValidationForm, which marks each
 * empty field and then a mismatch, and only a valid form reaches changePasswordRequest. When the
 * reply cannot be parsed as JSON, the shared server index in Utils moves forward and the same
 * request is sent again. That changes the server choice seen by any other code reading Utils.
 */
package io.velvato.ui.changepassword;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnFocusChange;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import io.velvato.R;
import io.velvato.dialog.SimpleAlertDialog;
import io.velvato.rest.HttpCall;
import io.velvato.rest.HttpRequest;
import io.velvato.ui.BaseActvity;
import io.velvato.utils.AppData;
import io.velvato.utils.Utils;
import io.velvato.utils.Validation;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePasswordActivity extends BaseActvity {

    /**
     * Each TextInputLayout wraps the edit text bound after it: error messages are set on the
     * layout, while the text is read from the edit.
     */
    @BindView(R.id.edittext_privious_password_layout)
    TextInputLayout layoutPriviousPassword;
    @BindView(R.id.edittext_privious_password)
    TextInputEditText editPriviousPassword;
    @BindView(R.id.edittext_password_layout)
    TextInputLayout layoutPassword;
    @BindView(R.id.edittext_password)
    TextInputEditText editPassword;
    @BindView(R.id.edittext_confirm_password_layout)
    TextInputLayout layoutPasswordConfirm;
    @BindView(R.id.edittext_confirm_password)
    TextInputEditText editPasswordConfirm;
    @BindView(R.id.button_confirm)
    Button btnConfirm;

    @Override
    protected Context getContext() {
        return this;
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_change_pssword;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setBackButtonEnabled(true);
        super.setTitle(getString(R.string.text_change_password));
    }

    /**
     * Maps the server result code to a dialog. 200 shows success and closes the screen on confirm,
     * 600 shows the previous-password failure message, and 500 shows a server error. Any other
     * code matches no case, so nothing is shown.
     */
    public void onComplete(int result) {
        SimpleAlertDialog alert = new SimpleAlertDialog(this);
        switch (result){
            case 200:
                alert.setTitle(getString(R.string.text_alert))
                        .setMessage(getString(R.string.text_change_password_success_alert))
                        .setAlertType(SimpleAlertDialog.AlertType.SUCCESS)
                        .setCancelButton(false)
                        .setConfirmButton(true)
                        .setCancelButton2(false)
                        .setConfirmOnClick(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The activity closes only from the confirm button, so the success
                                // message stays visible until the user acknowledges it.
                                finish();
                            }
                        })
                        .show();
                break;
            case 600:
                alert.setTitle(getString(R.string.text_alert))
                        .setMessage(getString(R.string.text_previous_password_fail_alert))
                        .setAlertType(SimpleAlertDialog.AlertType.ERROR)
                        .setCancelButton(false)
                        .setConfirmButton(true)
                        .setConfirmOnClick(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Only the dialog goes away, which leaves the user on the form
                                // with the entered text to try again.
                                alert.dismiss();
                            }
                        })
                        .show();
                break;
            case 500:
                alert.setTitle(getString(R.string.text_alert))
                        .setMessage(getString(R.string.text_server_error_alert))
                        .setAlertType(SimpleAlertDialog.AlertType.ERROR)
                        .setCancelButton(false)
                        .setConfirmButton(true)
                        .setConfirmOnClick(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                alert.dismiss();
                            }
                        })
                        .show();
                break;
        }
    }
    public void showLoding() {
        loading.show();
    }
    public void hideLoding() {
        loading.dismiss();
    }

    /**
     * The request is sent only when every field holds text and the confirmation matches the new
     * password.
     */
    @OnClick(R.id.button_confirm)
    public void onClickConfirm(){
        if(isValidationForm()){
            changePasswordRequest();
        }
    }
    /**
     * The emptiness checks run first, so every empty field gets its own error. The match check
     * runs only when all three fields are filled: for example "abc" against "abd" puts the
     * mismatch error on the confirm field and returns false.
     */
    public boolean isValidationForm(){
        boolean isValidation = isNotEmptyForm();
        if(isValidation && !Validation.isEqualPassword(editPassword.getText().toString(), editPasswordConfirm.getText().toString())){
            isValidation = false;
            layoutPasswordConfirm.setError(getString(R.string.text_not_equal_password_alert));
        }

        return isValidation;
    }
    /**
     * The checks do not stop at the first failure, so all three fields are marked in one pass. A
     * filled field has its error turned off, which also clears a mismatch error left on the
     * confirm field from an earlier attempt.
     */
    private boolean isNotEmptyForm(){
        boolean isNotEmpty = true;

        if(TextUtils.isEmpty(editPriviousPassword.getText().toString())){
            isNotEmpty = false;
            layoutPriviousPassword.setError(getString(R.string.text_empty_password_alert));
        }else {
            layoutPriviousPassword.setErrorEnabled(false);
        }

        if(TextUtils.isEmpty(editPassword.getText().toString())){
            isNotEmpty = false;
            layoutPassword.setError(getString(R.string.text_empty_password_alert));
        }else {
            layoutPassword.setErrorEnabled(false);
        }
        if(TextUtils.isEmpty(editPasswordConfirm.getText().toString())){
            isNotEmpty = false;
            layoutPasswordConfirm.setError(getString(R.string.text_empty_password_alert));
        }else {
            layoutPasswordConfirm.setErrorEnabled(false);
        }
        return isNotEmpty;
    }
    private void changePasswordRequest(){
        HttpCall call = new HttpCall();
        call.setMethodtype(HttpCall.POST);
        call.setUrl("\n"+Utils.BASE_URL+Utils.API_CHANGE_PASS);
        HashMap<String, String> params = new HashMap<>();
        // The confirmation field is not sent, since it was already compared on the device.
        params.put("csrfmiddlewaretoken", Utils.APP_TOKEN);
        params.put("user_new_password", editPassword.getText().toString());
        params.put("user_privious_password", editPriviousPassword.getText().toString());
        call.setParams(params);
        new HttpRequest(){
            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                try {
                    JSONObject result = new JSONObject(response);
                    // The base URL that just produced a parseable reply is saved under "API_URL"
                    // before the result code is read.
                    AppData.setData(mContext, "API_URL", Utils.BASE_URL);
                    // The "result" value must be a JSON integer for this cast.
                    int nResult = (Integer)result.get("result");
                    failedReplies = 0;
                    onComplete(nResult);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // switch to the next server and retry
                    if(allServersFailed()) return;
                    // Indices run 0 through 4 and wrap around: 4 becomes 0, and 2 becomes 3.
                    if(Utils.selectedServerIndex == 4){
                        Utils.selectedServerIndex = 0;
                    }else {
                        Utils.selectedServerIndex = 1 + Utils.selectedServerIndex;
                    }
                    // selectServerUrl runs before the retry so that the new index takes effect.
                    // The recursive call rebuilds the request from the current field text.
                    selectServerUrl();
                    changePasswordRequest();
                }
            }
        }.execute(call);
    }

    @OnFocusChange({R.id.edittext_privious_password, R.id.edittext_password, R.id.edittext_confirm_password})
    public void OnFocusChange(View view, boolean hasFocus){
    }


}
