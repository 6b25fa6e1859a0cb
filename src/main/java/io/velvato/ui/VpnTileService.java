/*
 * Drives a Quick Settings tile that shows and toggles the VPN connection. onCreate binds to
 * VpnStateService and opens the profile data source, and onDestroy releases both. The tile
 * registers as a state listener only while it is visible, so the service may connect before or
 * after onStartListening; both paths check the other's state before registering and redrawing.
 * updateTile turns the service's state, error and profile into the tile's state, icon and label,
 * and onClick either disconnects or starts a profile, falling back to the main screen when no
 * profile can be found.
 */
package io.velvato.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.drawable.Icon;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.service.quicksettings.Tile;
import android.service.quicksettings.TileService;

import io.velvato.R;
import io.velvato.data.VpnProfile;
import io.velvato.data.VpnProfileDataSource;
import io.velvato.data.VpnType;
import io.velvato.logic.VpnStateService;
import io.velvato.ui.main.MainActivity;

public class VpnTileService extends TileService implements VpnStateService.VpnStateListener {
    private VpnProfileDataSource mDataSource;
    private VpnStateService mService;
    /**
     * True between onStartListening and onStopListening; onServiceConnected reads it to decide
     * whether to register and redraw right away.
     */
    private boolean mListening;

    private final ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only the reference is dropped; listening calls made while it is null skip the
            // service until it connects again.
            mService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mService = ((VpnStateService.LocalBinder) service).getService();
            // If the tile became visible before the binding completed, onStartListening found no
            // service, so registration and the first redraw happen here instead.
            if (mListening) {
                mService.registerListener(VpnTileService.this);
                updateTile();
            }

        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // Bind to VpnStateService to get state (and profile) updates
        Context c = getApplicationContext();
        // Bound through the application context, and onDestroy unbinds through the same context,
        // which unbindService needs in order to find the binding.
        c.bindService(new Intent(c, VpnStateService.class),
                mServiceConnection, Context.BIND_AUTO_CREATE);
        mDataSource = new VpnProfileDataSource(this);
        mDataSource.open();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The binding made in onCreate is released, whether or not the service has connected.
        getApplicationContext().unbindService(mServiceConnection);
        mDataSource.close();
    }

    @Override
    public void onStartListening() {
        super.onStartListening();
        mListening = true;
        // If the service has not connected yet, onServiceConnected does the registration later
        // because mListening is now true.
        if (mService != null) {
            mService.registerListener(this);
            updateTile();
        }
    }

    @Override
    public void onStopListening() {
        super.onStopListening();
        mListening = false;
        if (mService != null) {
            mService.unregisterListener(this);
        }
    }

    private VpnProfile getProfile() {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Get the default VPN or the MRU VPN
        String profileUUID = prefs.getString(
                "pref_default_vpn_profile", null);
        // The stored default may be a marker value meaning "most recently used", so both null and
        // that marker fall back to the MRU preference.
        if (profileUUID == null || profileUUID.equals(
                "pref_default_vpn_profile_mru"))
            profileUUID = prefs.getString("pref_mru_vpn_profile", null);
        return mDataSource.getVpnProfile(profileUUID);
    }

    @Override
    public void onClick() {
        if (mService != null) {
            VpnProfile profile = mService.getProfile();
            // A profile held by the service is reloaded from the data source by id, so the fields
            // checked below come from the stored record.
            if (profile == null)
                profile = getProfile();
            else
                profile = mDataSource.getVpnProfile(profile.getId());
            // Disconnect is offered only when there is no error; in an error state a tap goes on
            // to start the profile again.
            if (mService.getErrorState() == VpnStateService.ErrorState.NO_ERROR) {
                switch (mService.getState()) {
                    case CONNECTING:
                    case CONNECTED:
                        // Disconnect
                        Runnable r = new Runnable() {
                            @Override
                            public void run() {
                                mService.disconnect();
                            }
                        };
                        // On a locked device the disconnect runs only after the user unlocks;
                        // otherwise it runs at once.
                        if (isLocked())
                            unlockAndRun(r);
                        else
                            r.run();
                        return;
                }
            }
            if (profile != null) {
                Intent intent = new Intent(this, VpnProfileControlActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction("io.velvato.action.START_PROFILE");
                intent.putExtra("io.velvato.VPN_PROFILE_ID",
                        profile.getUUID().toString());
                // A profile that needs a user password but has none stored opens its activity and
                // collapses the panel so the prompt is visible; any other profile starts without
                // collapsing.
                if (profile.getVpnType().has(VpnType.VpnTypeFeature.USER_PASS) &&
                        (profile.getPassword() == null))
                    startActivityAndCollapse(intent);
                else {
                    startActivity(intent);
                }
                return;
            }
        }
        // Reached when the service is not bound or no profile resolves.
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivityAndCollapse(intent);
    }

    @Override
    public void stateChanged() {
        updateTile();
    }

    private void updateTile() {
        // Expects mService to be non-null; every caller reaches it only after the service has
        // connected.
        VpnProfile profile = mService.getProfile();
        VpnStateService.State state = mService.getState();
        VpnStateService.ErrorState error = mService.getErrorState();
        if (profile == null)
            profile = getProfile();
        Tile qsTile = getQsTile();
        // getQsTile can return null, and then there is nothing to draw.
        if (qsTile == null)
            return;
        // Any error overrides the connection state and shows the warning icon with the connect
        // label.
        if (error != VpnStateService.ErrorState.NO_ERROR) {
            qsTile.setState(Tile.STATE_INACTIVE);
            qsTile.setIcon(Icon.createWithResource(this, R.drawable.ic_notification_warning));
            qsTile.setLabel(getString(R.string.tile_connect));
        } else {
            switch (state) {
                case CONNECTING:
                    qsTile.setState(Tile.STATE_ACTIVE);
                    qsTile.setIcon(Icon.createWithResource(this, R.drawable.ic_notification_connecting));
                    qsTile.setLabel(getString(R.string.tile_disconnect));
                    break;
                case CONNECTED:
                    qsTile.setState(Tile.STATE_ACTIVE);
                    qsTile.setIcon(Icon.createWithResource(this, R.drawable.ic_notification));
                    qsTile.setLabel(getString(R.string.tile_disconnect));
                    break;
                case DISABLED:
                case DISCONNECTING:
                    qsTile.setState(Tile.STATE_INACTIVE);
                    qsTile.setIcon(Icon.createWithResource(this, R.drawable.ic_notification_disconnected));
                    qsTile.setLabel(getString(R.string.tile_connect));
                    break;
            }
        }
        // The profile name replaces the connect or disconnect label only when isSecure() is false,
        // so it stays hidden on a secured device.
        if (profile != null && !isSecure())
            qsTile.setLabel(profile.getName());
        qsTile.updateTile();
    }
}
