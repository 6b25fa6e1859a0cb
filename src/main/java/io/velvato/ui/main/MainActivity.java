package io.velvato.ui.main;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.ParseException;
import android.net.Uri;
import android.net.VpnService;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.ui.NavigationUI;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.google.android.material.navigation.NavigationView;
import com.belvetec.ang.KotlinWrapper;
import com.zoyi.channel.plugin.android.ChannelIO;
import com.zoyi.channel.plugin.android.open.config.BootConfig;

import de.blinkt.openvpn.OpenVpnApi;
import de.blinkt.openvpn.core.OpenVPNService;
import de.blinkt.openvpn.core.OpenVPNThread;

import io.velvato.R;
import io.velvato.adapter.data.VpnServerItem;
import io.velvato.data.VpnProfile;
import io.velvato.data.VpnProfileDataSource;
import io.velvato.data.VpnType;
import io.velvato.dialog.ServerListDialogListener;
import io.velvato.dialog.ServerlistDialog;
import io.velvato.dialog.SimpleAlertDialog;
import io.velvato.logic.VelvaToApplication;
import io.velvato.logic.VpnStateService;
import io.velvato.rest.HttpCall;
import io.velvato.rest.HttpRequest;
import io.velvato.sqlite.SQLiteDBHelper;
import io.velvato.ui.VpnProfileControlActivity;
import io.velvato.ui.allowapp.AllowAppActivity;
import io.velvato.ui.allowapp.OnMultiClickListener;
import io.velvato.ui.appstore.AppStoreActivity;
import io.velvato.ui.changepassword.ChangePasswordActivity;
import io.velvato.ui.intro.IntroActivity;
import io.velvato.ui.userinfo.UserInfoActivity;
import io.velvato.utils.AppData;
import io.velvato.utils.Utils;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.channels.SocketChannel;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.SortedSet;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends KotlinWrapper implements VpnStateService.VpnStateListener, NavigationView.OnNavigationItemSelectedListener {

	public static final boolean USE_BYOD = false;
	private static final int SELECT_APPLICATIONS = 1;
	/**
	 * Static, so it is shared by every instance of this activity; startGlobalTimer replaces it
	 * with a new Timer and stopGlobalTimer cancels and clears it.
	 */
	public static Timer globalTimer;

	/**
	 * Guard started after each 200 or 1001 reply to the server check; onDestroy cancels it if one
	 * was made.
	 */
	MyCountDownTimer countTimer;

	/**
	 * Guard for the first stable-server fallback attempt, made by tryGetStableServer.
	 */
	ReconnectTimer reconnectTimer;

	/**
	 * Guard for the second and last stable-server attempt, made by ReconnectTimer.
	 */
	LastConnectTimer lastConnectTimer;

	@BindView(R.id.button_start)
	Button btnStart;

	public enum State {
		DISABLED, CONNECTING, CONNECTED, DISCONNECTING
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

	NavigationView navigationView;

	NavController navController;
	DrawerLayout drawerLayout;

	private int vpnType = 0;
	TextView text_email, text_name;
	/**
	 * Package names kept out of the IKEv2 tunnel; the TreeSet keeps them sorted and drops
	 * duplicates. connectIKEV2 clears and rebuilds it from SQLite before every connect.
	 */
	private SortedSet<String> mSelectedApps = new TreeSet<String>();
	private Context mContext;
	/**
	 * Opened in onCreate and closed in onDestroy, or earlier by a 400 reply or by logout while
	 * IKEv2 is connected; connectIKEV2 replaces the stored profile through it.
	 */
	private VpnProfileDataSource mDataSource;
	/**
	 * Null until onServiceConnected runs after the bindService call in onCreate, and set back to
	 * null when the service disconnects.
	 */
	private VpnStateService ikev2Service;
	VpnProfile vpnProfile = new VpnProfile();
	/**
	 * Credentials from the last 200 or 1001 reply to the server check; the IKEv2 profile and the
	 * OpenVPN start both use them, including an OpenVPN start deferred until the user grants VPN
	 * consent.
	 */
	String vpnPassword, vpnUsername;
	/**
	 * The OpenVPN server that waits for the user's consent to the VPN (request code 1).
	 */
	String pendingOpenVpnConfig, pendingOpenVpnName;

	@BindView(R.id.ll_v2ray)
	LinearLayout llV2ray;

	@BindView(R.id.ll_openvpn)
	LinearLayout llOpenVPN;

	@BindView(R.id.ll_ikev2)
	LinearLayout llIkev2;

	@BindView(R.id.img_country)
	ImageView imgCountry;

	@BindView(R.id.tv_server_name)
	TextView textServerName;

	@BindView(R.id.ll_user_info)
	LinearLayout llUserInfo;

	@BindView(R.id.text_connect_off)
	TextView textConnectOff;

	@BindView(R.id.text_connect_ing)
	TextView textConnectIng;

	@BindView(R.id.iv_ikev2)
	ImageView ivIkev2;
	@BindView(R.id.iv_openvpn)
	ImageView ivOpenVPN;
	@BindView(R.id.iv_v2ray)
	ImageView ivV2ray;

	@BindView(R.id.text_expiration)
	TextView text_expiration;

	@BindView(R.id.text_product_name)
	TextView product_name;

	@BindView(R.id.btn_server_change)
	Button btnServerChange;

	@BindView(R.id.fl_notice)
	FrameLayout flNotice;

	@BindView(R.id.ll_count)
	LinearLayout llCount;

	@BindView(R.id.vpn_loading)
	ImageView vpn_loading;

	@BindView(R.id.btn_question)
	LinearLayout btnQuestion;

	/**
	 * The three countdown timers stop a pending OpenVPN start through this instance when no
	 * connection came up in time.
	 */
	public OpenVPNThread openVPNThread = new OpenVPNThread();
	public OpenVPNService openVPNService = new OpenVPNService();

	/**
	 * Opens the ChannelIO messenger; the drawer's channel talk item makes the same call.
	 */
	@OnClick({R.id.btn_question})
	public void questionOnClick() {
		ChannelIO.showMessenger(this);
	}

	/**
	 * Called by tryLogout once the server answers with parseable JSON; it ends this screen and
	 * opens IntroActivity.
	 */
	public void onFinish() {
		finish();
		startActivity(new Intent(mContext, IntroActivity.class));
	}

	SQLiteDBHelper helper;

	/**
	 * Reloads the app list from SQLite into the static Utils.allowedAppList, which both
	 * connectIKEV2 and the OpenVPN start read, so each connect uses the list as stored at that
	 * moment. The new helper replaces the one made in onCreate.
	 */
	private void getNotAllowedApp() {
		helper = new SQLiteDBHelper(getContext());
		Utils.allowedAppList = helper.getALlApps();
	}

	/**
	 * The steps run in order: the session is logged with the backend (its reply, carrying the
	 * session ID, arrives later), the UI is marked connected, then clearStorage, setVmessServer
	 * and startvpn run in turn. Because showConnectedStatus sets Utils.IS_CONNECTED before
	 * ConnectVpn makes its 15-second timer, that timer cancels itself on its first tick for V2Ray,
	 * and the global timer's checks take over from there.
	 */
	public void connectV2RAY(String address, String config, int port) {
		addV2rayLog(address);
		showConnectedStatus();
		clearStorage();
		setVmessServer(address, config, port);
		startvpn();
	}

	/**
	 * Builds an IKEv2-EAP profile for the given host, with the credentials from the last server
	 * reply, flags 0 and the application's MTU. It stores the profile as the only one and passes
	 * its UUID to VpnProfileControlActivity with the START_PROFILE action.
	 */
	public void connectIKEV2(String server) {
		getNotAllowedApp();
		mSelectedApps.clear();

		// mSelectedApps was cleared just before, so an app removed from the database does not stay
		// in the set from an earlier connect.
		for (int i = 0; i < Utils.allowedAppList.size(); i++) {
			mSelectedApps.add(Utils.allowedAppList.get(i).getPackageName());
		}
		vpnProfile = new VpnProfile();
		vpnProfile.setName(server);
		vpnProfile.setUsername(vpnUsername);
		vpnProfile.setPassword(vpnPassword);
		vpnProfile.setGateway(server);
		vpnProfile.setFlags(0);
		vpnProfile.setVpnType(VpnType.IKEV2_EAP);
		vpnProfile.setSelectedApps(mSelectedApps);
		// An empty set turns per-app handling off; otherwise every listed app is excluded. For
		// example, two stored apps give SELECTED_APPS_EXCLUDE with those two packages.
		vpnProfile.setSelectedAppsHandling(mSelectedApps.isEmpty() ? VpnProfile.SelectedAppsHandling.SELECTED_APPS_DISABLE :
				VpnProfile.SelectedAppsHandling.SELECTED_APPS_EXCLUDE);

		vpnProfile.setMTU(VelvaToApplication.mtu);

		// Only one profile is kept at a time
		try {
			for (VpnProfile profile : mDataSource.getAllVpnProfiles()) {
				mDataSource.deleteVpnProfile(profile);
			}
		} catch (Throwable e) {

		}

		// Only the UUID string travels in the intent, so the profile has to be stored before the
		// activity starts. Deletion errors above are swallowed, so this insert runs even if some
		// old profiles stayed.
		mDataSource.insertProfile(vpnProfile);

		Intent intent = new Intent(mContext, VpnProfileControlActivity.class);
		intent.setAction("io.velvato.action.START_PROFILE");
		intent.putExtra("io.velvato.VPN_PROFILE_ID", vpnProfile.getUUID().toString());
		startActivity(intent);
	}

	/**
	 * Acts on the reply that tryCheckServer receives. Codes 200 and 1001 start a connection. Codes
	 * 600, 700, 500 and 1002 each show an alert with their own message, and 300 offers to open the
	 * price page. Code 400 tears down any tunnel and returns to the intro screen, and any other
	 * code only hides the spinner. A missing key throws JSONException back to tryCheckServer,
	 * which then advances Utils.selectedServerIndex and retries.
	 */
	public void ConnectVpn(JSONObject object) throws JSONException {
		SimpleAlertDialog dlg = new SimpleAlertDialog(this);
		int result = object.getInt("result");
		if (result == 200 || result == 1001) {
			vpnUsername = object.getString("vpn_username");
			vpnPassword = object.getString("vpn_password");
			String server_name = object.getString("vpn_smart_match_hostname");
			String server_show_name = object.getString("vpn_smart_match_name");
			String config = object.getString("vpn_smart_match_config");
			int v2rayPort = object.getInt("vpn_smart_match_v2port");
			// The value is discarded, but getString still throws if the key is absent, so a 200 or
			// 1001 reply without it goes down the retry path.
			object.getString("vpn_smart_match_ip");
			String v2rayConfig = object.getString("vpn_smart_match_v2config");
			// Utils.selectedServer records this match; tryGetStableServer later sends its name and
			// host as the server that failed.
			Utils.selectedServer = new VpnServerItem();
			Utils.selectedServer.setHostdomain(server_name);
			Utils.selectedServer.setName(server_show_name);
			Utils.selectedServer.setProtocol(Utils.selectedProtocol);
			// Only a 200 reply shows the matched name and stores it in selectedServerName, which
			// MyCountDownTimer later reports as the failed server. A 1001 reply leaves both as
			// they were and clears the auto flag.
			if (result == 200) {
				textServerName.setText(server_show_name);
				Utils.isAutoServer = true;
				selectedServerName = server_show_name;
			} else {
				Utils.isAutoServer = false;
			}

			// A protocol value matching none of the three starts nothing here, but the timer below
			// is still armed.
			if (Utils.selectedProtocol.equals(Utils.PROTOCOL_OPENVPN)) {
				connectOpenVPN(config, server_show_name);
			} else if (Utils.selectedProtocol.equals(Utils.PROTOCOL_IKEV2)) {
				connectIKEV2(server_name);
			} else if (Utils.selectedProtocol.equals(Utils.PROTOCOL_V2RAY)) {
				connectV2RAY(server_name, v2rayConfig, v2rayPort);
			}
			// 15 seconds with 1-second ticks: a tick cancels the timer once Utils.IS_CONNECTED is
			// true. If time runs out first, MyCountDownTimer.onFinish stops the attempt and falls
			// back to tryGetStableServer.
			countTimer = new MyCountDownTimer(15000, 1000);
			countTimer.start();

		} else if (result == 600) {
			// From here on, each code hides the spinner before showing its dialog.
			completeLoading();
			dlg.setTitle(getString(R.string.text_alert))
					.setMessage(getString(R.string.text_vpn_connect_max_alert))
					.setAlertType(SimpleAlertDialog.AlertType.ERROR)
					.setCancelButton(false)
					.setConfirmButton(true)
					.setCancelButton2(false)
					.setConfirmOnClick(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							dlg.dismiss();
						}
					}).show();
		} else if (result == 700) {
			completeLoading();
			dlg.setTitle(getString(R.string.text_alert))
					.setMessage(getString(R.string.text_vpn_not_found_alert))
					.setAlertType(SimpleAlertDialog.AlertType.ERROR)
					.setCancelButton(false)
					.setConfirmButton(true)
					.setConfirmOnClick(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							dlg.dismiss();
						}
					}).show();
		} else if (result == 500) {
			completeLoading();
			dlg.setTitle(getString(R.string.text_alert))
					.setMessage(getString(R.string.text_server_error_alert))
					.setAlertType(SimpleAlertDialog.AlertType.ERROR)
					.setCancelButton(false)
					.setConfirmButton(true)
					.setConfirmOnClick(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							dlg.dismiss();
						}
					}).show();
		} else if (result == 300) {
			completeLoading();
			// Confirming opens BASE_URL + "/price" through an ACTION_VIEW intent.
			dlg.setTitle(getString(R.string.text_alert))
					.setMessage(getString(R.string.text_request_payment))
					.setAlertType(SimpleAlertDialog.AlertType.ERROR)
					.setCancelButton(true)
					.setConfirmButton(true)
					.setConfirmText(getString(R.string.text_yes))
					.setCancelText(getString(R.string.text_no))
					.setConfirmOnClick(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Utils.BASE_URL + "/price")));
							dlg.dismiss();
						}
					}).setCancelText(getString(R.string.cancel))
					.setCancelOnClick(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							dlg.dismiss();
						}
					}).show();

		} else if (result == 400) {
			// An active tunnel of the selected protocol is stopped first, then the ChannelIO
			// session ends and finishAffinity closes this activity and those below it in the task,
			// leaving the new IntroActivity.
			completeLoading();
			if (Utils.IS_CONNECTED) {
				if (Utils.selectedProtocol.equals(Utils.PROTOCOL_IKEV2)) {
					ikev2Service.disconnect();
					mDataSource.close();
				} else if (Utils.selectedProtocol.equals(Utils.PROTOCOL_OPENVPN)) {
					stopOpenVPN();
				} else if (Utils.selectedProtocol.equals(Utils.PROTOCOL_V2RAY)) {
					deleteV2rayLog();
					stopV2ray();

				}
			}
			ChannelIO.shutdown();
			startActivity(new Intent(mContext, IntroActivity.class));
			finishAffinity();
		} else if (result == 1002) {
			completeLoading();
			dlg.setTitle(getString(R.string.text_alert))
					.setMessage(getString(R.string.text_fix_server))
					.setAlertType(SimpleAlertDialog.AlertType.ERROR)
					.setCancelButton(false)
					.setConfirmButton(true)
					.setConfirmOnClick(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							dlg.dismiss();
						}
					}).show();
		} else {
			completeLoading();
		}
	}

	/**
	 * Private and never reassigned in this class, so the payment menu item shows its alert on
	 * every tap.
	 */
	private boolean isLicense = true;

	/**
	 * Fills the drawer header and the product and expiry labels from the user-info reply, and
	 * shows a payment reminder when the expiry date is near. text_email and text_name come from
	 * setupNavigation, which onCreate runs before getExpired sends its request. A 400 result
	 * returns to the intro screen; any other result changes nothing.
	 */
	public void setExpiredView(JSONObject object) throws JSONException {
		int result = object.getInt("result");
		if (result == 200) {
			text_email.setText(object.getString("email"));
			text_name.setText(object.getString("username"));

			// ChannelIO is booted only after a 200 user-info reply.
			ChannelIO.boot(BootConfig.create(getString(R.string.channeltalk_plugin_key)));

			if (TextUtils.isEmpty(object.getString("product_name"))) {
				product_name.setText(getString(R.string.text_item_empty_alert));
			} else {
				product_name.setText(object.getString("product_name"));
			}

			// info_value is both the label text and the date parsed below, in the form yyyy-MM-dd
			// HH:mm:ss; an empty value skips the reminder logic.
			text_expiration.setText(object.getString("info_value"));
			String date_value = object.getString("info_value");
			Date date = new Date();
			if (!date_value.equals("")) {
				boolean alertEnable = true;
				// A "Yes" written by the reminder's checkbox silences the reminders. The else
				// branch below sets it back to "No" when under one whole day remains, the date has
				// passed, or eight or more days remain.
				if (AppData.getData(mContext, "DUE_ALERT_NO") != null && AppData.getData(mContext, "DUE_ALERT_NO").equals("Yes")) {
					alertEnable = false;
				}
				// TimeUnit.DAYS.convert truncates toward zero. An expiry 3 days 5 hours away gives
				// 3 and the day-count message with 3 in it, and 7 days 20 hours gives 7 and the
				// one-week message. 20 hours gives 0 and lands in the else branch. A date that
				// failed to parse comes back as the current time, so diff is a few milliseconds,
				// the day count is 0 and the else branch runs too.
				long diff = getDate(date_value).getTime() - date.getTime();
				long Laspday = TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS);

				// Only a whole-day value of 7 matches here; 2 to 6 match the next branch, and
				// exactly 1 the one after.
				if (8 > Laspday && Laspday > 6) {
					if (alertEnable) {
						showPaymentAlert(getString(R.string.text_expire_after_week));
					}
				} else if (6 >= Laspday && Laspday > 1) {
					if (alertEnable) {
						// Math.toIntExact cannot overflow in this branch, because the value is
						// between 2 and 6.
						showPaymentAlert(getString(R.string.text_expire_after_day1)
								+ Integer.toString(Math.toIntExact(Laspday)) + getString(R.string.text_expire_after_day2));
					}
				} else if (1 >= Laspday && Laspday > 0) {
					if (alertEnable) {
						showPaymentAlert(getString(R.string.text_expire_after_today));
					}
				} else {
					AppData.setData(mContext, "DUE_ALERT_NO", "No");
				}
			}

		} else if (result == 400) {
			startActivity(new Intent(mContext, IntroActivity.class));
			finishAffinity();
		}
	}

	/**
	 * The checkbox writes DUE_ALERT_NO as "Yes" or "No" each time it is toggled, whichever button
	 * then closes the dialog. Confirm also opens the price page.
	 */
	private void showPaymentAlert(String str) {
		SimpleAlertDialog dlg = new SimpleAlertDialog(MainActivity.this);
		dlg.setTitle(getString(R.string.text_alert))
				.setMessage(str)
				.setAlertType(SimpleAlertDialog.AlertType.ALERT)
				.setCancelButton(true)
				.setConfirmButton(true)
				.setNotShowCheckbox(true)
				.setConfirmText(getString(R.string.text_yes))
				.setCancelText(getString(R.string.text_no))
				.setConfirmOnClick(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						dlg.dismiss();
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Utils.BASE_URL + "/price")));
					}
				}).setNotShowOnClick(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
						if (b) {
							AppData.setData(mContext, "DUE_ALERT_NO", "Yes");
						} else {
							AppData.setData(mContext, "DUE_ALERT_NO", "No");
						}
					}
				})
				.setCancelOnClick(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						dlg.dismiss();
					}
				}).show();
	}

	/**
	 * Parses with the device's default locale and time zone. On a parse failure it returns the
	 * current time instead of throwing, which makes the caller's day difference 0.
	 */
	private Date getDate(String dateToConvert) {
		Date convertedDate = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			convertedDate = sdf.parse(dateToConvert);
			System.out.println(convertedDate);
		} catch (ParseException | java.text.ParseException e) {
			e.printStackTrace();
		}
		return convertedDate;
	}

	/**
	 * Upper-cases the code first, so "jp" and "JP" both give the Japan flag. Any code not listed,
	 * such as "XX", falls back to m_flag_korea, and a null code throws NullPointerException at
	 * toUpperCase. The three-letter "RSA" is matched as written, alongside the two-letter codes.
	 */
	private Drawable countryCodeToImage(String countrycode) {
		Drawable resultValue = null;
		switch (countrycode.toUpperCase()) {
			case "JP": {
				resultValue = mContext.getDrawable(R.drawable.m_flag_japan);
			}
			break;
			case "AU": {
				resultValue = mContext.getDrawable(R.drawable.m_flag_australia);
			}
			break;
			case "FR": {
				resultValue = mContext.getDrawable(R.drawable.m_flag_france);
			}
			break;
			case "CH": {
				resultValue = mContext.getDrawable(R.drawable.m_flag_switzerland);
			}
			break;
			case "GB": {
				resultValue = mContext.getDrawable(R.drawable.m_flag_england);
			}
			break;
			case "CN": {
				resultValue = mContext.getDrawable(R.drawable.m_flag_china);
			}
			break;
			case "KR": {
				resultValue = mContext.getDrawable(R.drawable.m_flag_korea);
			}
			break;
			case "US": {
				resultValue = mContext.getDrawable(R.drawable.m_flag_usa);
			}
			break;
			case "AR": {
				resultValue = mContext.getDrawable(R.drawable.m_flag_argentina);
			}
			break;
			case "BR": {
				resultValue = mContext.getDrawable(R.drawable.m_flag_brazil);
			}
			break;
			case "CA": {
				resultValue = mContext.getDrawable(R.drawable.m_flag_canada);
			}
			break;
			case "DE": {
				resultValue = mContext.getDrawable(R.drawable.m_flag_germany);
			}
			break;
			case "NZ": {
				resultValue = mContext.getDrawable(R.drawable.m_flag_newzealand);
			}
			break;
			case "RU": {
				resultValue = mContext.getDrawable(R.drawable.m_flag_russia);
			}
			break;
			case "SG": {
				resultValue = mContext.getDrawable(R.drawable.m_flag_singapore);
			}
			break;
			case "TH": {
				resultValue = mContext.getDrawable(R.drawable.m_flag_thailand);
			}
			break;
			case "TR": {
				resultValue = mContext.getDrawable(R.drawable.m_flag_turkey);
			}
			break;
			case "TW": {
				resultValue = mContext.getDrawable(R.drawable.m_flag_taiwan);
			}
			break;
			case "VN": {
				resultValue = mContext.getDrawable(R.drawable.m_flag_vietnam);
			}
			break;
			case "AE": {
				resultValue = mContext.getDrawable(R.drawable.m_flag_uae);
			}
			break;
			case "EG": {
				resultValue = mContext.getDrawable(R.drawable.m_flag_egypt);
			}
			break;
			case "HK": {
				resultValue = mContext.getDrawable(R.drawable.m_flag_hongkong);
			}
			break;
			case "IL": {
				resultValue = mContext.getDrawable(R.drawable.m_flag_israel);
			}
			break;
			case "IN": {
				resultValue = mContext.getDrawable(R.drawable.m_flag_india);
			}
			break;
			case "IT": {
				resultValue = mContext.getDrawable(R.drawable.m_flag_italy);
			}
			break;
			case "MA": {
				resultValue = mContext.getDrawable(R.drawable.m_flag_morocco);
			}
			break;
			case "MY": {
				resultValue = mContext.getDrawable(R.drawable.m_flag_malaysia);
			}
			break;
			case "NL": {
				resultValue = mContext.getDrawable(R.drawable.m_flag_netherland);
			}
			break;
			case "RSA": {
				resultValue = mContext.getDrawable(R.drawable.m_flag_rsa);
			}
			break;
			case "SA": {
				resultValue = mContext.getDrawable(R.drawable.m_flag_saudi);
			}
			break;
			default: {
				resultValue = mContext.getDrawable(R.drawable.m_flag_korea);
			}
		}
		return resultValue;
	}

	@Override
	protected int getLayoutResourceId() {
		return R.layout.activity_main;
	}

	@Override
	protected Context getContext() {
		return MainActivity.this;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each resume registers the same receiver instance for OpenVPN state strings, once: an
		// earlier registration is dropped first. onDestroy unregisters it.
		LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(broadcastReceiver);
		LocalBroadcastManager.getInstance(getApplicationContext()).
				registerReceiver(broadcastReceiver, new IntentFilter("connectionState"));
	}

	/**
	 * Passes the "state" extra of each "connectionState" broadcast on. detectOpenVPNConnection
	 * ignores it unless OpenVPN is the selected protocol, and any exception from the UI update is
	 * only printed.
	 */
	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				detectOpenVPNConnection(intent.getStringExtra("state"));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Creates the data sources, restores the connected look when a protocol was saved and a VPN
	 * network is up, and binds the IKEv2 state service. It then fills the views and starts the
	 * user-info request and the V2Ray polling timer.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = MainActivity.this;
		mDataSource = new VpnProfileDataSource(this);
		helper = new SQLiteDBHelper(getContext());

		// The saved protocol alone is not enough, since preferences persist after a tunnel is
		// gone; checkVPN also has to report a VPN network that is connected or connecting.
		if (AppData.getData(mContext, "CONNECTED_PROTOCOL") != null && !AppData.getData(mContext, "CONNECTED_PROTOCOL").equals("") && checkVPN()) {
			Utils.selectedProtocol = AppData.getData(mContext, "CONNECTED_PROTOCOL");

			// A saved V2Ray session ID is restored so checkV2rayLog and deleteV2rayLog refer to
			// the existing session.
			if (AppData.getData(mContext, "V2RAY_ACTID") != null && Utils.selectedProtocol.equals(Utils.PROTOCOL_V2RAY)) {
				Utils.v2rayActID = AppData.getData(mContext, "V2RAY_ACTID");
				Utils.isV2rayConnected = true;
			}

			setProtocol(Utils.selectedProtocol);
			showConnectedStatus();
		}
		mDataSource.open();


		// The binding lasts until onDestroy unbinds it; BIND_AUTO_CREATE creates the service if it
		// is not running, and ikev2Service is only set later, in onServiceConnected.
		if (ikev2Service == null) {
			Intent intent = new Intent(mContext, VpnStateService.class);
			mContext.bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
		}


		((TextView) findViewById(R.id.tv_version)).setText("TITAN VPN v" + AppData.getVersionName(mContext));
		setupNavigation();
		getExpired();
		// initServer reads the first IKEv2 server at once, so that list must be non-empty here;
		// each other list must be non-empty when its protocol row is tapped.
		initServer();

		// The notice banner appears only when a notice was loaded, and the count badge shows while
		// that notice is unread.
		if (Utils.noticeModel != null) {
			flNotice.setVisibility(View.VISIBLE);
			if (Utils.isNewNotice) {
				llCount.setVisibility(View.VISIBLE);
			} else {
				llCount.setVisibility(View.INVISIBLE);
			}
		}
		flNotice.setOnClickListener(new OnMultiClickListener() {
			@Override
			public void onMultiClick(View v) {
				showNotice();
			}
		});

		llUserInfo.setOnClickListener(new OnMultiClickListener() {
			@Override
			public void onMultiClick(View v) {
				startActivity(new Intent(getApplicationContext(), UserInfoActivity.class));
			}
		});
		Glide.with(this).load(R.drawable.connect).into(vpn_loading);
		// Started on every onCreate and stopped in onDestroy.
		startGlobalTimer();
	}

	/**
	 * Returns false when the system reports no VPN network, or one that is neither connected nor
	 * connecting.
	 */
	private boolean checkVPN() {
		ConnectivityManager connManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo vpnInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_VPN);
		return vpnInfo != null && vpnInfo.isConnectedOrConnecting();
	}

	/**
	 * Runs first after 1 second, then every 20 seconds on a Timer thread, moving each check onto
	 * the UI thread. Only V2Ray is checked: when it is neither running nor flagged as connected,
	 * the UI shows disconnected; otherwise the session is checked with the backend. Each call
	 * makes a new Timer and stores it in the static field.
	 */
	public void startGlobalTimer() {
		globalTimer = new Timer();
		globalTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					public void run() {
						Log.d("V2rayTest", "Called Timer");
						if (Utils.selectedProtocol.equals("V2RAY")) {
							if (!isRunning().getValue() && !Utils.isV2rayConnected) {
								Log.d("V2rayTest", "V2ray Disconnected");
								showDisconnectedStatus();
							} else {
								checkV2rayLog();
								Log.d("V2rayTest", "V2ray Connected");
							}
						}
					}
				});
			}
		}, 1000, 20000);
	}

	public void stopGlobalTimer() {
		if (globalTimer != null) {
			globalTimer.cancel();
			globalTimer = null;
		}
	}

	/**
	 * Checks the V2Ray session with the backend by its ID. With no ID there is no session to
	 * check, so the tunnel and session are torn down at once. countFailedPing tracks malformed
	 * replies: a parsed reply resets it, and six unparseable replies in a row while V2Ray runs
	 * (about two minutes at the 20-second poll) stop the tunnel.
	 */
	private void checkV2rayLog() {
		if (Utils.v2rayActID.equals("")) {
			deleteV2rayLog();
			stopV2ray();
			showDisconnectedStatus();
			return;
		}
		HttpCall call = new HttpCall();
		call.setMethodtype(HttpCall.POST);
		call.setUrl("\n" + Utils.BASE_URL + Utils.API_CHECK_CONNECTION);

		HashMap<String, String> param = new HashMap<String, String>();
		param.put("csrfmiddlewaretoken", Utils.v2rayActID);
		param.put("acctuniqueid", Utils.v2rayActID);

		call.setParams(param);

		new HttpRequest() {
			@Override
			public void onResponse(String response) {
				super.onResponse(response);
				try {
					JSONObject jsonObject = new JSONObject(response);
					int result = jsonObject.getInt("result");
					// 300: the session is in use on another device
					if (result == 300) {
						// Only a running V2Ray is stopped; the log line is written either way.
						if (isRunning().getValue()) {
							countFailedPing = 0;
							stopV2ray();
							deleteV2rayLog();
							showDisconnectedStatus();
						}
						Log.d("V2rayTest", "V2ray: Other device connected");
					} else {
						Log.d("V2rayTest", "V2ray: Normal use");
						countFailedPing = 0;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					countFailedPing++;
					// The test is for exactly 6. If V2Ray is not running when the count reaches 6,
					// the count moves past it, and only a parsed reply brings it back to 0.
					if (countFailedPing == 6 && isRunning().getValue()) {
						countFailedPing = 0;
						stopV2ray();
						deleteV2rayLog();

						showDisconnectedStatus();
					}
					Log.d("V2rayTest", "V2ray Api call failed");
				}
			}
		}.execute(call);
	}

	/**
	 * English and Chinese locales get their own text, and every other language gets the
	 * getContent_ko text. Confirming hides the badge, marks the notice read and saves its ID under
	 * NOTICE_ID.
	 */
	private void showNotice() {
		String content = Utils.noticeModel.getContent_ko();
		if (Locale.getDefault().getLanguage().equals("en")) {
			content = Utils.noticeModel.getContent_en();
		} else if (Locale.getDefault().getLanguage().equals("zh")) {
			content = Utils.noticeModel.getContent_zh();
		}
		SimpleAlertDialog dlg = new SimpleAlertDialog(mContext);
		dlg.setTitle(getString(R.string.text_alert))
				.setMessage(content)
				.setAlertType(SimpleAlertDialog.AlertType.ERROR)
				.setConfirmButton(true)
				.setConfirmOnClick(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						dlg.dismiss();
						llCount.setVisibility(View.INVISIBLE);
						Utils.isNewNotice = false;
						AppData.setData(mContext, "NOTICE_ID", Integer.toString(Utils.noticeModel.getId()));
					}
				}).show();
	}

	/**
	 * Unparseable replies from checkV2rayLog in a row; set back to 0 by a parsed reply or when the
	 * tunnel is stopped after six.
	 */
	int countFailedPing = 0;

	/**
	 * Written by the tunnel-health Timer thread and reset from the UI thread by
	 * stopTunnelHealthMonitor.
	 */
	private int tunnelFailCount = 0;
	private boolean isTunnelUnstable = false;
	private Timer tunnelHealthTimer;

	/**
	 * Blocking connect with no timeout. Android throws NetworkOnMainThreadException if this runs
	 * on the main thread. The result is only printed, and the channel is closed either way.
	 */
	public void pingHost(String host, int port) {
		// The DNS lookup in getByName also blocks, and its UnknownHostException, being an
		// IOException, is printed like a connect failure.
		try (SocketChannel sc = SocketChannel.open()) {
			InetAddress inetAddress = InetAddress.getByName(host);
			InetSocketAddress sockaddr = new InetSocketAddress(inetAddress, port);

			sc.configureBlocking(true);
			long responseTime = 0;

			Date startDate = new Date();
			if (sc.connect(sockaddr)) {
				Date stopDate = new Date();
				responseTime = (stopDate.getTime() - startDate.getTime());
			}
			System.out.println("Response time: " + responseTime + " ms");
		} catch (IOException e) {
			System.out.println(e.getMessage());
		}
	}

	/**
	 * onServiceConnected registers this activity as listener before the protocol test, so
	 * stateChanged keeps arriving while another protocol is selected. The initial state changes
	 * the UI only for IKEv2, and only when it is DISABLED or CONNECTED.
	 */
	private final ServiceConnection mServiceConnection = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			// After this, ikev2Service stays null until the service connects again.
			ikev2Service = null;
			Log.d(TAG, "onServiceDisconnected: ");
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			ikev2Service = ((VpnStateService.LocalBinder) service).getService();
			ikev2Service.registerListener(MainActivity.this);
			VpnStateService.State state = ikev2Service.getState();

			if (!Utils.selectedProtocol.equals(Utils.PROTOCOL_IKEV2)) {
				return;
			}
			if (state == VpnStateService.State.DISABLED) {
				showDisconnectedStatus();
			} else if (state == VpnStateService.State.CONNECTED) {
				showConnectedStatus();
			}
			Log.d(TAG, "onServiceConnected: ");
		}
	};

	void startLoading() {
		vpn_loading.setVisibility(View.VISIBLE);
	}

	void completeLoading() {
		vpn_loading.setVisibility(View.GONE);
	}

	/**
	 * Display name of the last server matched with a 200 reply; MyCountDownTimer copies it to
	 * Utils.failedServerName.
	 */
	private String selectedServerName = "";

	/**
	 * Acts like a radio group: the chosen protocol's icon is checked, the other two are cleared,
	 * and Utils.selectedProtocol is set. An unknown value leaves the icons and the protocol as
	 * they were.
	 */
	private void setProtocol(String protoType) {
		if (protoType.equals(Utils.PROTOCOL_IKEV2)) {
			ivIkev2.setImageDrawable(getDrawable(R.drawable.btn_check_on));
			ivOpenVPN.setImageDrawable(getDrawable(R.drawable.btn_check_off));
			ivV2ray.setImageDrawable(getDrawable(R.drawable.btn_check_off));
			Utils.selectedProtocol = Utils.PROTOCOL_IKEV2;
		} else if (protoType.equals(Utils.PROTOCOL_OPENVPN)) {
			ivOpenVPN.setImageDrawable(getDrawable(R.drawable.btn_check_on));
			ivIkev2.setImageDrawable(getDrawable(R.drawable.btn_check_off));
			ivV2ray.setImageDrawable(getDrawable(R.drawable.btn_check_off));
			Utils.selectedProtocol = Utils.PROTOCOL_OPENVPN;
		} else if (protoType.equals(Utils.PROTOCOL_V2RAY)) {
			ivV2ray.setImageDrawable(getDrawable(R.drawable.btn_check_on));
			ivIkev2.setImageDrawable(getDrawable(R.drawable.btn_check_off));
			ivOpenVPN.setImageDrawable(getDrawable(R.drawable.btn_check_off));
			Utils.selectedProtocol = Utils.PROTOCOL_V2RAY;
		}
	}

	/**
	 * The server picked in the UI; tryCheckServer sends its host as server_name, and null, as set
	 * after a fallback, sends an empty name.
	 */
	private VpnServerItem selectedVpnServer = null;

	/**
	 * Each protocol row switches the protocol and shows the first server of that protocol's list,
	 * but only while neither connected nor connecting. The shown server starts as the first IKEv2
	 * entry, even when onCreate restored another protocol.
	 */
	void initServer() {
		llIkev2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (!Utils.IS_CONNECTED && !Utils.IS_CONNECTING) {
					setProtocol(Utils.PROTOCOL_IKEV2);
					setCountry(Utils.serverListIKEV2.get(0));
				}
			}
		});
		llOpenVPN.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (!Utils.IS_CONNECTED && !Utils.IS_CONNECTING) {
					setProtocol(Utils.PROTOCOL_OPENVPN);
					setCountry(Utils.serverListOpenVPN.get(0));
				}
			}
		});
		llV2ray.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (!Utils.IS_CONNECTED && !Utils.IS_CONNECTING) {
					setProtocol(Utils.PROTOCOL_V2RAY);
					setCountry(Utils.serverListV2RAY.get(0));
				}
			}
		});
		setCountry(Utils.serverListIKEV2.get(0));
	}

	/**
	 * The item becomes the server the next check sends; a null item throws NullPointerException.
	 */
	private void setCountry(VpnServerItem item) {
		selectedVpnServer = item;
		imgCountry.setImageDrawable(countryCodeToImage(selectedVpnServer.getCountry()));
		textServerName.setText(selectedVpnServer.getName());
	}

	@Override
	public boolean onSupportNavigateUp() {
		return NavigationUI.navigateUp(Navigation.findNavController(this, R.id.nav_host_fragment), drawerLayout);
	}

	/**
	 * Wires the drawer, action bar and menu to the navigation controller and keeps the header's
	 * email and name views for setExpiredView. A missing build-version view is skipped, and any
	 * error while setting it is ignored.
	 */
	private void setupNavigation() {
		drawerLayout = findViewById(R.id.drawer_layout);
		navigationView = findViewById(R.id.navigationView);
		navController = Navigation.findNavController(this, R.id.nav_host_fragment);
		NavigationUI.setupActionBarWithNavController(this, navController, drawerLayout);
		NavigationUI.setupWithNavController(navigationView, navController);
		View headerLayout = navigationView.getHeaderView(0);
		text_email = headerLayout.findViewById(R.id.text_email);
		text_name = headerLayout.findViewById(R.id.text_name);
		try {
			TextView buildVersion = navigationView.findViewById(R.id.text_build_version);
			if (buildVersion != null) {
				buildVersion.setText("v2.5.0  build008");
			}
		} catch (Throwable ignored) {
		}
		// Set after setupWithNavController, so this activity's onNavigationItemSelected handles
		// menu taps in place of the listener that call installed.
		navigationView.setNavigationItemSelectedListener(this);
		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.transparent)));
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.transparent)));
		super.setMenuButtonEnabled(true);
	}

	/**
	 * Opens the server list for the selected protocol, with V2Ray as the fallback branch, and
	 * applies the pick. Only the connected state blocks it; while connecting, showConnectingStatus
	 * hides the button instead.
	 */
	@OnClick({R.id.btn_server_change})
	void serverChangeClick() {
		if (Utils.IS_CONNECTED) {
			showShortToast("Please turn off vpn before select server");
			return;
		}
		ServerlistDialog dlg;
		if (Utils.selectedProtocol.equals(Utils.PROTOCOL_OPENVPN)) {
			dlg = new ServerlistDialog(mContext, Utils.serverListOpenVPN, selectedVpnServer);
		} else if (Utils.selectedProtocol.equals(Utils.PROTOCOL_IKEV2)) {
			dlg = new ServerlistDialog(mContext, Utils.serverListIKEV2, selectedVpnServer);
		} else {
			dlg = new ServerlistDialog(mContext, Utils.serverListV2RAY, selectedVpnServer);
		}
		dlg.show();
		dlg.serverlistDialogListener = new ServerListDialogListener() {
			@Override
			public void selectedItem(VpnServerItem item) {
				selectedVpnServer = item;
				// An empty host means "auto" server selection
				if (selectedVpnServer.getHostdomain().equals("")) {
					Utils.isAutoServer = true;
				} else {
					Utils.isAutoServer = false;
				}
				if (selectedVpnServer != null) {
					imgCountry.setImageDrawable(countryCodeToImage(selectedVpnServer.getCountry()));
					textServerName.setText(selectedVpnServer.getName());
				}
			}
		};
		// The window size is set after show(), making the dialog span the full screen width.
		Window window = dlg.getWindow();
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	/**
	 * The same button connects or disconnects, depending on Utils.IS_CONNECTED. For V2Ray the UI
	 * changes here before the session ends, for IKEv2 the change comes back through stateChanged,
	 * and stopOpenVPN updates the UI itself. When not connected, tryCheckServer starts a new
	 * attempt.
	 */
	@OnClick(R.id.button_start)
	protected void onStartClick() {
		if (Utils.IS_CONNECTED) {
			if (Utils.selectedProtocol.equals(Utils.PROTOCOL_IKEV2)) {
				ikev2Service.disconnect();
			} else if (Utils.selectedProtocol.equals(Utils.PROTOCOL_OPENVPN)) {
				stopOpenVPN();
			} else if (Utils.selectedProtocol.equals(Utils.PROTOCOL_V2RAY)) {
				showDisconnectedStatus();
				deleteV2rayLog();
				stopV2ray();
			}
		} else {
			tryCheckServer();
		}
	}

	@OnClick({R.id.btn_menu})
	protected void onClickMenu() {
		drawerLayout.openDrawer(Gravity.LEFT);
	}

	/**
	 * Clears the saved protocol and stops OpenVPN or V2Ray. An IKEv2 tunnel is left running.
	 * The binding made in onCreate is released, connected or not, and so are the state listener,
	 * the OpenVPN state receiver and the connect timers.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (ikev2Service != null) {
			ikev2Service.unregisterListener(MainActivity.this);
		}
		mContext.unbindService(mServiceConnection);
		LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(broadcastReceiver);
		if (countTimer != null) countTimer.cancel();
		if (reconnectTimer != null) reconnectTimer.cancel();
		if (lastConnectTimer != null) lastConnectTimer.cancel();
		mDataSource.close();

		// Clearing CONNECTED_PROTOCOL means the next onCreate does not restore the connected look,
		// and that includes an IKEv2 tunnel left running.
		if (Utils.IS_CONNECTED) {
			AppData.setData(mContext, "CONNECTED_PROTOCOL", "");
			if (Utils.selectedProtocol.equals(Utils.PROTOCOL_OPENVPN)) {
				stopOpenVPN();
			} else if (Utils.selectedProtocol.equals(Utils.PROTOCOL_V2RAY)) {
				deleteV2rayLog();
				stopV2ray();
			}
		}
		stopGlobalTimer();
		stopTunnelHealthMonitor();
	}

	/**
	 * Closes the drawer and acts on the tapped item. Returning true keeps the item checked; the
	 * update item returns false when Utils.APP_UPDATE is 200.
	 */
	@Override
	public boolean onNavigationItemSelected(MenuItem menuItem) {
		menuItem.setChecked(true);
		drawerLayout.closeDrawers();
		switch (menuItem.getItemId()) {
			case R.id.button_userinfo: {
				startActivity(new Intent(this, UserInfoActivity.class));
			}
			break;
			case R.id.button_payment: {
				if (isLicense) {
					SimpleAlertDialog dlg = new SimpleAlertDialog(mContext);
					dlg.setTitle(getString(R.string.text_alert))
							.setMessage(getString(R.string.text_already_item_alert))
							.setAlertType(SimpleAlertDialog.AlertType.ERROR)
							.setCancelButton(false)
							.setConfirmButton(true)
							.setCancelButton2(false)
							.setConfirmOnClick(new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									dlg.dismiss();
								}
							}).show();
				}
			}
			break;
			case R.id.button_subscription: {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Utils.BASE_URL + "/price")));
			}
			break;
			case R.id.button_allowapp: {
				if (Utils.IS_CONNECTED) {
					showShortToast(getString(R.string.error_allow_app));
				} else {
					startActivity(new Intent(this, AllowAppActivity.class));
				}
			}
			break;
			case R.id.button_app_store: {
				startActivity(new Intent(this, AppStoreActivity.class));
			}
			break;
			// APP_UPDATE equal to 200 shows a notice toast; any other value offers the store link,
			// a web download link and a close button.
			case R.id.button_update_app: {
				if (Utils.APP_UPDATE == 200) {
					showShortToast(getString(R.string.text_update_notice));
					return false;
				} else {
					SimpleAlertDialog dlg = new SimpleAlertDialog(this);
					dlg.setTitle(getString(R.string.text_alert))
							.setMessage(getString(R.string.text_update_alert))
							.setAlertType(SimpleAlertDialog.AlertType.ERROR)
							.setCancelButton(true)
							.setCancelButton2(true)
							.setConfirmButton(true)
							.setConfirmText(getString(R.string.text_playstore))
							.setConfirmOnClick(new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									dlg.dismiss();
									startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Utils.GOOGLE_STORE_URL)));
								}
							}).setCancelText(getString(R.string.text_web))
							.setCancelOnClick(new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									dlg.dismiss();
									Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(Utils.BACKUP_SERVER_URL4 + Utils.DOWNLOAD_LINK));
									startActivity(intent);
								}
							}).setCancel2OnClick(new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									dlg.dismiss();
								}
							}).show();
				}

			}
			break;
			case R.id.button_channel_talk: {
				ChannelIO.showMessenger(this);
			}
			break;
			// Logout stops an active tunnel of the selected protocol and clears the saved protocol
			// first, then calls tryLogout, which leaves the screen once the server answers with
			// parseable JSON.
			case R.id.button_logout: {
				if (Utils.IS_CONNECTED) {
					AppData.setData(mContext, "CONNECTED_PROTOCOL", "");
					if (Utils.selectedProtocol.equals(Utils.PROTOCOL_IKEV2)) {
						ikev2Service.disconnect();
						mDataSource.close();
					} else if (Utils.selectedProtocol.equals(Utils.PROTOCOL_OPENVPN)) {
						stopOpenVPN();
					} else if (Utils.selectedProtocol.equals(Utils.PROTOCOL_V2RAY)) {
						deleteV2rayLog();
						stopV2ray();
					}
				}
				ChannelIO.shutdown();
				tryLogout();
			}
			break;
			case R.id.button_change_password: {
				startActivity(new Intent(this, ChangePasswordActivity.class));
			}
			break;
		}
		return true;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 200) {
			if (resultCode == 100) {
				data.getData().toString();
			}
		} else if (requestCode == 1) {
			// The user's answer to the VPN consent that connectOpenVPN asked for.
			if (resultCode == RESULT_OK) {
				startVpn(pendingOpenVpnConfig, pendingOpenVpnName, vpnUsername, vpnPassword);
			} else {
				setOpenVPNStatus("connect");
			}
		} else {
			// Request codes other than 1 and 200 land here. With IKEv2 selected, the returned
			// package list replaces mSelectedApps, though connectIKEV2 rebuilds the set from
			// SQLite before it connects.
			if (resultCode == RESULT_OK) {
				if (Utils.selectedProtocol.equals(Utils.PROTOCOL_IKEV2)) {
					// newly selected applications returned
					ArrayList<String> selectedApps = data.getStringArrayListExtra("selected_apps_list");
					mSelectedApps = new TreeSet<String>(selectedApps);
				}
				Log.d(TAG, "onActivityResult: " + mSelectedApps.toString());
			}
		}
	}

	/**
	 * Called by VpnStateService on each IKEv2 state change. A CONNECTING report while this screen
	 * already counts as connected is turned into a disconnect. The UI is told DISABLED at once
	 * instead of waiting for the next callback.
	 */
	@Override
	public void stateChanged() {
		Log.d(TAG, "stateChanged: ");
		VpnStateService.State state = ikev2Service.getState();
		if (Utils.IS_CONNECTED && state.equals(VpnStateService.State.CONNECTING)) {
			ikev2Service.disconnect();
			state = VpnStateService.State.DISABLED;
		}
		detectIKEv2Connection(state);
	}

	/**
	 * Maps IKEv2 states onto the UI and does nothing unless IKEv2 is selected. DISCONNECTING only
	 * clears IS_CONNECTED and shows the spinner; the full disconnected look waits for DISABLED.
	 */
	public void detectIKEv2Connection(VpnStateService.State status) {
		if (!Utils.selectedProtocol.equals(Utils.PROTOCOL_IKEV2)) {
			return;
		}
		switch (status) {
			case CONNECTED: {
				showConnectedStatus();
			}
			break;
			case CONNECTING: {
				showConnectingStatus();
			}
			break;
			case DISCONNECTING: {
				Utils.IS_CONNECTED = false;
				startLoading();
			}
			break;
			case DISABLED: {
				showDisconnectedStatus();
			}
			break;
			default:
				break;
		}
	}

	/**
	 * Besides the two static flags read by the timers and click handlers, this stops the health
	 * monitor, clears the saved protocol and the V2Ray flag, and restores the connect button. With
	 * auto selection on, the server label goes back to the auto text.
	 */
	private void showDisconnectedStatus() {
		stopTunnelHealthMonitor();
		if (Utils.isAutoServer) {
			textServerName.setText(getString(R.string.text_auto_server));
		}
		Utils.IS_CONNECTING = false;
		Utils.IS_CONNECTED = false;
		btnServerChange.setVisibility(View.VISIBLE);
		vpn_loading.setVisibility(View.GONE);
		btnStart.setBackground(getDrawable(R.drawable.button_connect));
		textConnectOff.setVisibility(View.VISIBLE);
		textConnectOff.setText(getString(R.string.text_vpn_not_connected));
		textConnectIng.setVisibility(View.GONE);
		AppData.setData(mContext, "CONNECTED_PROTOCOL", "");
		Utils.isV2rayConnected = false;
		completeLoading();
	}

	/**
	 * Hides the status text and the server button and shows the spinner. The health monitor is
	 * stopped, so no probe runs while a tunnel is coming up.
	 */
	private void showConnectingStatus() {
		stopTunnelHealthMonitor();
		vpn_loading.setVisibility(View.VISIBLE);
		textConnectOff.setVisibility(View.GONE);
		btnServerChange.setVisibility(View.GONE);
		Utils.IS_CONNECTING = true;
		Utils.IS_CONNECTED = false;
		startLoading();
	}

	/**
	 * Saves the selected protocol under CONNECTED_PROTOCOL for onCreate to restore, then starts
	 * the health monitor. That call stops any earlier monitor first, so repeated CONNECTED reports
	 * leave only one running.
	 */
	private void showConnectedStatus() {
		Utils.IS_CONNECTING = false;
		Utils.IS_CONNECTED = true;
		textConnectOff.setVisibility(View.VISIBLE);
		textConnectOff.setText(getString(R.string.vpn_connected));
		textConnectIng.setVisibility(View.GONE);
		vpn_loading.setVisibility(View.GONE);
		btnServerChange.setVisibility(View.GONE);
		btnStart.setBackground(getDrawable(R.drawable.button_disconnect));
		AppData.setData(mContext, "CONNECTED_PROTOCOL", Utils.selectedProtocol);
		completeLoading();
		startTunnelHealthMonitor();
	}

	// Periodically probes the tunnel; two failures in a row mark the connection as unstable
	private void startTunnelHealthMonitor() {
		stopTunnelHealthMonitor();
		tunnelFailCount = 0;
		isTunnelUnstable = false;
		tunnelHealthTimer = new Timer();
		// The first probe runs 8 seconds after connecting, then 10 seconds after the end of each
		// run, since Timer.schedule with a period uses fixed delay.
		tunnelHealthTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				// Checked on the timer thread, so probing stops as soon as the flag drops, even
				// before the timer is cancelled.
				if (!Utils.IS_CONNECTED) return;
				boolean ok = probeVpnTunnelOnce();
				// Trace: fail, fail gives a count of 2 and the unstable text; another fail gives 3
				// with no repeat update; a success sets the count to 0 and puts the connected text
				// back.
				if (ok) {
					tunnelFailCount = 0;
					if (isTunnelUnstable) {
						isTunnelUnstable = false;
						runOnUiThread(() -> {
							// Re-checked on the UI thread, because the connection may have ended
							// between the probe and this update.
							if (!Utils.IS_CONNECTED || textConnectOff == null) return;
							textConnectOff.setText(getString(R.string.vpn_connected));
						});
					}
					return;
				}
				tunnelFailCount++;
				if (tunnelFailCount >= 2 && !isTunnelUnstable) {
					isTunnelUnstable = true;
					runOnUiThread(() -> {
						if (!Utils.IS_CONNECTED || textConnectOff == null) return;
						textConnectOff.setText(getString(R.string.str_connect_unstable));
					});
				}
			}
		}, 8000, 10000);
	}

	/**
	 * Leaves an absent timer alone; the counters are reset either way, so the next monitor starts
	 * from zero.
	 */
	private void stopTunnelHealthMonitor() {
		if (tunnelHealthTimer != null) {
			try {
				tunnelHealthTimer.cancel();
			} catch (Throwable ignored) {
			}
			tunnelHealthTimer = null;
		}
		tunnelFailCount = 0;
		isTunnelUnstable = false;
	}

	// Returns true as soon as one of the public endpoints accepts a connection over the VPN network
	private boolean probeVpnTunnelOnce() {
		// A stored PROBE_TARGET setting ("host:port") takes the place of the public endpoints.
		String probeTarget = AppData.getData(this, "PROBE_TARGET");
		String[][] targets = probeTarget != null ? new String[][]{probeTarget.split(":")} : new String[][]{
				{"1.1.1.1", "443"},
				{"8.8.8.8", "53"},
				{"223.5.5.5", "53"}
		};
		// With a VPN network found, sockets come from its factory and are bound to that network,
		// so the probe goes through the tunnel; without one, a plain socket follows default
		// routing.
		Network vpnNet = findVpnNetwork();
		for (String[] t : targets) {
			Socket socket = null;
			try {
				if (vpnNet != null) {
					socket = vpnNet.getSocketFactory().createSocket();
				} else {
					socket = new Socket();
				}
				// 2500 ms per target: with the three defaults all failing, one probe spends up to
				// about 7.5 seconds on connects, plus any name lookup for a host-name target.
				socket.connect(new InetSocketAddress(t[0], Integer.parseInt(t[1])), 2500);
				return true;
			} catch (Throwable ignored) {
			} finally {
				if (socket != null) {
					try {
						socket.close();
					} catch (Throwable ignored) {
					}
				}
			}
		}
		return false;
	}

	/**
	 * Returns the first network whose capabilities include TRANSPORT_VPN, or null when there is
	 * none or any call throws.
	 */
	private Network findVpnNetwork() {
		try {
			ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			if (cm == null) return null;
			for (Network n : cm.getAllNetworks()) {
				NetworkCapabilities caps = cm.getNetworkCapabilities(n);
				if (caps != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
					return n;
				}
			}
		} catch (Throwable ignored) {
		}
		return null;
	}

	private void showShortToast(String message) {
		Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
	}

	private void showLongToast(String message) {
		Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
	}

	/**
	 * A non-null prepare() intent means user consent is needed; startVpn then waits for that
	 * result in onActivityResult. When already connected, this call disconnects instead.
	 */
	private void connectOpenVPN(String config, String name) {
		if (!Utils.IS_CONNECTED) {
			Intent vpnIntent = VpnService.prepare(this.getApplicationContext());
			if (vpnIntent != null) {
				pendingOpenVpnConfig = config;
				pendingOpenVpnName = name;
				startActivityForResult(vpnIntent, 1);
			} else
				startVpn(config, name, vpnUsername, vpnPassword);
			// This also runs right after the consent screen opens, so the UI shows connecting
			// while the user decides; a refusal in onActivityResult switches it back.
			setOpenVPNStatus("connecting");
		} else {
			// On the connected path, the toast shows only when stopOpenVPN returns true.
			if (stopOpenVPN())
				showShortToast("Disconnect Successfully");
		}
	}

	/**
	 * Reloads the allowed-app list from SQLite, passes it to OpenVpnApi with the config and
	 * credentials, and shows connecting. A RemoteException is only printed and leaves the UI as it
	 * was.
	 */
	private void startVpn(String config, String name, String vpnUsername, String vpnPassword) {
		try {
			getNotAllowedApp();
			OpenVpnApi.startVpn(Utils.allowedAppList, this.getApplicationContext(), config, name, vpnUsername, vpnPassword);
			showConnectingStatus();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stops the OpenVPN thread and shows disconnected. It returns true even if nothing was
	 * running, and false only when the stop throws, in which case the UI is left unchanged.
	 */
	public boolean stopOpenVPN() {
		try {
			OpenVPNThread.stop();
			setOpenVPNStatus("connect");
			return true;

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * "connect" and any unknown string both show the disconnected state; "connecting" and
	 * "connected" map to the states of those names.
	 */
	public void setOpenVPNStatus(String status) {
		if (status.equals("connect")) {
			showDisconnectedStatus();
		} else if (status.equals("connecting")) {
			showConnectingStatus();
		} else if (status.equals("connected")) {
			showConnectedStatus();
		} else {
			showDisconnectedStatus();
			Log.d("--test--", "disconnect-2");
		}
	}

	/**
	 * Maps the OpenVPN state strings from the "connectionState" broadcasts onto the UI. WAIT and
	 * NONETWORK leave the state as it is, and DISCONNECTED also calls
	 * OpenVPNService.setDefaultStatus. A null status, or any protocol other than OpenVPN, does
	 * nothing.
	 */
	public void detectOpenVPNConnection(String status) {
		if (!Utils.selectedProtocol.equals(Utils.PROTOCOL_OPENVPN)) {
			return;
		}
		if (status != null) {
			switch (status) {
				case "CONNECTED":
					setOpenVPNStatus("connected");
					break;
				case "WAIT":
					Log.d("--test--", "wait status");
					break;
				case "AUTH":
					showConnectingStatus();
					Log.d("--test--", "auth checking");
					break;
				case "RECONNECTING":
					setOpenVPNStatus("connecting");
					Log.d("--test--", "reconnecting");
					break;
				case "NONETWORK":
					showShortToast("No Internet");
					break;
				case "DISCONNECTED":
					setOpenVPNStatus("connect");
					OpenVPNService.setDefaultStatus();
					break;
				default:
					break;
			}

		}

	}

	/**
	 * An unparseable response moves selectedServerIndex through 0, 1, 2, 3, 4, 0, and so on, then
	 * retries at once, until all servers have failed in a row.
	 */
	private void getExpired() {
		HttpCall call = new HttpCall();
		call.setMethodtype(HttpCall.POST);
		call.setUrl("\n" + Utils.BASE_URL + Utils.API_GET_USER_INFO);
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("csrfmiddlewaretoken", Utils.APP_TOKEN);
		call.setParams(param);
		new HttpRequest() {
			@Override
			public void onResponse(String response) {
				super.onResponse(response);
				try {
					// API_URL is saved before the reply is parsed, so it is written even for a
					// reply that then fails and triggers the retry.
					AppData.setData(mContext, "API_URL", Utils.BASE_URL);
					JSONObject jsonObject = new JSONObject(response);
					setExpiredView(jsonObject);
					// Reached only when setExpiredView finds every key it reads; a missing key
					// takes the retry path, like a malformed reply.
					failedReplies = 0;
				} catch (JSONException e) {
					e.printStackTrace();
					// Switch to the next backup server and retry
					if (allServersFailed()) return;
					if (Utils.selectedServerIndex == 4) {
						Utils.selectedServerIndex = 0;
					} else {
						Utils.selectedServerIndex++;
					}
					selectServerUrl();
					getExpired();
				}
			}
		}.execute(call);
	}

	/**
	 * Registers the V2Ray session with the backend for the given server. On a 200 reply the
	 * returned acctuniqueid becomes Utils.v2rayActID and is saved as V2RAY_ACTID, which onCreate
	 * restores and which checkV2rayLog and deleteV2rayLog send. Other replies and parse errors
	 * leave the earlier ID in place.
	 */
	private void addV2rayLog(String serverip) {
		HttpCall call = new HttpCall();
		call.setMethodtype(HttpCall.POST);
		call.setUrl("\n" + Utils.BASE_URL + Utils.API_ADD_LOG);
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("csrfmiddlewaretoken", Utils.APP_TOKEN);
		param.put("server_ip", serverip);

		call.setParams(param);
		new HttpRequest() {
			@Override
			public void onResponse(String response) {
				super.onResponse(response);
				try {
					JSONObject jsonObject = new JSONObject(response);
					AppData.setData(mContext, "API_URL", Utils.BASE_URL);
					int result = jsonObject.getInt("result");
					if (result == 200) {
						Utils.v2rayActID = jsonObject.getString("acctuniqueid");
						AppData.setData(mContext, "V2RAY_ACTID", Utils.v2rayActID);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}.execute(call);
	}

	/**
	 * Ends the V2Ray session on the backend, sending whatever v2rayActID holds at the time of the
	 * call; the reply is ignored.
	 */
	private void deleteV2rayLog() {
		HttpCall call = new HttpCall();
		call.setMethodtype(HttpCall.POST);
		call.setUrl("\n" + Utils.BASE_URL + Utils.API_DISCONNECT_V2RAY);
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("csrfmiddlewaretoken", Utils.APP_TOKEN);
		param.put("acctuniqueid", Utils.v2rayActID);
		call.setParams(param);

		new HttpRequest() {
			@Override
			public void onResponse(String response) {
				super.onResponse(response);
			}
		}.execute(call);
	}

	/**
	 * Tells the backend that a server failed for the given protocol, with fixed telecom "EM" and
	 * platform "Android" plus device and app version; the reply is ignored.
	 */
	private void reportFailedServer(String selectedServername, String selectedServerIP, String protocol) {
		HttpCall call = new HttpCall();
		call.setMethodtype(HttpCall.POST);
		call.setUrl("\n" + Utils.BASE_URL + Utils.API_REPORT_SERVER);

		HashMap<String, String> param = new HashMap<String, String>();
		param.put("csrfmiddlewaretoken", Utils.APP_TOKEN);
		param.put("telecom", "EM");
		param.put("protocol", protocol);
		param.put("platform", "Android");
		param.put("device", getDeviceOSVersion());
		param.put("server_name", selectedServername);
		param.put("server_ip", selectedServerIP);
		param.put("app_version", AppData.getVersionName(this));

		call.setParams(param);

		new HttpRequest() {
			@Override
			public void onResponse(String response) {
				super.onResponse(response);
			}
		}.execute(call);
	}

	/**
	 * Brand "alpha" and release "12" give "alpha(Android 12)".
	 */
	public String getDeviceOSVersion() {
		String manufacturer = Build.BRAND;
		String androidOS = Build.VERSION.RELEASE;
		return manufacturer + "(" + "Android " + androidOS + ")";
	}

	/**
	 * First fallback after the 15-second timer runs out. It reports the failed match held in
	 * Utils.selectedServer, which ConnectVpn set, and asks for a list of stable servers, after
	 * emptying Utils.emServerList. The first entry is connected by its protocol, the labels switch
	 * to it, and a 20-second ReconnectTimer guards it. An empty list or a non-200 result only
	 * shows a toast.
	 */
	private void tryGetStableServer() {
		Utils.emServerList = new ArrayList<VpnServerItem>();
		HttpCall call = new HttpCall();
		call.setMethodtype(HttpCall.POST);
		call.setUrl("\n" + Utils.BASE_URL + Utils.API_STABLE_SERVER);

		HashMap<String, String> param = new HashMap<String, String>();
		param.put("csrfmiddlewaretoken", Utils.APP_TOKEN);
		param.put("telecom", "EM");
		param.put("protocol", Utils.selectedProtocol);
		param.put("platform", "Android");
		param.put("device", getDeviceOSVersion());
		param.put("server_name", Utils.selectedServer.getName());
		param.put("server_ip", Utils.selectedServer.getHostdomain());
		param.put("app_version", AppData.getVersionName(this));

		call.setParams(param);

		new HttpRequest() {
			@Override
			public void onResponse(String response) {
				super.onResponse(response);
				try {
					JSONObject json = new JSONObject(response);
					AppData.setData(mContext, "API_URL", Utils.BASE_URL);
					int nResult = json.getInt("result");
					if (nResult == 200) {
						JSONArray serverlist = json.getJSONArray("data");

						for (int i = 0; i < serverlist.length(); i++) {
							JSONObject serverItem = (JSONObject) serverlist.get(i);
							VpnServerItem item = new VpnServerItem();
							item.setName(serverItem.getString("name"));
							item.setCountry(serverItem.getString("country"));
							item.setHostdomain(serverItem.getString("hostdomain"));
							item.setConfig(serverItem.getString("config"));
							item.setProtocol(serverItem.getString("protocol"));

							Utils.emServerList.add(item);
						}

						if (Utils.emServerList.size() > 0) {
							showLongToast(getString(R.string.error_connect_failed1));
							// Protocols are matched with contains, so an entry naming neither
							// IKEv2 nor OpenVPN starts no connection, yet the UI still shows
							// connecting and the timer still runs.
							if (Utils.emServerList.get(0).getProtocol().contains(Utils.PROTOCOL_IKEV2)) {
								setProtocol(Utils.PROTOCOL_IKEV2);
								connectIKEV2(Utils.emServerList.get(0).getHostdomain());
							} else if (Utils.emServerList.get(0).getProtocol().contains(Utils.PROTOCOL_OPENVPN)) {
								setProtocol(Utils.PROTOCOL_OPENVPN);
								connectOpenVPN(Utils.emServerList.get(0).getConfig(), Utils.emServerList.get(0).getName());
							}

							Utils.isAutoServer = true;
							// Clearing selectedVpnServer makes the next tryCheckServer send an
							// empty server_name.
							selectedVpnServer = null;

							textServerName.setText(Utils.emServerList.get(0).getName());
							imgCountry.setImageDrawable(countryCodeToImage(Utils.emServerList.get(0).getCountry()));
							showConnectingStatus();
							reconnectTimer = new ReconnectTimer(20000, 1000);
							reconnectTimer.start();
						} else {
							showShortToast(getString(R.string.error_not_server));
						}
					} else {
						showShortToast(getString(R.string.error_not_server));
					}
					failedReplies = 0;
				} catch (JSONException e) {
					e.printStackTrace();
					if (allServersFailed()) {
						showDisconnectedStatus();
						return;
					}
					if (Utils.selectedServerIndex == 4) {
						Utils.selectedServerIndex = 0;
					} else {
						Utils.selectedServerIndex++;
					}
					selectServerUrl();
					tryGetStableServer();
				}
			}
		}.execute(call);
	}

	/**
	 * Starts a connect attempt. The UI shows connecting, then the selected server's host (empty
	 * when none is chosen) and the protocol go to the backend, and ConnectVpn acts on the reply.
	 * The last failed server's name is included only when it failed on this same protocol.
	 */
	private void tryCheckServer() {
		showConnectingStatus();
		String servername = "";
		if (selectedVpnServer != null) {
			servername = selectedVpnServer.getHostdomain();
		}
		HttpCall call = new HttpCall();
		call.setMethodtype(HttpCall.POST);
		call.setUrl("\n" + Utils.BASE_URL + Utils.API_CHECK_SERVER);

		HashMap<String, String> param = new HashMap<String, String>();
		param.put("csrfmiddlewaretoken", Utils.APP_TOKEN);
		param.put("server_name", servername);
		param.put("server_protocol", Utils.selectedProtocol);
		if (Utils.failedServerProtocol.equals(Utils.selectedProtocol)) {
			param.put("failed_server_name", Utils.failedServerName);
		} else {
			param.put("failed_server_name", "");
		}

		call.setParams(param);

		new HttpRequest() {
			@Override
			public void onResponse(String response) {
				super.onResponse(response);
				try {
					JSONObject jsonObject = new JSONObject(response);
					AppData.setData(mContext, "API_URL", Utils.BASE_URL);
					ConnectVpn(jsonObject);
					failedReplies = 0;
				} catch (JSONException e) {
					e.printStackTrace();
					if (allServersFailed()) {
						showDisconnectedStatus();
						return;
					}
					if (Utils.selectedServerIndex == 4) {
						Utils.selectedServerIndex = 0;
					} else {
						Utils.selectedServerIndex++;
					}
					selectServerUrl();
					tryCheckServer();
				}
			}
		}.execute(call);
	}

	/**
	 * Any parseable reply counts as success, whatever it contains, and ends this screen through
	 * onFinish. Malformed replies rotate the server index and retry until allServersFailed returns
	 * true.
	 */
	private void tryLogout() {
		HttpCall call = new HttpCall();
		call.setMethodtype(HttpCall.POST);
		call.setUrl("\n" + Utils.BASE_URL + Utils.API_USER_LOGOUT);

		HashMap<String, String> param = new HashMap<String, String>();
		param.put("csrfmiddlewaretoken", Utils.APP_TOKEN);
		call.setParams(param);

		new HttpRequest() {
			@Override
			public void onResponse(String response) {
				super.onResponse(response);
				try {
					new JSONObject(response);
					AppData.setData(mContext, "API_URL", Utils.BASE_URL);
					onFinish();
				} catch (JSONException e) {
					e.printStackTrace();
					if (allServersFailed()) return;
					if (Utils.selectedServerIndex == 4) {
						Utils.selectedServerIndex = 0;
					} else {
						Utils.selectedServerIndex++;
					}
					selectServerUrl();
					tryLogout();
				}
			}
		}.execute(call);
	}

	/**
	 * Guards the second stable-server attempt, which ReconnectTimer starts only when
	 * Utils.emServerList has at least two entries. If no connection came up by the end, the
	 * attempt is stopped, entry 1 is reported as failed, and a failure toast ends the chain.
	 */
	public class LastConnectTimer extends CountDownTimer {
		public LastConnectTimer(long startTime, long interval) {
			super(startTime, interval);
		}

		@Override
		public void onFinish() {
			if (!Utils.IS_CONNECTED) {
				if (Utils.selectedProtocol.equals(Utils.PROTOCOL_OPENVPN)) {
					openVPNThread.stop();
				} else if (Utils.selectedProtocol.equals(Utils.PROTOCOL_IKEV2)) {
					ikev2Service.disconnect();
				}
				reportFailedServer(Utils.emServerList.get(1).getName(), Utils.emServerList.get(1).getHostdomain(), Utils.selectedProtocol);
				showLongToast(getString(R.string.error_connect_failed));
			}
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// An IKEv2 service already in CONNECTED also counts as success. The cancel goes
			// through the outer lastConnectTimer field, which points at this timer as long as no
			// newer one was made.
			if (Utils.IS_CONNECTED || ikev2Service.getState() == VpnStateService.State.CONNECTED) {
				lastConnectTimer.cancel();
			}
		}
	}

	/**
	 * Guards the first stable-server attempt. On timeout without a connection, the attempt is
	 * stopped and entry 0 is reported; one second later entry 1 is tried under a LastConnectTimer.
	 * With fewer than two entries, the UI returns to disconnected instead.
	 */
	public class ReconnectTimer extends CountDownTimer {
		public ReconnectTimer(long startTime, long interval) {
			super(startTime, interval);
		}

		@Override
		public void onFinish() {
			if (!Utils.IS_CONNECTED) {
				if (Utils.selectedProtocol.equals(Utils.PROTOCOL_OPENVPN)) {
					openVPNThread.stop();
				} else if (Utils.selectedProtocol.equals(Utils.PROTOCOL_IKEV2)) {
					ikev2Service.disconnect();
				}
				reportFailedServer(Utils.emServerList.get(0).getName(), Utils.emServerList.get(0).getHostdomain(), Utils.selectedProtocol);
				// Posted on the main looper, so the new connect and the view updates run on the UI
				// thread.
				new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
					@Override
					public void run() {
						if (Utils.emServerList.size() >= 2) {
							showLongToast(getString(R.string.error_connect_failed2));
							if (Utils.emServerList.get(1).getProtocol().contains(Utils.PROTOCOL_OPENVPN)) {
								setProtocol(Utils.PROTOCOL_OPENVPN);
								connectOpenVPN(Utils.emServerList.get(1).getConfig(), Utils.emServerList.get(1).getName());
							} else if (Utils.emServerList.get(1).getProtocol().equals(Utils.PROTOCOL_IKEV2)) {
								setProtocol(Utils.PROTOCOL_IKEV2);
								connectIKEV2(Utils.emServerList.get(1).getHostdomain());
							}
							selectedVpnServer = null;
							imgCountry.setImageDrawable(countryCodeToImage(Utils.emServerList.get(1).getCountry()));
							textServerName.setText(Utils.emServerList.get(1).getName());
							lastConnectTimer = new LastConnectTimer(20000, 1000);
							lastConnectTimer.start();
						} else {
							showLongToast(getString(R.string.error_connect_failed));
							selectedVpnServer = null;
							showDisconnectedStatus();
						}
					}
				}, 1000);
			}
		}

		@Override
		public void onTick(long millisUntilFinished) {
			if (Utils.IS_CONNECTED) {
				reconnectTimer.cancel();
			}
		}
	}

	/**
	 * Guards the attempt that ConnectVpn starts. If Utils.IS_CONNECTED is still false after 15
	 * seconds, the attempt is stopped and the matched server and protocol are stored as the last
	 * failure for the next server check. tryGetStableServer then starts the fallback chain: 15 s
	 * here, then 20 s for each of up to two stable servers, with a 1 s pause between them.
	 */
	public class MyCountDownTimer extends CountDownTimer {
		public MyCountDownTimer(long startTime, long interval) {
			super(startTime, interval);
		}

		@Override
		public void onFinish() {
			if (!Utils.IS_CONNECTED) {
				if (Utils.selectedProtocol.equals(Utils.PROTOCOL_OPENVPN)) {
					openVPNThread.stop();
				} else if (Utils.selectedProtocol.equals(Utils.PROTOCOL_IKEV2)) {
					ikev2Service.disconnect();
				} else if (Utils.selectedProtocol.equals(Utils.PROTOCOL_V2RAY)) {
					stopV2ray();
				}
				Utils.failedServerName = selectedServerName;
				Utils.failedServerProtocol = Utils.selectedProtocol;
				tryGetStableServer();
			}
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Each 1-second tick checks the flag, so a success is seen within about a second and
			// onFinish then never runs for this timer.
			if (Utils.IS_CONNECTED) {
				countTimer.cancel();
			}
		}
	}
}
