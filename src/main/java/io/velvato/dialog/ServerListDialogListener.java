/*
 * Callback through which the server picker hands back the server the user chose.
 */
package io.velvato.dialog;

import io.velvato.adapter.data.VpnServerItem;

public interface ServerListDialogListener {
    void selectedItem(VpnServerItem serverItem);
}
