package io.velvato.logic;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

import io.velvato.data.VpnProfile;
import io.velvato.data.VpnProfileDataSource;

/**
 * Bound service that holds the IKEv2 connection state for the screens and the tile. connect()
 * loads the profile named in the bundle and hands it to the IKEv2 engine, which reports its
 * progress through setState and setError. Each change is applied and announced to the listeners
 * on the main thread, in the order it was reported. The profile stays after a disconnect.
 */
public class VpnStateService extends Service {
    /**
     * Read by VpnTileService when no profile is active.
     */
    private static final String PREF_MRU_VPN_PROFILE = "pref_mru_vpn_profile";

    private final IBinder mBinder = new LocalBinder();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Set<VpnStateListener> mListeners = new LinkedHashSet<VpnStateListener>();
    private final CharonStandIn mEngine = new CharonStandIn(this);
    private VpnProfile mProfile;
    private State mState = State.DISABLED;
    private ErrorState mError = ErrorState.NO_ERROR;

    public enum State {
        DISABLED,
        CONNECTING,
        CONNECTED,
        DISCONNECTING
    }

    public enum ErrorState {
        NO_ERROR,
        AUTH_FAILED,
        PEER_AUTH_FAILED,
        LOOKUP_FAILED,
        UNREACHABLE,
        GENERIC_ERROR,
        PASSWORD_MISSING,
        CERTIFICATE_UNAVAILABLE
    }

    public interface VpnStateListener {
        void stateChanged();
    }

    public class LocalBinder extends Binder {
        public VpnStateService getService() {
            return VpnStateService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /**
     * Registering the same listener twice has no effect.
     */
    public void registerListener(VpnStateListener listener) {
        mListeners.add(listener);
    }

    public void unregisterListener(VpnStateListener listener) {
        mListeners.remove(listener);
    }

    public State getState() {
        return mState;
    }

    public ErrorState getErrorState() {
        return mError;
    }

    /**
     * The profile of the current or last connection, or null before the first one.
     */
    public VpnProfile getProfile() {
        return mProfile;
    }

    /**
     * Ends any running connection and starts the profile whose UUID the bundle holds. The user
     * name and password in the bundle replace the stored ones, since they may just have been
     * entered. With fromScratch the previous error is cleared at once; otherwise it stays until
     * the engine reports the outcome. An unknown UUID ends in GENERIC_ERROR.
     */
    public void connect(Bundle profileInfo, boolean fromScratch) {
        mEngine.stop();
        if (fromScratch) {
            setError(ErrorState.NO_ERROR);
        }
        VpnProfileDataSource dataSource = new VpnProfileDataSource(this);
        dataSource.open();
        VpnProfile profile = dataSource.getVpnProfile(profileInfo.getString(VpnProfileDataSource.KEY_UUID));
        dataSource.close();
        if (profile == null) {
            setError(ErrorState.GENERIC_ERROR);
            return;
        }
        profile.setUsername(profileInfo.getString(VpnProfileDataSource.KEY_USERNAME, profile.getUsername()));
        profile.setPassword(profileInfo.getString(VpnProfileDataSource.KEY_PASSWORD, profile.getPassword()));
        mProfile = profile;
        PreferenceManager.getDefaultSharedPreferences(this).edit()
                .putString(PREF_MRU_VPN_PROFILE, profile.getUUID().toString()).apply();
        mEngine.start(profile);
    }

    /**
     * Does nothing when no connection is running or being set up.
     */
    public void disconnect() {
        mEngine.stop();
    }

    /**
     * Called by the engine, from any thread.
     */
    void setState(final State state) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mState != state) {
                    mState = state;
                    notifyListeners();
                }
            }
        });
    }

    /**
     * Called by the engine, from any thread.
     */
    void setError(final ErrorState error) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mError != error) {
                    mError = error;
                    notifyListeners();
                }
            }
        });
    }

    /**
     * Iterates over a copy, so a listener may register or unregister from its callback.
     */
    private void notifyListeners() {
        for (VpnStateListener listener : new ArrayList<VpnStateListener>(mListeners)) {
            listener.stateChanged();
        }
    }
}
