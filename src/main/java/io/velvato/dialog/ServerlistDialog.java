/*
 * Shows VPN server entries in a RecyclerView as a modal picker and reports the chosen entry
 * through a ServerListDialogListener. The list-taking constructor sets the checked flag on each of
 * the caller's entries, and onCreate hands that same list to the adapter, so the adapter receives
 * those flags. A row tap looks up the adapter's selected position, passes that entry to the
 * listener and closes the dialog; the close button just closes it.
 */
package io.velvato.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import io.velvato.R;
import io.velvato.adapter.ServerListViewAdapater;
import io.velvato.adapter.data.VpnServerItem;

import java.util.ArrayList;

public class ServerlistDialog extends Dialog {

    @BindView(R.id.server_list_view) RecyclerView serverListView;
    @BindView(R.id.btn_close) ImageButton btnClose;
    /**
     * Starts empty so the two constructors that take no list still give the adapter a non-null
     * list; the third constructor replaces it with the caller's own list, not a copy.
     */
    ArrayList<VpnServerItem> serverItems = new ArrayList<>();
    ServerListViewAdapater serverListViewAdapater;

    public ServerListDialogListener serverlistDialogListener;

    protected ServerlistDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public ServerlistDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Mutates the caller's entries: matching is by host domain, not object identity, so when two
     * entries share the selected entry's domain both end up checked.
     */
    public ServerlistDialog(Context context, ArrayList<VpnServerItem> serverItems, VpnServerItem selected) {
        super(context);
        this.serverItems = serverItems;
        if (selected != null) {
            for (VpnServerItem item : serverItems) {
                if (item.getHostdomain().equals(selected.getHostdomain())) {
                    item.setChecked(true);
                } else {
                    item.setChecked(false);
                }
            }
        } else {
            // With no selection every entry is cleared and the first is checked, so the list must
            // not be empty here or get(0) throws.
            for (VpnServerItem item : serverItems) {
                item.setChecked(false);
            }
            this.serverItems.get(0).setChecked(true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_serverlist);
        ButterKnife.bind(this);
        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


        serverListViewAdapater = new ServerListViewAdapater(serverItems);
        serverListViewAdapater.setClickListener(new ServerListViewAdapater.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                onClick();
            }
        });
        serverListView.setAdapter(serverListViewAdapater);
        serverListView.setSaveEnabled(true);


    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @OnClick(R.id.btn_close)
    void onClose() {
        dismiss();
    }

    void onClick() {
        serverlistDialogListener.selectedItem(serverItems.get(serverListViewAdapater.getSelectedItem()));
        dismiss();
    }


}
