/*
 * Connects SimpleAlertDialog's seven annotated view fields to the views in its window when
 * ButterKnife.bind is called on it, and nulls them again on unbind. Every view is required, so a
 * layout lacking any of the seven ids fails at bind time with an error that names the field. No
 * listeners are attached here, because the dialog sets its own in onCreate, so unbind has only
 * fields to clear.
 */
package io.velvato.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.velvato.R;

public class SimpleAlertDialog_ViewBinding implements Unbinder {
    private SimpleAlertDialog target;

    public SimpleAlertDialog_ViewBinding(SimpleAlertDialog target) {
        // Searches the window's decor view, which holds the layout only after setContentView.
        this(target, target.getWindow().getDecorView());
    }

    public SimpleAlertDialog_ViewBinding(SimpleAlertDialog target, View source) {
        this.target = target;

        target.text_title = Utils.findRequiredViewAsType(source, R.id.title, "field 'text_title'", TextView.class);
        target.text_message = Utils.findRequiredViewAsType(source, R.id.message, "field 'text_message'", TextView.class);
        target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", ImageView.class);
        target.btnConfirm = Utils.findRequiredViewAsType(source, R.id.button_confrim, "field 'btnConfirm'", Button.class);
        target.btnCancel = Utils.findRequiredViewAsType(source, R.id.button_cancel, "field 'btnCancel'", Button.class);
        target.btnCancel2 = Utils.findRequiredViewAsType(source, R.id.button_cancel2, "field 'btnCancel2'", Button.class);
        target.cbNotShow = Utils.findRequiredViewAsType(source, R.id.cb_not_show, "field 'cbNotShow'", CheckBox.class);
    }

    @Override
    public void unbind() {
        SimpleAlertDialog target = this.target;
        // Unbinding twice is rejected, since the first call clears target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.text_title = null;
        target.text_message = null;
        target.icon = null;
        target.btnConfirm = null;
        target.btnCancel = null;
        target.btnCancel2 = null;
        target.cbNotShow = null;
    }
}
