/*
 * Robolectric tests for MainActivity's protocol tabs and its server-list dialog. Each test starts
 * from setUp, which resets the install and the OpenVPN status, grants VPN permission in advance,
 * logs in a fresh account and launches MainActivity. The small helpers read what is on screen: the
 * resource id behind an icon, a row of the list, a row's text and whether its check mark shows.
 * Assertions also read static fields on Utils, such as selectedProtocol, IS_CONNECTED,
 * isAutoServer and selectedServer, because the screen writes its choices there.
 */
package io.velvato.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import de.blinkt.openvpn.core.OpenVPNService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVpnService;

import apiserver.ApiServer;
import io.velvato.R;
import io.velvato.TestSupport;
import io.velvato.dialog.ServerlistDialog;
import io.velvato.utils.Utils;

@RunWith(RobolectricTestRunner.class)
public class MainActivityServerChoiceTest {
    private ApiServer.Account account;
    private MainActivity main;

    @Before
    public void setUp() {
        TestSupport.freshInstall();
        OpenVPNService.setDefaultStatus();
        // The VPN permission was granted before.
        ShadowVpnService.setPrepareResult(null);
        // The nanoTime suffix gives each setUp its own email, so no test reuses an account left on
        // the server by an earlier test.
        account = TestSupport.loggedIn("servers" + System.nanoTime() + "@example.com");
        main = TestSupport.launchTo(MainActivity.class);
    }

    /**
     * Returns the drawable resource id that Robolectric recorded when the drawable was inflated.
     * Assertions can then compare R.drawable ids for check icons and country flags instead of
     * bitmaps.
     */
    private static int flag(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /** Opens the server list from the screen's button and returns its rows. */
    private RecyclerView openList() {
        main.btnServerChange.performClick();
        // The cast assumes the server list is the newest dialog; any other dialog here would throw
        // a ClassCastException.
        ServerlistDialog dlg = (ServerlistDialog) ShadowDialog.getLatestDialog();
        assertTrue(dlg.isShowing());
        // Idling the main looper lets the RecyclerView lay out its rows; without it,
        // findViewHolderForAdapterPosition in row() can return null.
        shadowOf(Looper.getMainLooper()).idle();
        return dlg.findViewById(R.id.server_list_view);
    }

    private static View row(RecyclerView list, int position) {
        // Works only for rows that are laid out; an unlaid row has no view holder, so this line
        // throws. The four-row list used here is laid out after openList idles the looper.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static boolean checked(View row) {
        // A row counts as the current choice exactly when its check icon is VISIBLE.
        return row.findViewById(R.id.icon_check).getVisibility() == View.VISIBLE;
    }

    @Test
    public void protocolTabsIgnoredWhileConnectingOrConnected() {
        // While nothing is connected, each tab click changes Utils.selectedProtocol and swaps the
        // check icons between tabs.
        main.llV2ray.performClick();
        assertEquals(Utils.PROTOCOL_V2RAY, Utils.selectedProtocol);
        assertEquals(R.drawable.btn_check_on, flag(main.ivV2ray));
        assertEquals(R.drawable.btn_check_off, flag(main.ivIkev2));
        main.llOpenVPN.performClick();
        assertEquals(Utils.PROTOCOL_OPENVPN, Utils.selectedProtocol);
        assertEquals("Auto (best server)", main.textServerName.getText().toString());

        // Makes the account paid so that pressing Start really begins a connection.
        TestSupport.paid(account, 30);
        main.btnStart.performClick();
        // This click comes right after Start and before the wait for a connection, so it covers
        // the connecting state; the protocol must stay OpenVPN.
        main.llIkev2.performClick();
        assertEquals(Utils.PROTOCOL_OPENVPN, Utils.selectedProtocol);
        TestSupport.waitFor("connected", () -> Utils.IS_CONNECTED);
        // This is the same check once connected; the V2Ray tab is ignored and the OpenVPN icon
        // stays on.
        main.llV2ray.performClick();
        assertEquals(Utils.PROTOCOL_OPENVPN, Utils.selectedProtocol);
        assertEquals(R.drawable.btn_check_on, flag(main.ivOpenVPN));
    }

    @Test
    public void listShowsCheckedServerStatusAndFlags() {
        RecyclerView list = openList();
        // There are four rows: "Auto" at position 0, then three servers at positions 1 to 3.
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("Auto (best server)", text(row(list, 0), R.id.server_name));
        assertTrue(checked(row(list, 0)));
        // The Auto row is not a real server, so its status text is empty.
        assertEquals("", text(row(list, 0), R.id.server_status));
        assertEquals("Seoul 1", text(row(list, 1), R.id.server_name));
        assertEquals("사용가능", text(row(list, 1), R.id.server_status));
        assertEquals(R.drawable.m_flag_korea, flag(row(list, 1).findViewById(R.id.country)));
        assertEquals(R.drawable.m_flag_japan, flag(row(list, 2).findViewById(R.id.country)));
        assertFalse(checked(row(list, 2)));
        assertEquals("London 1", text(row(list, 3), R.id.server_name));
        assertEquals("점검중", text(row(list, 3), R.id.server_status));
        assertEquals(R.drawable.m_flag_england, flag(row(list, 3).findViewById(R.id.country)));

        // A server under maintenance can't be picked.
        row(list, 3).performClick();
        // The dialog stays open and the label keeps "Auto", which shows the click on the row in
        // maintenance was refused.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Auto (best server)", main.textServerName.getText().toString());
    }

    @Test
    public void pickedServerOrAutoIsUsedToConnect() {
        main.llOpenVPN.performClick();
        row(openList(), 1).performClick();
        // Picking an available server closes the dialog and copies its name and flag to the main
        // screen.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Seoul 1", main.textServerName.getText().toString());
        assertEquals(R.drawable.m_flag_korea, flag(main.imgCountry));
        assertFalse(Utils.isAutoServer);

        TestSupport.paid(account, 30);
        main.btnStart.performClick();
        TestSupport.waitFor("connected", () -> Utils.IS_CONNECTED);
        // The connection uses the picked server's host, so Seoul 1 resolves to kr1.vpn.example.
        assertEquals("kr1.vpn.example", Utils.selectedServer.getHostdomain());
        // Pressing Start again while connected disconnects; the list is reopened only once the app
        // is idle.
        main.btnStart.performClick();
        TestSupport.waitFor("disconnected", () -> !Utils.IS_CONNECTED);

        RecyclerView list = openList();
        // The list reopens with the earlier pick (row 1) checked and Auto unchecked.
        assertTrue(checked(row(list, 1)));
        assertFalse(checked(row(list, 0)));
        row(list, 0).performClick();
        assertEquals("Auto (best server)", main.textServerName.getText().toString());
        assertTrue(Utils.isAutoServer);
        main.btnStart.performClick();
        TestSupport.waitFor("connected", () -> Utils.IS_CONNECTED);
        assertTrue(Utils.isAutoServer);
        // In Auto mode the app chooses a server on connect. The label then shows that server's
        // name while isAutoServer stays true.
        assertEquals(Utils.selectedServer.getName(), main.textServerName.getText().toString());
    }
}
