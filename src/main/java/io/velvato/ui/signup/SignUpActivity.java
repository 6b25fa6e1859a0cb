/*
 * Runs a sign-up screen with four required inputs (email, name, password and confirmation) and an
 * optional referral code. The inputs are checked on focus loss and checked again on the confirm
 * click, then posted as form parameters to the register endpoint. A click goes onSignupClick to
 * isValidation, which calls isNotEmptyForm first and runs the format checks only when no required
 * field is empty, and then to setSignUpRequest. The integer "result" in the reply goes to
 * onComplete, which picks a dialog by status code. When the reply cannot be parsed as JSON, the
 * shared server index in Utils is advanced and the whole request is sent again.
 */
package io.velvato.ui.signup;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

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

public class SignUpActivity extends BaseActvity {

    @BindView(R.id.edittext_name_layout)
    TextInputLayout layoutName;

    @BindView(R.id.edittext_name)
    TextInputEditText editName;

    @BindView(R.id.edittext_email_layout)
    TextInputLayout layoutEmail;

    @BindView(R.id.edittext_email)
    TextInputEditText editEmail;

    @BindView(R.id.edittext_password_layout)
    TextInputLayout layoutPassword;

    @BindView(R.id.edittext_password)
    TextInputEditText editPassword;

    @BindView(R.id.edittext_confirm_password_layout)
    TextInputLayout layoutPasswordConfirm;

    @BindView(R.id.edittext_confirm_password)
    TextInputEditText editPasswordConfirm;

    @BindView(R.id.edittext_refcode_layout)
    TextInputLayout layoutRefCode;

    @BindView(R.id.edittext_refcode)
    TextInputEditText editRefcode;

    private int mYear, mMonth, mDay;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        super.setBackButtonEnabled(true);
        super.setTitle(getString(R.string.title_signup));

        showLoding();
        hideLoding();

    }

    @Override
    protected Context getContext() {
        return SignUpActivity.this;
    }

    @Override
    protected int getLayoutResourceId() {
        // Layout the base class uses for this screen; it must contain every id bound in
        // SignUpActivity_ViewBinding, or binding throws.
        return R.layout.activity_signup;
    }

    /**
     * Maps the server's result code to one dialog. Confirming the dialog for 200, 400 or 500
     * closes the screen; only 410 keeps it open so the email can be corrected. Any other code
     * shows no dialog and leaves only the debug log entry.
     */
    public void onComplete(int resultCode) {
        SimpleAlertDialog dialog = new SimpleAlertDialog(SignUpActivity.this);
        Log.d(TAG, "onComplete: " + resultCode);

        switch (resultCode) {
            case 200:
                //Success
                dialog.setTitle(getString(R.string.text_alert))
                        .setMessage(getString(R.string.text_signup_success_alert))
                        .setAlertType(SimpleAlertDialog.AlertType.SUCCESS)
                        .setCancelButton(false)
                        .setCancelButton2(false)
                        .setConfirmButton(true)
                        .setConfirmOnClick(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                finish();
                            }
                        }).show();

                break;
            case 400:
                //Parameter hacking
                dialog.setTitle(getString(R.string.text_alert))
                        .setMessage(getString(R.string.text_parameter_hacking_alert))
                        .setAlertType(SimpleAlertDialog.AlertType.ERROR)
                        .setCancelButton(false)
                        .setConfirmButton(true)
                        .setConfirmOnClick(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                finish();
                            }
                        }).show();
                break;
            case 410:
                //overlap email
                dialog.setTitle(getString(R.string.text_alert))
                        .setMessage(getString(R.string.text_overlap_email_alert))
                        .setAlertType(SimpleAlertDialog.AlertType.ERROR)
                        .setCancelButton(false)
                        .setConfirmButton(true)
                        .setConfirmOnClick(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Dismisses instead of finishing, then puts focus and an inline
                                // error on the email field, so the rest of the form keeps its
                                // input.
                                dialog.dismiss();
                                editEmail.requestFocus();
                                layoutEmail.setError(getString(R.string.text_overlap_email_hint));
                            }
                        }).show();
                break;
            case 500:
                dialog.setTitle(getString(R.string.text_alert))
                        .setMessage(getString(R.string.text_overlap_email_hint))
                        .setAlertType(SimpleAlertDialog.AlertType.ERROR)
                        .setCancelButton(false)
                        .setConfirmButton(true)
                        .setConfirmOnClick(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                finish();
                            }
                        }).show();
                break;
        }
    }

    /**
     * These two wrap the loading indicator held by the base class.
     */
    public void showLoding() {
        loading.show();
    }


    public void hideLoding() {
        loading.dismiss();
    }

    /**
     * Bound to the confirm button through a debounced listener; nothing is sent unless every check
     * in isValidation passes.
     */
    @OnClick(R.id.button_confirm)
    public void onSignupClick() {

        //벨리데이션 체크
        if (isValidation()) {
            //회원가입 요청
            setSignUpRequest();
        }
    }

    /**
     * Checks a field only when it loses focus (hasFocus false); gaining focus leaves any error
     * already shown. A field that passes has its error turned off with setErrorEnabled(false). The
     * referral code field is not in the id list, so it is never checked here.
     */
    @OnFocusChange({R.id.edittext_email, R.id.edittext_password, R.id.edittext_confirm_password, R.id.edittext_name})
    public void OnFocusChange(View view, boolean hasFocus) {
        switch (view.getId()) {
            case R.id.edittext_email:

                if (!hasFocus) {
                    if (TextUtils.isEmpty(editEmail.getText().toString())) {
                        layoutEmail.setError(getString(R.string.text_empty_email_alert));
                    } else if (!Validation.isValidationEmailAddress(editEmail.getText().toString())) {
                        layoutEmail.setError(getString(R.string.text_email_invalid_alert));
                    } else {
                        layoutEmail.setErrorEnabled(false);
                    }
                }
                break;
            case R.id.edittext_password:
                if (!hasFocus) {
                    if (TextUtils.isEmpty(editPassword.getText().toString())) {
                        layoutPassword.setError(getString(R.string.text_empty_password_alert));
                    } else if (!Validation.isValidationPasswrod(editPassword.getText().toString())) {
                        layoutPassword.setError(getString(R.string.text_password_invalid_alert));
                    } else {
                        layoutPassword.setErrorEnabled(false);
                    }
                }
                break;
            case R.id.edittext_confirm_password:
                if (!hasFocus) {
                    if (TextUtils.isEmpty(editPasswordConfirm.getText().toString())) {
                        layoutPasswordConfirm.setError(getString(R.string.text_empty_password_alert));
                    } else if (!Validation.isEqualPassword(editPassword.getText().toString(), editPasswordConfirm.getText().toString())) {
                        layoutPasswordConfirm.setError(getString(R.string.text_not_equal_password_alert));
                    } else {
                        layoutPasswordConfirm.setErrorEnabled(false);
                    }
                }
                break;
            case R.id.edittext_name:
                if (!hasFocus) {
                    if (TextUtils.isEmpty(editName.getText().toString())) {
                        layoutName.setError(getString(R.string.text_empty_name_alert));
                    } else {
                        layoutName.setErrorEnabled(false);
                    }
                }
                break;

        }
    }

    /**
     * Every check runs without stopping at the first failure, and the result is false if any one
     * fails. The format and match checks here only decide the result and set no error text; their
     * inline messages come from OnFocusChange. Example: email filled but malformed, other fields
     * fine, so isNotEmptyForm returns true, the email check sets valid to false, and the result is
     * false with no new error shown.
     */
    private boolean isValidation() {
        boolean valid = true;

        //빈값 체크
        if (isNotEmptyForm()) {

            //이메일값 유효성 체크
            if (!Validation.isValidationEmailAddress(editEmail.getText().toString())) {
                valid = false;
            }

            //비밀번호 유효성 체크
            if (!Validation.isValidationPasswrod(editPassword.getText().toString())) {
                valid = false;
            }

            //비밀번호 확인 체크
            if (!Validation.isEqualPassword(editPassword.getText().toString(), editPasswordConfirm.getText().toString())) {

                valid = false;
            }

        } else {
            valid = false;
        }

        return valid;
    }

    /**
     * Tests all four required fields and sets an error on each empty one, so a form with both
     * passwords blank shows two errors at once. It never clears errors on filled fields; only
     * OnFocusChange does that.
     */
    private boolean isNotEmptyForm() {
        boolean valid = true;

        //이메일 빈값 체크
        if (TextUtils.isEmpty(editEmail.getText().toString())) {
            layoutEmail.setError(getString(R.string.text_empty_email_alert));
            valid = false;
        }

        //이름 빈값 체크
        if (TextUtils.isEmpty(editName.getText().toString())) {
            layoutName.setError(getString(R.string.text_empty_name_alert));
            valid = false;
        }


        if (TextUtils.isEmpty(editPassword.getText().toString())) {
            layoutPassword.setError(getString(R.string.text_empty_password_alert));

            valid = false;
        }
        if (TextUtils.isEmpty(editPasswordConfirm.getText().toString())) {
            layoutPasswordConfirm.setError(getString(R.string.text_empty_password_alert));
            valid = false;
        }

        return valid;
    }

    /**
     * Reads Utils.BASE_URL and the field values at call time, so a resend after a server switch
     * uses whatever values are current then.
     */
    private void setSignUpRequest() {
        HttpCall httpCall = new HttpCall();
        httpCall.setMethodtype(HttpCall.POST);
        httpCall.setUrl("\n" + Utils.BASE_URL + Utils.API_REGISTER);

        HashMap<String, String> param = new HashMap<>();
        param.put("csrfmiddlewaretoken", Utils.APP_TOKEN);
        param.put("regist_email", editEmail.getText().toString());
        param.put("regist_password", editPassword.getText().toString());
        param.put("regist_password_re", editPassword.getText().toString());
        param.put("regist_username", editName.getText().toString());
        // The referral code is sent even when empty, since it is the only optional field.
        param.put("regist_rec", editRefcode.getText().toString());


        httpCall.setParams(param);
        new HttpRequest() {
            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                try {

                    JSONObject nobj = new JSONObject(response);

                    // Reached only after the reply parsed as JSON; stores the base URL that was
                    // used under the key "API_URL".
                    AppData.setData(SignUpActivity.this.mContext, "API_URL", Utils.BASE_URL);
                    int result = (int) nobj.get("result");
                    // A parseable reply sets failedReplies back to zero before the result is
                    // handled, so the count covers only failures in a row.
                    failedReplies = 0;
                    onComplete(result);
                } catch (JSONException e) {
                    e.printStackTrace();

                    // switch to the next server and retry
                    if (allServersFailed()) return;
                    // The index wraps after 4, cycling through five entries: 2 becomes 3, and 4
                    // becomes 0.
                    if (Utils.selectedServerIndex == 4) {
                        Utils.selectedServerIndex = 0;
                    } else {
                        Utils.selectedServerIndex++;
                    }

                    // The index changes before selectServerUrl() and the resend, so the next attempt
                    // starts from the next entry. Each parse failure sends the whole request
                    // again, until all servers have failed in a row.
                    selectServerUrl();
                    setSignUpRequest();
                }
            }
        }.execute(httpCall);
    }

}
