/*
 * Builds a configurable alert dialog in two phases: chainable setters only record the icon type,
 * texts, which of the three buttons and the checkbox appear, and their listeners; onCreate, run
 * when the dialog is first shown, inflates the layout, binds the views and applies every recorded
 * value at once. Settings changed after the first show therefore never reach the views. The
 * buttons don't close the dialog on their own, so a caller's listener has to call dismiss, and
 * touches outside the dialog are ignored.
 */
package io.velvato.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import io.velvato.R;

public class SimpleAlertDialog extends Dialog {
    public SimpleAlertDialog(Context context) {
        super(context);
    }

    public enum AlertType {
        ALERT,
        ERROR,
        WARNING,
        SUCCESS
    }

    private Context mContext;
    /**
     * Defaults: alert icon, empty title and message, all three buttons and the checkbox hidden, so
     * a dialog shown without setters offers no buttons.
     */
    private AlertType type = AlertType.ALERT;
    private String title = "";
    private String message = "";
    private boolean btnConfirmVisible = false;
    private boolean btnCancelVisible = false;
    private boolean btnCancel2Visible = false;
    private boolean cbNotShowVisible = false;

    /**
     * Null keeps the label from the layout; only non-null values replace it in onCreate.
     */
    private String confirmText = null;
    private String cancelText = null;

    private View.OnClickListener btnConfirmListener;
    private View.OnClickListener btnCancelListener;
    private View.OnClickListener btnCancelListener2;
    private CompoundButton.OnCheckedChangeListener cbNotSHowListener;

    @BindView(R.id.title)
    TextView text_title;
    @BindView(R.id.message)
    TextView text_message;
    @BindView(R.id.icon)
    ImageView icon;
    @BindView(R.id.button_confrim)
    Button btnConfirm;
    @BindView(R.id.button_cancel)
    Button btnCancel;
    @BindView(R.id.button_cancel2)
    Button btnCancel2;
    @BindView(R.id.cb_not_show)
    CheckBox cbNotShow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_alert);
        ButterKnife.bind(this);
        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Runs after ButterKnife.bind so the bound views exist; the recorded values are copied to
        // the views here and nowhere else.
        setIcon(this.type);
        setBtnConfirm(btnConfirmVisible);
        setBtnCancel(btnCancelVisible);
        setBtnCancel2(btnCancel2Visible);
        setCBNotShow(cbNotShowVisible);

        text_title.setText(title);
        text_message.setText(message);
        // A null listener leaves its button with no click action, so a visible button needs a
        // listener to do anything.
        btnConfirm.setOnClickListener(btnConfirmListener);
        btnCancel.setOnClickListener(btnCancelListener);
        btnCancel2.setOnClickListener(btnCancelListener2);
        // Fires on every checked-state change of the checkbox.
        cbNotShow.setOnCheckedChangeListener(cbNotSHowListener);

        if (confirmText != null) btnConfirm.setText(confirmText);
        // cancelText relabels only the first cancel button; the second always keeps its layout
        // label.
        if (cancelText != null) btnCancel.setText(cancelText);

        // Only outside touches are disabled; the dialog stays cancelable, so the back key can
        // still cancel it.
        this.setCanceledOnTouchOutside(false);
    }

    private void setIcon(AlertType type) {
        // Each of the four AlertType constants picks its own drawable from the dialog's context.
        switch (type) {
            case ALERT:
                icon.setImageDrawable(super.getContext().getDrawable(R.drawable.outline_notification_important_black_48));
                break;
            case ERROR:
                icon.setImageDrawable(super.getContext().getDrawable(R.drawable.outline_error_outline_black_48));
                break;
            case WARNING:
                icon.setImageDrawable(super.getContext().getDrawable(R.drawable.round_warning_black_48));
                break;
            case SUCCESS:
                icon.setImageDrawable(super.getContext().getDrawable(R.drawable.round_check_circle_outline_black_48));
                break;
        }
    }

    /**
     * GONE rather than INVISIBLE, so a hidden control gives up its space in the layout; the three
     * methods below follow the same rule.
     */
    private void setBtnConfirm(boolean visible) {
        if (visible) {
            btnConfirm.setVisibility(View.VISIBLE);
        } else {
            btnConfirm.setVisibility(View.GONE);
        }
    }

    private void setBtnCancel(boolean visible) {
        if (visible) {
            btnCancel.setVisibility(View.VISIBLE);
        } else {
            btnCancel.setVisibility(View.GONE);
        }
    }

    private void setBtnCancel2(boolean visible) {
        if (visible) {
            btnCancel2.setVisibility(View.VISIBLE);
        } else {
            btnCancel2.setVisibility(View.GONE);
        }
    }

    private void setCBNotShow(boolean visible) {
        if (visible) {
            cbNotShow.setVisibility(View.VISIBLE);
        } else {
            cbNotShow.setVisibility(View.GONE);
        }
    }

    /**
     * Like every setter below, it only records the value and returns this for chaining; nothing
     * reaches the views before onCreate.
     */
    public SimpleAlertDialog setAlertType(AlertType type) {
        this.type = type;
        return this;
    }

    /**
     * Overloads Dialog's setTitle rather than overriding it: a String argument lands here and
     * fills the layout's title text, while a non-String CharSequence goes to Dialog's own window
     * title instead.
     */
    public SimpleAlertDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public SimpleAlertDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    public SimpleAlertDialog setConfirmButton(boolean btnConfirmVisible) {
        this.btnConfirmVisible = btnConfirmVisible;
        return this;
    }

    public SimpleAlertDialog setCancelButton(boolean btnCancelVisible) {
        this.btnCancelVisible = btnCancelVisible;
        return this;
    }

    public SimpleAlertDialog setCancelButton2(boolean btnCancel2Visible) {
        this.btnCancel2Visible = btnCancel2Visible;
        return this;
    }

    public SimpleAlertDialog setNotShowCheckbox(boolean cbNotShowVisible) {
        this.cbNotShowVisible = cbNotShowVisible;
        return this;
    }

    public SimpleAlertDialog setConfirmOnClick(View.OnClickListener btnConfirmListener) {
        this.btnConfirmListener = btnConfirmListener;
        return this;
    }

    public SimpleAlertDialog setCancelOnClick(View.OnClickListener btnCancelListener) {
        this.btnCancelListener = btnCancelListener;
        return this;
    }

    public SimpleAlertDialog setCancel2OnClick(View.OnClickListener btnCancelListener2) {
        this.btnCancelListener2 = btnCancelListener2;
        return this;
    }

    /**
     * The listener is passed to the checkbox's OnCheckedChangeListener, so it reacts to
     * checked-state changes rather than clicks.
     */
    public SimpleAlertDialog setNotShowOnClick(CompoundButton.OnCheckedChangeListener cbNotSHowListener) {
        this.cbNotSHowListener = cbNotSHowListener;
        return this;
    }

    public SimpleAlertDialog setConfirmText(String confirmText) {
        this.confirmText = confirmText;
        return this;
    }

    public SimpleAlertDialog setCancelText(String cancelText) {
        this.cancelText = cancelText;
        return this;
    }

    @Override
    public void dismiss() {

        super.dismiss();
    }

}
