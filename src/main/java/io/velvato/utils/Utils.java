/*
 * Holds the app's shared mutable state as public static fields: server base URLs, relative API
 * paths, per-protocol server lists, connection flags, session values and the current server
 * choice. Any class can read or overwrite them, so they act as process-wide globals. One helper
 * turns bytes into lowercase hex text, and one native method is declared here without a body.
 */
package io.velvato.utils;

import de.blinkt.openvpn.utils.Apps;

import io.velvato.adapter.data.VpnServerItem;
import io.velvato.ui.model.Notice;

import java.util.ArrayList;

public class Utils {

    public static String APP_COOKIE = "";
    /**
     * Unlike allowedAppList, this has no initializer, so it stays null until some code assigns it.
     */
    public static ArrayList<Apps> appList;
    /**
     * These two flags are independent booleans; nothing here stops both from being true at once.
     */
    public static boolean IS_CONNECTING = false;
    public static boolean IS_CONNECTED = false;
    public static String APP_TOKEN = "";

    /**
     * BASE_URL starts with the same value as BACKUP_SERVER_URL1. The base URLs end in a slash and
     * the API paths below have none, so joining a base and a path gives exactly one slash.
     */
    public static String BASE_URL = "https://primary.example/";
    public static String GOOGLE_STORE_URL = "https://play.google.com/store/apps/details?id=io.velvato";
    public static String BACKUP_SERVER_URL1 = "https://primary.example/";
    public static String BACKUP_SERVER_URL2 = "https://backup-a.example/";
    public static String BACKUP_SERVER_URL3 = "https://backup-b.example/";
    public static String BACKUP_SERVER_URL4 = "https://backup-c.example/";
    public static String BACKUP_SERVER_URL5 = "https://backup-d.example/";



    public static String DOWNLOAD_LINK = "download/android";

    public static ArrayList<String> chineseAPPList = new ArrayList<>();
    public static Notice noticeModel;
    public static int APP_UPDATE = 200;
    public static ArrayList<Apps> allowedAppList = new ArrayList<>();


    /**
     * Starts with the same text as PROTOCOL_IKEV2.
     */
    public static String selectedProtocol = "IKEV2";


    public static String API_GET_SESSION = "v1/app_init_session";
    public static String API_CHECK_LOGIN = "v1/app_check_login";
    public static String API_LOGIN = "v1/app_session_key";
    public static String API_CHANGE_PASS = "v1/app_change_password";
    public static String API_REGISTER = "v1/app_user_signup";
    public static String API_USER_LOGOUT = "v1/app_user_logout";
    public static String API_GET_USER_INFO = "v1/app_get_userinfo";
    public static String API_GET_SERVER = "v1/app_new_server_list";
    public static String API_CHECK_SERVER = "v1/app_new_check_server";
    public static String API_CHECK_CONNECTION = "v1/app_check_connection";
    public static String API_CHECK_VERSION = "v1/app_android_version";
    public static String API_ADD_LOG = "v1/app_add_connection";
    public static String API_REPORT_SERVER = "v1/app_report_failed_server";
    public static String API_STABLE_SERVER = "v1/app_stable_server";
    public static String API_DISCONNECT_V2RAY = "v1/app_disconnect_v2ray";

    /**
     * There is one list per protocol, each created once and shared, so callers change it in place
     * rather than replacing it.
     */
    public static ArrayList<VpnServerItem> serverListIKEV2 = new ArrayList<>();
    public static ArrayList<VpnServerItem> emServerList = new ArrayList<>();
    public static ArrayList<VpnServerItem> serverListOpenVPN = new ArrayList<>();
    public static ArrayList<VpnServerItem> serverListV2RAY = new ArrayList<>();

    public static String PROTOCOL_V2RAY = "V2RAY";
    public static String PROTOCOL_OPENVPN = "OPENVPN";
    public static String PROTOCOL_IKEV2 = "IKEV2";
    public static boolean isNewNotice = false;

    public static String userName = "";
    public static int selectedServerIndex = 0;
    /**
     * This is null until assigned, while selectedServerIndex starts at 0.
     */
    public static VpnServerItem selectedServer;
    public static boolean isV2rayConnected = false;

    public static String v2rayActID = "";

    final static char[] HEXDIGITS = "0123456789abcdef".toCharArray();

    /**
     * Because this method is native, its library must be loaded before the first call, or the JVM
     * throws UnsatisfiedLinkError.
     */
    public native static boolean isProposalValid(boolean isLeft, String inputLine);

    public static String URL_APPSTORE_LIST = "v1/app_store_list";
    public static String URL_APPSTORE_REQUEST = "v1/app_store_request";

    public static String SUPPORT_URL = "https://support.example/";
    public static boolean isAutoServer = true;
    public static String failedServerName = "";
    public static String failedServerProtocol = "";


    /**
     * Writes two lowercase characters per byte, high nibble first; for example {0x0A, -1} gives
     * "0aff". An empty array gives an empty string.
     */
    public static String bytesToHex(byte[] bytes) {
        char[] hexChars = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // The mask undoes sign extension. Without it, byte -16 stays -16, v >> 4 is -1 and the
            // lookup fails; with it, v is 240, which gives "f0".
            int v = bytes[i] & 0xff;
            hexChars[i * 2] = HEXDIGITS[v >> 4];
            hexChars[i * 2 + 1] = HEXDIGITS[v & 0xf];
        }
        return new String(hexChars);
    }

}
