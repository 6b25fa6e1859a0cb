/*
 * Shows a terms screen where the user must tick both the use and privacy checkboxes before Next
 * opens sign-up. A change to either checkbox rechecks both, and the two info buttons each open a
 * TermsDialog with the matching policy page. The view fields and handlers are wired by
 * TermsActivity_ViewBinding.
 */
package io.velvato.ui.terms;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import butterknife.BindView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import io.velvato.R;
import io.velvato.dialog.TermsDialog;
import io.velvato.ui.BaseActvity;
import io.velvato.ui.signup.SignUpActivity;
import io.velvato.utils.Utils;

public class TermsActivity extends BaseActvity {

    @BindView(R.id.check_use)
    CheckBox checkUse;

    @BindView(R.id.check_privacy)
    CheckBox checkPrivacy;

    @BindView(R.id.button_next)
    Button btnNext;


    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        super.setBackButtonEnabled(true);
        super.setTitle(getString(R.string.title_terms));
    }

    /**
     * Finishing after starting SignUpActivity removes this screen from the back stack, so going
     * back from sign-up skips the terms.
     */
    @OnClick(R.id.button_next)
    public void onNextClick() {
        startActivity(new Intent(this, SignUpActivity.class));
        finish();
    }

    @OnClick({R.id.button_use, R.id.button_privacy})
    public void onTermsShowClick(View view) {

        Log.d(TAG, "onShowClick: ");

        // Both buttons share this handler, and the view id picks the dialog title and the path
        // appended to the server URL.
        switch (view.getId()) {
            case R.id.button_use:
                new TermsDialog(mContext).setTitle(getString(R.string.text_use_terms)).setUrl(Utils.BACKUP_SERVER_URL4 + "policy/service").show();
                break;
            case R.id.button_privacy:
                new TermsDialog(mContext).setTitle(getString(R.string.text_privacy_terms)).setUrl(Utils.BACKUP_SERVER_URL4 + "policy/privacy").show();
                break;
        }
    }

    @OnCheckedChanged({R.id.check_use, R.id.check_privacy})
    public void checkTerms() {
        Log.d(TAG, "checkTerms: ");

        // Next is enabled only while both boxes are ticked, and unticking either one disables it
        // again.
        if (checkUse.isChecked() && checkPrivacy.isChecked()) {
            btnNext.setEnabled(true);
        } else {
            btnNext.setEnabled(false);
        }
    }


    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_terms;
    }

    @Override
    protected Context getContext() {
        return this;
    }
}
