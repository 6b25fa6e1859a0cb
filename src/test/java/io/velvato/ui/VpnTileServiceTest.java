/*
 * Checks that the Quick Settings tile follows the connection shown on the main screen and that
 * tapping it toggles the VPN. The test logs in a paid account, opens MainActivity, binds the tile
 * through boundTile, then alternates between the main start button and tile taps, waiting each
 * time on the tile state and the main status text. setUp sets a null prepare result so no VPN
 * consent screen gets in the way.
 */
package io.velvato.ui;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.service.quicksettings.IQSService;
import android.service.quicksettings.Tile;
import android.service.quicksettings.TileService;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVpnService;

import java.lang.reflect.Proxy;

import io.velvato.R;
import io.velvato.TestSupport;
import io.velvato.ui.main.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class VpnTileServiceTest {
    @Before
    public void setUp() {
        TestSupport.freshInstall();
        ShadowVpnService.setPrepareResult(null);
    }

    @Test
    public void tileFollowsConnectionAndTogglesIt() {
        TestSupport.paid(TestSupport.loggedIn("tile@example.com"), 30);
        MainActivity main = TestSupport.launchTo(MainActivity.class);
        TextView status = main.findViewById(R.id.text_connect_off);
        // Tile state is read only after onStartListening, which lets the tile start following the
        // connection.
        VpnTileService tile = boundTile();
        tile.onStartListening();
        TestSupport.waitFor("tile idle", () -> tile.getQsTile().getState() == Tile.STATE_INACTIVE);

        main.findViewById(R.id.button_start).performClick();
        // The start button is expected to go through VpnProfileControlActivity before the tile
        // turns active.
        TestSupport.next(VpnProfileControlActivity.class);
        TestSupport.waitFor("tile connected", () -> tile.getQsTile().getState() == Tile.STATE_ACTIVE);
        assertEquals(main.getString(R.string.tile_disconnect), tile.getQsTile().getLabel());
        assertEquals(main.getString(R.string.vpn_connected), status.getText().toString());

        // A tap while connected disconnects; the wait is on the main screen's text, and the tile
        // is then checked to have followed.
        tile.onClick();
        TestSupport.waitFor("disconnected", () -> status.getText().toString().equals(main.getString(R.string.text_vpn_not_connected)));
        assertEquals(Tile.STATE_INACTIVE, tile.getQsTile().getState());
        assertEquals(main.getString(R.string.tile_connect), tile.getQsTile().getLabel());

        // A tap while disconnected starts the last profile again.
        tile.onClick();
        TestSupport.next(VpnProfileControlActivity.class);
        TestSupport.waitFor("connected again", () -> status.getText().toString().equals(main.getString(R.string.vpn_connected)));
        assertEquals(Tile.STATE_ACTIVE, tile.getQsTile().getState());
    }

    /** Binds the tile as System UI does, handing it its Quick Settings host (a device with a secure lock screen). */
    private static VpnTileService boundTile() {
        // The host answers isSecure with true, any other boolean method with false, and every
        // other method with null.
        IQSService host = (IQSService) Proxy.newProxyInstance(IQSService.class.getClassLoader(), new Class<?>[]{IQSService.class},
                (proxy, method, args) -> method.getName().equals("isSecure") ? Boolean.TRUE
                        : method.getReturnType() == boolean.class ? Boolean.FALSE : null);
        Binder binder = new Binder();
        // attachInterface makes queryLocalInterface return the proxy directly, so calls reach it
        // in-process with no parcelling.
        binder.attachInterface(host, IQSService.class.getName());
        Bundle extras = new Bundle();
        // The host binder and a token go in under the extra keys TileService reads when it is
        // bound.
        extras.putBinder("service", binder);
        extras.putBinder("token", new Binder());
        Intent intent = new Intent(TileService.ACTION_QS_TILE).putExtras(extras);
        // create() and then bind() with the ACTION_QS_TILE intent, so the tile gets its host
        // before the test calls onStartListening or onClick.
        return Robolectric.buildService(VpnTileService.class, intent).create().bind().get();
    }
}
