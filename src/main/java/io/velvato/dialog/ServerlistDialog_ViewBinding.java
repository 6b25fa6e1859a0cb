/*
 * Wires ServerlistDialog's views when ButterKnife.bind is called on it: it looks up the close
 * button and the server list in the dialog's window, stores them in the dialog's fields and routes
 * close-button taps to onClose. unbind reverses this exactly once, clearing both fields and the
 * click listener.
 */
package io.velvato.dialog;

import android.view.View;
import android.widget.ImageButton;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import io.velvato.R;

public class ServerlistDialog_ViewBinding implements Unbinder {
    private ServerlistDialog target;

    private View viewBtnClose;

    public ServerlistDialog_ViewBinding(ServerlistDialog target) {
        // Looks views up in the window's decor view, so the content view must already be set, as
        // the dialog's onCreate does before binding.
        this(target, target.getWindow().getDecorView());
    }

    public ServerlistDialog_ViewBinding(final ServerlistDialog target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.btn_close, "field 'btnClose' and method 'onClose'");
        target.btnClose = Utils.castView(view, R.id.btn_close, "field 'btnClose'", ImageButton.class);
        // Kept only so unbind can detach the click listener.
        viewBtnClose = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClose();
            }
        });
        target.serverListView = Utils.findRequiredViewAsType(source, R.id.server_list_view, "field 'serverListView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        ServerlistDialog target = this.target;
        // A second unbind is rejected because the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.btnClose = null;
        target.serverListView = null;

        viewBtnClose.setOnClickListener(null);
        viewBtnClose = null;
    }
}
