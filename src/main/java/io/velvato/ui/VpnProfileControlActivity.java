/*
 * Carries out START_PROFILE and DISCONNECT intents for VPN profiles. It binds VpnStateService in
 * onCreate and acts on the intent only once the service connects, or at once for a later intent if
 * already bound. Starting looks up a profile by UUID string or long id, shows LoginDialog when a
 * password is needed, then gets the user's VPN consent through VpnService.prepare before
 * onActivityResult calls connect. The profile Bundle carried through these steps is shared by
 * dialogs and activity through string keys. All dialogs use one fragment tag so a new request can
 * remove the previous dialog.
 */
package io.velvato.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.VpnService;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import io.velvato.R;
import io.velvato.data.VpnProfile;
import io.velvato.data.VpnProfileDataSource;
import io.velvato.data.VpnType;
import io.velvato.logic.VelvaToApplication;
import io.velvato.logic.VpnStateService;

public class VpnProfileControlActivity  extends BaseActvity {
    @SuppressWarnings("WeakerAccess")
    public static final String START_PROFILE = "io.velvato.action.START_PROFILE";

    @SuppressWarnings("WeakerAccess")
    public static final String DISCONNECT = "io.velvato.action.DISCONNECT";
    public static final String EXTRA_VPN_PROFILE_ID = "io.velvato.VPN_PROFILE_ID";

    /**
     * Key under which mWaitingForResult is saved, so a recreated activity does not launch a second
     * consent request.
     */
    private static final String WAITING_FOR_RESULT = "WAITING_FOR_RESULT";
    /**
     * Every dialog here is shown with this tag, which is what removeFragmentByTag looks up.
     */
    private static final String DIALOG_TAG = "Dialog";

    /**
     * Keys of the profile Bundle that the dialogs read to pick their text and buttons.
     */
    private static final String PROFILE_NAME = "PROFILE_NAME";
    private static final String PROFILE_DISCONNECT = "DISCONNECT";
    private static final String PROFILE_RECONNECT = "RECONNECT";
    private static final String PROFILE_REQUIRES_PASSWORD = "REQUIRES_PASSWORD";

    /**
     * Profile Bundle held between prepareVpnService and onActivityResult, where it is handed to
     * the service.
     */
    private Bundle mProfileInfo;
    /**
     * Null until onServiceConnected and again after onServiceDisconnected; every use checks for
     * null.
     */
    private VpnStateService mService;
    /**
     * True from the moment the consent screen is launched until its result arrives.
     */
    private boolean mWaitingForResult;

    /**
     * Request code that marks the consent result in onActivityResult.
     */
    private static final int PREPARE_VPN_SERVICE = 0;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_main;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            mWaitingForResult = savedInstanceState.getBoolean(WAITING_FOR_RESULT, false);
        }
        // BIND_AUTO_CREATE starts the service if needed; the intent is handled from
        // onServiceConnected, not here.
        bindService(new Intent(this, VpnStateService.class), mServiceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(WAITING_FOR_RESULT, mWaitingForResult);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The binding made in onCreate is released, whether or not the service has connected.
        unbindService(mServiceConnection);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes handleIntent read the new intent; when the service is not yet bound,
        // onServiceConnected will handle it instead.
        setIntent(intent);
        if (mService != null) {
            handleIntent();
        }
    }

    @Override
    protected Context getContext() {
        return this;
    }

    private final ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // The cast to LocalBinder works only because the service runs in the same process and
            // returns that binder.
            mService = ((VpnStateService.LocalBinder) binder).getService();
            handleIntent();
        }
    };

    protected void prepareVpnService(Bundle profileInfo) {
        // While a consent screen is open, a new request only replaces the pending Bundle, which
        // the coming result will then use.
        if (mWaitingForResult) {
            mProfileInfo = profileInfo;
            return;
        }
        Intent intent = null;
        try {
            // prepare returns null when consent is already given, otherwise an intent for the
            // consent screen; the code treats IllegalStateException as the lockdown case.
            intent = VpnService.prepare(this);
        } catch (IllegalStateException e) {
            VpnNotSupportedError.showWithMessage(this, R.string.vpn_not_supported_during_lockdown);
            return;
        } catch (NullPointerException e) {
            VpnNotSupportedError.showWithMessage(this, R.string.vpn_not_supported);
            return;
        }
        // Stored before either branch because onActivityResult reads it in both.
        mProfileInfo = profileInfo;
        if (intent != null) {
            try {
                // Set before launching so state saved while the screen is up keeps the flag.
                mWaitingForResult = true;
                startActivityForResult(intent, PREPARE_VPN_SERVICE);
            } catch (ActivityNotFoundException e) {
                VpnNotSupportedError.showWithMessage(this, R.string.vpn_not_supported);
                mWaitingForResult = false;
            }
        } else {
            // A null intent means no consent is needed, so the result path is run directly as if
            // the user had agreed.
            onActivityResult(PREPARE_VPN_SERVICE, RESULT_OK, null);
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onActivityResult(int request, int result, Intent data) {
        // Only the consent request code is handled here; others go to the superclass.
        if (request != PREPARE_VPN_SERVICE) {
            super.onActivityResult(request, result, data);
            return;
        }

        mWaitingForResult = false;
        // With consent and a Bundle, the activity connects when the service is bound and then
        // closes; it closes even when mService is null.
        if (result == RESULT_OK && mProfileInfo != null) {
            if (mService != null) {
                mService.connect(mProfileInfo, true);
                VelvaToApplication.isConnected = true;
            }
            finish();
            return;
        }

        // Showing a dialog after state is saved would throw, so the error is skipped then.
        if (getSupportFragmentManager().isStateSaved()) {
            return;
        }
        VpnNotSupportedError.showWithMessage(this, R.string.vpn_not_supported_no_permission);
    }



    /**
     * True only when the service is bound, reports no error and is connected or connecting; any
     * error state counts as not connected.
     */
    private boolean isConnected() {
        if (mService == null) {
            return false;
        } else if (mService.getErrorState() != VpnStateService.ErrorState.NO_ERROR) {
            return false;
        }
        return (mService.getState() == VpnStateService.State.CONNECTED ||
                mService.getState() == VpnStateService.State.CONNECTING);
    }

    /**
     * Packs the profile into a Bundle under the keys above. If a connection is up or starting, the
     * call disconnects it and closes the activity instead of starting this profile.
     */
    public void startVpnProfile(VpnProfile profile) {
        Bundle profileInfo = new Bundle();
        profileInfo.putString("_uuid", profile.getUUID().toString());
        profileInfo.putString("username", profile.getUsername());
        profileInfo.putString("password", profile.getPassword());
        // A password is needed when the profile's VPN type has the USER_PASS feature.
        profileInfo.putBoolean(PROFILE_REQUIRES_PASSWORD, profile.getVpnType().has(VpnType.VpnTypeFeature.USER_PASS));
        profileInfo.putString(PROFILE_NAME, profile.getName());
        // Clears any dialog still showing from an earlier request before going on.
        removeFragmentByTag(DIALOG_TAG);
        if (isConnected()) {
            boolean reconnect = mService.getProfile().getUUID().equals(profile.getUUID());
            profileInfo.putBoolean(PROFILE_RECONNECT, reconnect);
            VelvaToApplication.isConnected = false;
            mService.disconnect();
            finish();
            return;
        }

        startVpnProfile(profileInfo);

    }

    private void startVpnProfile(Bundle profileInfo) {
        // A profile that needs username and password but has no password asks for it first; the
        // dialog then prepares the VPN.
        if (profileInfo.getBoolean(PROFILE_REQUIRES_PASSWORD) &&
                (profileInfo.getString("password") == null)) {
            LoginDialog login = new LoginDialog();
            login.setArguments(profileInfo);
            login.show(getSupportFragmentManager(), DIALOG_TAG);
            return;
        }
        prepareVpnService(profileInfo);
    }

    /**
     * Looks the profile up by the extra as a UUID string first; only when no string is there is it
     * read as a long, and 0 or less, including a missing extra, skips lookup. For example a long
     * extra of 5 calls getVpnProfile(5).
     */
    private void startVpnProfile(Intent intent) {
        VpnProfile profile = null;
        VpnProfileDataSource dataSource = new VpnProfileDataSource(this);
        dataSource.open();
        String uuid = intent.getStringExtra(EXTRA_VPN_PROFILE_ID);
        if (uuid != null) {
            profile = dataSource.getVpnProfile(uuid);
            if (profile != null) {
                Log.d(TAG, "startVpnProfile: "+profile.getSplitTunneling());
                Log.d(TAG, "startVpnProfile: "+profile.getSelectedApps());
            }
        } else {
            long id = intent.getLongExtra(EXTRA_VPN_PROFILE_ID, 0);
            if (id > 0) {
                profile = dataSource.getVpnProfile(id);
            }
        }
        // The data source is closed before the profile is started.
        dataSource.close();
        if (profile != null) {
            startVpnProfile(profile);
        } else {
            // An unknown or missing profile shows a toast and closes the activity.
            Toast.makeText(this, R.string.profile_not_found,
                    Toast.LENGTH_LONG).show();
            finish();
        }
    }

    /**
     * Stops the active connection. When the intent's UUID is missing or names a profile other than
     * the active one, it asks first through ConfirmationDialog. If the service is not bound,
     * nothing happens and the activity stays open.
     */
    private void disconnect(Intent intent) {
        removeFragmentByTag(DIALOG_TAG);
        VpnProfile profile = null;
        String uuid = intent.getStringExtra(EXTRA_VPN_PROFILE_ID);
        if (uuid != null) {
            VpnProfileDataSource dataSource = new VpnProfileDataSource(this);
            dataSource.open();
            profile = dataSource.getVpnProfile(uuid);
            dataSource.close();
        }
        if (mService != null) {
            if (mService.getState() == VpnStateService.State.CONNECTED ||
                    mService.getState() == VpnStateService.State.CONNECTING) {
                // A null profile, from no UUID or an unknown one, also leads to the confirmation
                // dialog.
                if (profile == null || !profile.equals(mService.getProfile())) {
                    Bundle profileInfo = new Bundle();
                    profileInfo.putBoolean(PROFILE_DISCONNECT, true);
                    ConfirmationDialog dialog = new ConfirmationDialog();
                    dialog.setArguments(profileInfo);
                    dialog.show(getSupportFragmentManager(), DIALOG_TAG);
                    return;
                }
                mService.disconnect();
                finish();
            } else {
                // Nothing is connected or connecting, so there is nothing to stop.
                finish();
            }
        }

    }

    /**
     * Intents with any other action are ignored and leave the activity open.
     */
    private void handleIntent() {
        Intent intent = getIntent();
        if (START_PROFILE.equals(intent.getAction())) {
            startVpnProfile(intent);
        } else if (DISCONNECT.equals(intent.getAction())) {
            disconnect(intent);
        }
    }

    /**
     * Removes the fragment with this tag if present, using an ordinary commit.
     */
    public void removeFragmentByTag(String tag) {
        FragmentManager manager = getSupportFragmentManager();
        Fragment fragment = manager.findFragmentByTag(tag);
        if (fragment != null) {
            FragmentTransaction t = manager.beginTransaction();
            t.remove(fragment);
            t.commit();
        }
    }

    /**
     * Asks for credentials: the username is prefilled from the Bundle and the password field
     * starts empty. Confirming stores the trimmed password in the same Bundle and runs
     * prepareVpnService. Cancel, or dismissing the dialog, closes the activity.
     */
    public static class LoginDialog extends AppCompatDialogFragment {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Log.d("startAlert", "onCreateDialog: ");
            final Bundle profileInfo = getArguments();

            LayoutInflater inflater = getActivity().getLayoutInflater();
            // Inflated with no parent because the AlertDialog supplies the container through
            // setView.
            View view = inflater.inflate(R.layout.login_dialog, null);

            final EditText username = view.findViewById(R.id.username);
            username.setText(profileInfo.getString("username"));

            final EditText password = view.findViewById(R.id.password);

            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
            alertDialogBuilder.setView(view);
            alertDialogBuilder.setTitle(getString(R.string.login_title));
            alertDialogBuilder.setPositiveButton(R.string.login_confirm,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // The cast holds because this dialog is only shown from
                            // VpnProfileControlActivity.
                            final VpnProfileControlActivity activity = (VpnProfileControlActivity) getActivity();
                            // Set password and start VPN service
                            profileInfo.putString("password",
                                    password.getText().toString().trim());
                            activity.prepareVpnService(profileInfo);
                        }
                    });
            alertDialogBuilder.setNegativeButton(android.R.string.cancel,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            getActivity().finish();
                        }
                    });
            return alertDialogBuilder.create();
        }

        @Override
        public void onCancel(DialogInterface dialogInterface) {
            getActivity().finish();
        }
    }

    /**
     * Builds a question dialog whose texts start as "replace active connection". They switch to
     * reconnect or disconnect texts from flags in the Bundle, and the flags also choose which
     * listener each button gets.
     */
    public static class ConfirmationDialog extends AppCompatDialogFragment {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final Bundle profileInfo = getArguments();
            int icon = android.R.drawable.ic_dialog_alert;
            int title = R.string.connect_profile_question;
            int message = R.string.replaces_active_connection;
            int positive = R.string.connect;

            // disconnects the active connection and closes the activity
            DialogInterface.OnClickListener disconnectClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // mService may be null when the binding has dropped, so disconnect is skipped
                    // then, but the activity still closes.
                    final VpnProfileControlActivity activity = (VpnProfileControlActivity) getActivity();
                    if (activity.mService != null) {
                        activity.mService.disconnect();
                    }
                    activity.finish();
                }
            };
            // Reconnect is checked first, so its texts win when both flags are set.
            if (profileInfo.getBoolean(PROFILE_RECONNECT)) {
                icon = android.R.drawable.ic_dialog_info;
                title = R.string.vpn_connected;
                message = R.string.vpn_profile_connected;
                positive = R.string.reconnect;
            } else if (profileInfo.getBoolean(PROFILE_DISCONNECT)) {
                title = R.string.disconnect_question;
                message = R.string.disconnect_active_connection;
                positive = R.string.disconnect;
            }

            DialogInterface.OnClickListener connectClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    final VpnProfileControlActivity activity = (VpnProfileControlActivity) getActivity();
                    // Runs the password check and consent steps again with the same Bundle.
                    activity.startVpnProfile(profileInfo);
                }
            };

            DialogInterface.OnClickListener cancelClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    getActivity().finish();
                }
            };

            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
            alertDialogBuilder.setIcon(icon);
            // The title resource is used as a format string with the profile name as its argument.
            alertDialogBuilder.setTitle(String.format(getString(title),
                    profileInfo.getString(PROFILE_NAME)));
            alertDialogBuilder.setMessage(message);
            // Only the disconnect flag makes the main button disconnect; otherwise it starts the
            // profile.
            if (profileInfo.getBoolean(PROFILE_DISCONNECT)) {
                alertDialogBuilder.setPositiveButton(positive, disconnectClickListener);
            } else {
                alertDialogBuilder.setPositiveButton(positive, connectClickListener);
            }
            // A reconnect gets three buttons: reconnect, disconnect and cancel; other cases get
            // two.
            if (profileInfo.getBoolean(PROFILE_RECONNECT)) {
                // Show "Disconnect" button if the dialog was called because we're reconnecting
                alertDialogBuilder.setNegativeButton(R.string.disconnect, disconnectClickListener);
                alertDialogBuilder.setNeutralButton(android.R.string.cancel, cancelClickListener);
            } else {
                alertDialogBuilder.setNegativeButton(android.R.string.cancel, cancelClickListener);
            }
            return alertDialogBuilder.create();
        }

        @Override
        public void onCancel(DialogInterface dialogInterface) {
            getActivity().finish();
        }
    }

    public static class VpnNotSupportedError extends AppCompatDialogFragment {
        /**
         * Bundle key for the string resource id of the message to show.
         */
        static final String ERROR_MESSAGE_ID = "io.velvato.VpnNotSupportedError.MessageId";

        // NOTE: doesn't check whether the activity is currently finishing
        public static void showWithMessage(AppCompatActivity activity, int resourceId) {
            // The message id goes into the arguments so the dialog can rebuild its text after
            // recreation.
            Bundle args = new Bundle();
            args.putInt(ERROR_MESSAGE_ID, resourceId);
            VpnNotSupportedError dialog = new VpnNotSupportedError();
            dialog.setArguments(args);
            // Uses the shared tag, so removeFragmentByTag can also clear this dialog.
            dialog.show(activity.getSupportFragmentManager(), DIALOG_TAG);
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final int messageId = getArguments().getInt(ERROR_MESSAGE_ID);
            // The OK button closes the activity, since the VPN cannot be started.
            return new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.vpn_not_supported_title)
                    .setMessage(messageId)
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            getActivity().finish();
                        }
                    })
                    .create();
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            // Closes the activity when the dialog is cancelled.
            getActivity().finish();
        }
    }

}
