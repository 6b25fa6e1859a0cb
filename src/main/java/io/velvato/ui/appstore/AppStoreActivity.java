/*
 * Shows a server-supplied list of installable apps, lets the user request an app that is not
 * listed, and downloads and installs a chosen package on the device. The list response is parsed
 * into AppItem rows held in mApps, which AppAdapter binds, and each row's button calls
 * startDownload. Downloads run on a single worker thread, with mIsBusy allowing only one at a
 * time. Bytes go into a .part file that resumes with HTTP Range across retries and is then
 * promoted to a final file named by package and version code. Install unpacks .apks zips, streams
 * the APKs into a PackageInstaller session, and receives the outcome as an intent delivered back
 * to this activity. Worker code touches the UI only through mUiHandler posts, and mDestroyed stops
 * posted work and download loops once the activity is destroyed.
 */
package io.velvato.ui.appstore;

import android.app.DownloadManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.core.content.pm.PackageInfoCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import io.velvato.R;
import io.velvato.rest.HttpCall;
import io.velvato.rest.HttpRequest;
import io.velvato.utils.AppData;
import io.velvato.utils.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * App Store 화면 — 앱 목록 조회, 앱 요청 등록, APK 다운로드 및 설치.
 */
public class AppStoreActivity extends AppCompatActivity {

    private static final String TAG = "AppStoreActivity";
    /**
     * FileProvider authority used only by installSingleApkFallback on Android N and later. It must
     * match a provider declared for this app, or getUriForFile throws and the fallback ends in an
     * install-failure toast.
     */
    private static final String AUTHORITY = "io.velvato.fileprovider";

    private RecyclerView mRecycler;
    private ProgressBar mProgress;
    private TextView mEmptyView;
    private EditText mRequestInput;
    private Button mRequestBtn;
    private AppAdapter mAdapter;

    /**
     * Backing list for the adapter, rebuilt by parseAndDisplay on the UI thread. Adapter positions
     * index into it. The worker holds AppItem references directly, so progress writes land on the
     * object itself and the position is used only to pick which row to redraw.
     */
    private final List<AppItem> mApps = new ArrayList<>();

    /**
     * Main-looper handler through which worker code reaches the UI. A posted lambda runs later,
     * possibly after destroy, so each one rechecks mDestroyed.
     */
    private final Handler mUiHandler = new Handler(Looper.getMainLooper());
    /**
     * A single thread keeps download and install work serial. onDestroy calls shutdownNow on it,
     * which interrupts a running task.
     */
    private final ExecutorService mWorker = Executors.newSingleThreadExecutor();
    /**
     * Only startDownload sets this, with compareAndSet. It is cleared on each way out of the
     * worker: the download failure branch, the outer catch, or the finally of
     * prepareAndInstallOnWorker.
     */
    private final AtomicBoolean mIsBusy = new AtomicBoolean(false);

    // Activity lifecycle 관리용: destroy 된 activity 의 callback 을 silent ignore.
    private final AtomicBoolean mDestroyed = new AtomicBoolean(false);

    /**
     * One server row plus its mutable per-row UI state. The fields after splitCount change while a
     * download runs. They are written on the UI thread, either directly in startDownload or
     * through updateItemProgressUi posts.
     */
    private static class AppItem {
        String packageName;
        String displayName;
        String versionName;
        long versionCode;
        String apkUrl;
        long apkSize;
        String category;
        String description;
        /**
         * isSplit picks the cache file extension only when the URL's last path segment ends in
         * neither .apk nor .apks.
         */
        boolean isSplit = false;
        int splitCount = 1;
        int progressPercent = 0;
        long bytesSoFar = 0;
        String statusText = "";
        boolean inProgress = false;
        /**
         * True when the app is not installed at versionCode and the cached final file exists with
         * a length exactly equal to a positive apkSize. It switches the row button to the
         * install-ready label.
         */
        boolean downloadedReady = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are looked up once here. The title and back button are null-checked, but mRecycler
        // is used directly, so the layout must contain the list view.
        setContentView(R.layout.activity_app_store);

        TextView title = findViewById(R.id.app_store_title);
        if (title != null) title.setText(R.string.text_app_store);
        ImageButton back = findViewById(R.id.app_store_back);
        if (back != null) back.setOnClickListener(v -> finish());

        mRecycler = findViewById(R.id.app_store_list);
        mProgress = findViewById(R.id.app_store_progress);
        mEmptyView = findViewById(R.id.app_store_empty);
        mRequestInput = findViewById(R.id.app_store_request_input);
        mRequestBtn = findViewById(R.id.app_store_request_btn);

        mRecycler.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new AppAdapter();
        mRecycler.setAdapter(mAdapter);

        // Disable item change animations so progress updates redraw rows in place.
        try {
            RecyclerView.ItemAnimator ia = mRecycler.getItemAnimator();
            if (ia instanceof androidx.recyclerview.widget.SimpleItemAnimator) {
                ((androidx.recyclerview.widget.SimpleItemAnimator) ia).setSupportsChangeAnimations(false);
            }
            // A zero change duration is set on any animator, not only a SimpleItemAnimator, so
            // frequent notifyItemChanged calls redraw rows without a fade.
            if (ia != null) ia.setChangeDuration(0);
        } catch (Throwable ignored) {}

        if (mRequestBtn != null) mRequestBtn.setOnClickListener(v -> submitRequest());

        // Stale DownloadManager 기록 제거 + 목록 조회 + 설치 결과 intent 처리
        purgeStaleDownloads();
        // The list loads asynchronously, so mApps is still empty when handleInstallResult runs on
        // the next line. Any refresh that runs during that call returns early and leaves the list
        // untouched.
        loadApps();
        checkUtoUpdate();
        // If the install session's PendingIntent starts a fresh instance of this activity, the
        // result arrives as the launch intent rather than through onNewIntent, so it is handled
        // here too.
        handleInstallResult(getIntent());
    }

    /** 업데이트 배너를 숨김 상태로 유지. */
    private void checkUtoUpdate() {
        try {
            View banner = findViewById(R.id.uto_update_banner);
            // A missing banner view, or any lookup failure, leaves nothing to hide and is ignored.
            if (banner != null) banner.setVisibility(View.GONE);
        } catch (Exception ignored) {}
    }

    /** 설치된 패키지가 지정된 버전 이상인지 확인. */
    private boolean isInstalledAtLeast(String pkg, long targetVersionCode) {
        // A blank package name, or a package that is not installed (getPackageInfo throws), both
        // return false. Callers therefore treat "not installed" the same as "older". Example:
        // installed 41 against a target of 42 returns false; installed 42 or 43 returns true.
        if (pkg == null || pkg.isEmpty()) return false;
        try {
            PackageInfo pi = getPackageManager().getPackageInfo(pkg, 0);
            return PackageInfoCompat.getLongVersionCode(pi) >= targetVersionCode;
        } catch (Throwable t) {
            return false;
        }
    }

    // ─────────────────────────────────────────────────────────────────────
    // 파일 경로 헬퍼 — 재등록 시 이전 다운로드 재사용 / 설치 성공 시 cleanup 용
    // ─────────────────────────────────────────────────────────────────────
    private String resolveExt(AppItem item) {
        if (item.apkUrl != null) {
            // getLastPathSegment excludes the query string, so a URL whose path ends in base.apks
            // followed by a query still yields .apks. The URL suffix wins over the isSplit flag.
            String last = Uri.parse(item.apkUrl).getLastPathSegment();
            if (last != null && last.endsWith(".apks")) return ".apks";
            if (last != null && last.endsWith(".apk")) return ".apk";
        }
        return item.isSplit ? ".apks" : ".apk";
    }

    private File getExpectedFile(AppItem item) {
        // The cache lives in app-specific external storage under an appstore directory, which is
        // created as a side effect. Example name: com.foo_42.apk. Keying on package and version
        // code means a newer version never reuses an older cached file.
        File dir = new File(getExternalFilesDir(null), "appstore");
        if (!dir.exists()) dir.mkdirs();
        return new File(dir, item.packageName + "_" + item.versionCode + resolveExt(item));
    }

    /**
     * Deletes cached files for one version once it is installed. The name-prefix match covers both
     * the final file and its .part sibling.
     */
    private void cleanupAppArtifacts(String pkg, long vc) {
        try {
            File dir = new File(getExternalFilesDir(null), "appstore");
            if (dir.exists()) {
                File[] files = dir.listFiles();
                if (files != null) {
                    String prefix = pkg + "_" + vc;
                    for (File f : files) {
                        if (f.getName().startsWith(prefix)) f.delete();
                    }
                }
            }
            // The extraction directory is per package and flat, because prepareAndInstallOnWorker
            // writes only base file names into it. Deleting its listed files lets the directory
            // delete succeed.
            File ex = new File(getExternalFilesDir(null), "appstore_extract/" + pkg);
            if (ex.exists()) {
                File[] files = ex.listFiles();
                if (files != null) for (File f : files) f.delete();
                ex.delete();
            }
        } catch (Throwable ignored) {}
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resync on every return to the screen, for example after the system install confirmation
        // closes, so installed rows flip to their installed label and their cache files are
        // removed.
        refreshReadyStatesAndUi();
    }

    /**
     * 모든 아이템의 downloadedReady 상태를 최신 PackageManager + 파일 시스템
     * 상태로 동기화하고 RecyclerView 전체를 refresh 한다. 이용자가 다른 화면에서 돌아오거나
     * 설치 결과 콜백 후 등 "확실히 최신 상태를 반영해야 할" 시점에 사용.
     *
     * 진행 중인 아이템은 건드리지 않으며, 설치되지 않았고 파일이 존재하며 크기가 일치할 때만
     * 파일 기반 ready 판정을 허용.
     */
    private void refreshReadyStatesAndUi() {
        try {
            // Before the list has loaded there is nothing to sync, and the adapter is not
            // notified.
            if (mApps.isEmpty()) return;
            for (int i = 0; i < mApps.size(); i++) {
                AppItem it = mApps.get(i);
                // Rows with a download or install in flight are skipped, so the worker's view of
                // the row is not overwritten mid-operation.
                if (it.inProgress) continue;
                if (isInstalledAtLeast(it.packageName, it.versionCode)) {
                    // 이미 설치됨 → cleanup + ready=false
                    it.downloadedReady = false;
                    cleanupAppArtifacts(it.packageName, it.versionCode);
                    continue;
                }
                File f = getExpectedFile(it);
                // With apkSize 0 or unknown, a row is never marked ready, because completeness
                // cannot be checked against an expected length.
                it.downloadedReady = f.exists() && it.apkSize > 0 && f.length() == it.apkSize;
            }
            // The full rebind is needed because any number of rows may have changed state in the
            // loop.
            if (mAdapter != null) mAdapter.notifyDataSetChanged();
        } catch (Throwable t) {
            android.util.Log.w(TAG, "refreshReadyStatesAndUi err: " + t);
        }
    }

    @Override
    protected void onDestroy() {
        // The flag is set before shutdownNow so the download loop, its read loop and every pending
        // post see cancellation. The interrupt from shutdownNow can also cut short the 600 ms
        // retry sleep.
        mDestroyed.set(true);
        try { mWorker.shutdownNow(); } catch (Throwable ignored) {}
        super.onDestroy();
    }

    // ────────────────────────────────────────────────────────────────────
    // 1. App 목록 API 호출
    // ────────────────────────────────────────────────────────────────────
    private void loadApps() {
        // The spinner stays visible until the response callback hides it on the UI thread.
        if (mProgress != null) mProgress.setVisibility(View.VISIBLE);

        HttpCall hc = new HttpCall();
        hc.setMethodtype(HttpCall.GET);
        hc.setUrl(Utils.BASE_URL + Utils.URL_APPSTORE_LIST);

        // GET carries no parameters, but an empty map is still supplied to the call.
        final HashMap<String, String> emptyParams = new HashMap<>();
        hc.setParams(emptyParams);

        final HttpRequest req = new HttpRequest() {
            @Override
            public void onResponse(String result) {
                super.onResponse(result);
                // runOnUiThread lets parseAndDisplay touch views whichever thread onResponse is
                // called on.
                runOnUiThread(() -> {
                    if (mProgress != null) mProgress.setVisibility(View.GONE);
                    parseAndDisplay(result);
                });
            }
        };
        req.execute(hc);
    }

    private void parseAndDisplay(String result) {
        // The list is cleared first, so every error path below leaves mApps empty and the empty
        // view showing.
        mApps.clear();
        if (result == null || result.trim().isEmpty()) {
            showEmpty(getString(R.string.appstore_empty_error));
            return;
        }
        try {
            JSONObject resp = new JSONObject(result);
            // The expected shape is an object with status 200 and an apps array. A missing status
            // reads as 0 and is treated as an error.
            int status = resp.optInt("status", 0);
            if (status != 200) {
                showEmpty(getString(R.string.appstore_empty_error));
                return;
            }
            JSONArray arr = resp.optJSONArray("apps");
            if (arr == null || arr.length() == 0) {
                showEmpty(getString(R.string.appstore_empty_none));
                return;
            }
            for (int i = 0; i < arr.length(); i++) {
                JSONObject jo = arr.getJSONObject(i);
                AppItem it = new AppItem();
                it.packageName = jo.optString("package_name", "");
                it.displayName = jo.optString("display_name", it.packageName);
                it.versionName = jo.optString("version_name", "");
                it.versionCode = jo.optLong("version_code", 0);
                // isNull is true for both a missing key and a JSON null, so such rows are dropped
                // before their other fields are read.
                if (jo.isNull("apk_url")) continue;
                it.apkUrl = jo.optString("apk_url", "");
                it.apkSize = jo.optLong("apk_size", 0);
                it.category = jo.optString("category", "general");
                it.description = jo.optString("description", "");
                it.isSplit = jo.optInt("is_split", 0) == 1;
                it.splitCount = jo.optInt("split_count", 1);
                // 서버가 apk_url 을 내려주지 않는 행은 아예 노출하지 않는다.
                if (it.apkUrl == null || it.apkUrl.isEmpty() || "null".equals(it.apkUrl)) continue;
                // 설치되지 않았거나 구버전이면, 캐시 파일이 완전한지로 downloadedReady 를 판정.
                if (!isInstalledAtLeast(it.packageName, it.versionCode)) {
                    // Readiness is computed only for rows not installed at this version. Installed
                    // rows keep the default false, and the adapter shows them as installed anyway.
                    File cached = getExpectedFile(it);
                    it.downloadedReady = cached.exists() && it.apkSize > 0 && cached.length() == it.apkSize;
                }
                mApps.add(it);
            }
            // If every row was skipped, the "none" message is shown, the same as for an empty
            // array.
            if (mApps.isEmpty()) {
                showEmpty(getString(R.string.appstore_empty_none));
            } else {
                if (mEmptyView != null) mEmptyView.setVisibility(View.GONE);
                if (mRecycler != null) mRecycler.setVisibility(View.VISIBLE);
                mAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            // One malformed element makes getJSONObject throw, which discards the whole list and
            // shows the error message.
            android.util.Log.e(TAG, "parse err: " + e.getMessage());
            showEmpty(getString(R.string.appstore_empty_error));
        }
    }

    private void showEmpty(String msg) {
        if (mEmptyView != null) {
            mEmptyView.setText(msg);
            mEmptyView.setVisibility(View.VISIBLE);
        }
        // Hiding the list keeps stale rows from showing next to the message.
        if (mRecycler != null) mRecycler.setVisibility(View.GONE);
    }

    private String currentUserId() {
        // Falls back to the stored LOGIN_ID when the in-memory user name is blank. The result is
        // never null, so it can go straight into the request parameters.
        String id = Utils.userName;
        if (id == null || id.isEmpty()) {
            try { id = AppData.getData(getApplicationContext(), "LOGIN_ID"); }
            catch (Exception ignored) {}
        }
        return id == null ? "" : id;
    }

    // ────────────────────────────────────────────────────────────────────
    // 2. 목록에 없는 앱 요청 등록
    // ────────────────────────────────────────────────────────────────────
    private void submitRequest() {
        if (mRequestInput == null) return;
        // Text is trimmed, so input made only of whitespace gets the enter-name toast and no
        // request.
        String name = mRequestInput.getText().toString().trim();
        if (name.isEmpty()) {
            Toast.makeText(this, R.string.appstore_msg_enter_name, Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            // The device's ANDROID_ID is sent as appid. A null value becomes an empty string,
            // because the parameter map is filled unconditionally.
            String appid = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            HttpCall hc = new HttpCall();
            hc.setMethodtype(HttpCall.POST);
            hc.setUrl(Utils.BASE_URL + Utils.URL_APPSTORE_REQUEST);
            HashMap<String, String> params = new HashMap<>();
            params.put("username", currentUserId());
            params.put("app_name", name);
            params.put("appid", appid == null ? "" : appid);
            hc.setParams(params);

            final HttpRequest req = new HttpRequest() {
                @Override
                public void onResponse(String r) {
                    super.onResponse(r);
                    runOnUiThread(() -> {
                        try {
                            // Status 200 picks the duplicate or done message from the duplicated
                            // flag and clears the input. Any other status appends the server
                            // message. A null or unparsable body throws and shows the generic
                            // failure toast.
                            JSONObject jo = new JSONObject(r);
                            int st = jo.optInt("status", 0);
                            if (st == 200) {
                                boolean dup = jo.optBoolean("duplicated", false);
                                Toast.makeText(AppStoreActivity.this,
                                    dup ? getString(R.string.appstore_msg_req_dup) : getString(R.string.appstore_msg_req_done),
                                    Toast.LENGTH_LONG).show();
                                if (mRequestInput != null) mRequestInput.setText("");
                            } else {
                                Toast.makeText(AppStoreActivity.this,
                                    getString(R.string.appstore_msg_req_fail) + ": " + jo.optString("message", ""),
                                    Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            Toast.makeText(AppStoreActivity.this, R.string.appstore_msg_req_fail, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            };
            req.execute(hc);
        } catch (Exception e) {
            Toast.makeText(this, getString(R.string.appstore_msg_req_fail), Toast.LENGTH_SHORT).show();
        }
    }

    // ─────────────────────────────────────────────────────────────────────
    // 3. HttpURLConnection 으로 APK 직접 수신 → PackageInstaller Session 으로 설치
    // ─────────────────────────────────────────────────────────────────────

    /**
     * 이 앱의 DownloadManager 기록 중 완료(STATUS_SUCCESSFUL)가 아닌 행을 모두 제거.
     */
    private void purgeStaleDownloads() {
        try {
            // Removes every recorded download whose status is not successful, that is pending,
            // running, paused or failed. All errors are swallowed so opening the screen never
            // fails here.
            DownloadManager dm = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
            if (dm == null) return;
            DownloadManager.Query q = new DownloadManager.Query();
            Cursor c = dm.query(q);
            if (c == null) return;
            try {
                while (c.moveToNext()) {
                    long id = c.getLong(c.getColumnIndexOrThrow(DownloadManager.COLUMN_ID));
                    int status = c.getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS));
                    if (status != DownloadManager.STATUS_SUCCESSFUL) {
                        dm.remove(id);
                    }
                }
            } finally {
                // The cursor is closed in finally even if a column lookup throws partway through.
                c.close();
            }
        } catch (Throwable ignored) {}
    }

    /**
     * VPN 을 거치지 않는 물리 network 를 찾는다.
     * - 1순위: INTERNET + NOT_VPN + VALIDATED
     * - 2순위: INTERNET + NOT_VPN
     * - 둘 다 못찾으면 null → 기본 라우트 사용.
     */
    private Network findPhysicalNetwork() {
        try {
            ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) return null;
            Network firstNonVpn = null;
            // Networks are checked in getAllNetworks order. The first validated non-VPN internet
            // network returns at once; otherwise the first unvalidated one is kept. Example: VPN,
            // unvalidated Wi-Fi, validated cellular returns cellular; without the cellular entry
            // it returns the Wi-Fi.
            for (Network n : cm.getAllNetworks()) {
                NetworkCapabilities caps = cm.getNetworkCapabilities(n);
                if (caps == null) continue;
                if (!caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) continue;
                if (!caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_VPN)) continue;
                if (caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
                    return n; // 검증된 network 를 우선 채택
                }
                if (firstNonVpn == null) firstNonVpn = n;
            }
            return firstNonVpn;
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * Range header 로 resume 가능한 단일 HTTP 연결 open. 호출자는
     * HTTP 200(전체), 206(부분), 416(Range 넘음, 파일 이미 완전) 상태코드를 모두 처리할 책임.
     */
    private HttpURLConnection openDownloadConnection(String url, boolean preferPhysical, long resumeFrom) throws Exception {
        // With no physical network found, or preferPhysical false, URL.openConnection uses the
        // default route.
        Network physical = preferPhysical ? findPhysicalNetwork() : null;
        int redirectsLimit = 5;
        String currentUrl = url;
        // Each redirect hop uses one of at most five attempts. Five redirects in a row, or a
        // redirect without a Location header, end with the same exception.
        for (int attempt = 0; attempt < redirectsLimit; attempt++) {
            URL u = new URL(currentUrl);
            // Network.openConnection binds the socket to that network, so the request skips
            // whatever default route is active.
            HttpURLConnection conn = (HttpURLConnection) (physical != null ? physical.openConnection(u) : u.openConnection());
            // Redirects are followed by hand so every hop goes through the same chosen network and
            // carries the Range header again.
            conn.setInstanceFollowRedirects(false);
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(25000);
            conn.setRequestMethod("GET");
            // Identity encoding keeps the body bytes equal to the file bytes, so Content-Length,
            // the Range offset and the .part length all count the same thing.
            conn.setRequestProperty("Accept-Encoding", "identity");
            conn.setRequestProperty("Connection", "keep-alive");
            if (resumeFrom > 0) {
                // Open-ended range from the current .part length to the end. Example: a
                // 1,048,576-byte part asks for bytes=1048576-.
                conn.setRequestProperty("Range", "bytes=" + resumeFrom + "-");
            }
            int code;
            try {
                conn.connect();
                code = conn.getResponseCode();
            } catch (Exception e) {
                // A failed connect or status read releases the connection before the exception
                // reaches the caller's retry logic.
                conn.disconnect();
                throw e;
            }
            if (code == 301 || code == 302 || code == 303 || code == 307 || code == 308) {
                String loc = conn.getHeaderField("Location");
                conn.disconnect();
                if (loc == null || loc.isEmpty()) break;
                // The Location value is resolved against the current URL, so a relative redirect
                // keeps the current host.
                currentUrl = new URL(u, loc).toString();
                continue;
            }
            // Every non-redirect code is returned, errors included, with the connection open; the
            // caller inspects the code and disconnects.
            return conn;
        }
        throw new Exception("Too many redirects");
    }

    /**
     * 주어진 URL 을 여러 호스트 base 로 자동 폴백해서 시도할 후보 리스트를 구성.
     * APK URL path 가 "/upload/download/..." 로 시작하면 BASE_URL + 명시된 mirror 들을 추가.
     */
    private List<String> buildCandidateDownloadUrls(String primaryUrl) {
        List<String> out = new ArrayList<>();
        // The primary URL is always tried first. Mirror candidates are added only for the upload
        // download path, and a candidate equal to an earlier one is skipped.
        if (primaryUrl != null && !primaryUrl.isEmpty()) out.add(primaryUrl);
        try {
            Uri u = Uri.parse(primaryUrl);
            // The encoded path keeps percent escapes as they are, so the path appended to each
            // base matches the primary request.
            String path = u.getEncodedPath();
            if (path != null && path.startsWith("/upload/download/")) {
                String[] bases = new String[] {
                    Utils.BASE_URL,
                    "https://mirror1.example/",
                    "https://mirror2.example/",
                    "https://mirror3.example/"
                };
                for (String b : bases) {
                    if (b == null || b.isEmpty()) continue;
                    // The trailing slash is trimmed because the path already starts with a slash,
                    // which avoids a double slash.
                    String bb = b.endsWith("/") ? b.substring(0, b.length() - 1) : b;
                    String candidate = bb + path;
                    if (!out.contains(candidate)) out.add(candidate);
                }
            }
        } catch (Throwable ignored) {}
        return out;
    }

    /** 다운로드 및 Session 설치 동안 화면 꺼짐을 방지하기 위한 플래그 관리. */
    private void setKeepScreenOn(final boolean on) {
        // Posting makes this callable from the worker, because window flags are changed on the UI
        // thread. After destroy the post does nothing.
        mUiHandler.post(() -> {
            if (mDestroyed.get()) return;
            try {
                if (on) getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                else getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            } catch (Throwable ignored) {}
        });
    }

    private void startDownload(final AppItem item, final int position) {
        // 1) Android 8+ 의 "출처 불명 앱 설치 허용" 화이트리스트 체크
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Without permission to install from this source, the settings page for this package
            // opens and the tap ends. mIsBusy has not been taken yet, so there is nothing to
            // release, and the user taps again after granting.
            if (!getPackageManager().canRequestPackageInstalls()) {
                Toast.makeText(this, R.string.appstore_msg_allow_unknown, Toast.LENGTH_LONG).show();
                try {
                    Intent i = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                            Uri.parse("package:" + getPackageName()));
                    startActivity(i);
                } catch (Exception ignored) {}
                return;
            }
        }

        // 2) downgrade 방어: 현재 설치 versionCode 가 같거나 높으면 재설치 불필요
        if (isInstalledAtLeast(item.packageName, item.versionCode)) {
            Toast.makeText(this, R.string.appstore_msg_err_downgrade, Toast.LENGTH_SHORT).show();
            // The refresh moves the row to its installed state and deletes cached files.
            refreshReadyStatesAndUi();
            return;
        }

        // 3) 동시 다운로드 방지
        if (!mIsBusy.compareAndSet(false, true)) {
            Toast.makeText(this, R.string.appstore_msg_already_downloading, Toast.LENGTH_SHORT).show();
            return;
        }

        File expectedFile = getExpectedFile(item);

        // 4) 이전에 동일 파일이 이미 성공적으로 다운로드 되어 있으면 재다운로드 생략하고 바로 설치
        if (expectedFile.exists() && item.apkSize > 0 && expectedFile.length() == item.apkSize) {
            android.util.Log.i(TAG, "Reusing already downloaded file: " + expectedFile.getName()
                    + " (" + expectedFile.length() + " B)");
            // The reuse path skips the network and jumps to 100 percent with the preparing text.
            // prepareAndInstallOnWorker's finally later clears the busy flag.
            item.inProgress = true;
            item.progressPercent = 100;
            item.statusText = getString(R.string.appstore_status_preparing);
            mAdapter.notifyItemChanged(position);
            setKeepScreenOn(true);
            mWorker.execute(() -> prepareAndInstallOnWorker(expectedFile, item, position));
            return;
        }
        // 5) partial(.part) 가 전체보다 작으면 그 지점부터 이어받도록 초기 진행률 표시
        File partFile = new File(expectedFile.getParentFile(), expectedFile.getName() + ".part");
        // Only a .part shorter than apkSize counts here; larger or equal ones show 0 and are
        // handled in the worker. Example: with apkSize 10,000,000 and a 2,500,000-byte part, the
        // row starts at 25 percent.
        long meaningfulPartial = partFile.exists() && item.apkSize > 0 && partFile.length() < item.apkSize
                ? partFile.length() : 0;
        int initialPercent = meaningfulPartial > 0 && item.apkSize > 0
                ? (int) (meaningfulPartial * 100L / item.apkSize) : 0;
        item.inProgress = true;
        item.progressPercent = initialPercent;
        item.bytesSoFar = meaningfulPartial;
        item.statusText = meaningfulPartial > 0
                ? getString(R.string.appstore_status_downloading, initialPercent,
                  formatSize(meaningfulPartial), formatSize(item.apkSize))
                : getString(R.string.appstore_status_starting);
        mAdapter.notifyItemChanged(position);
        setKeepScreenOn(true);

        // The position captured at bind time is passed along and used for every later row redraw
        // of this job.
        mWorker.execute(() -> downloadAndInstallOnWorker(item, position));
    }

    /** Worker thread 에서 호출 — UI thread 로 post 하여 연관 row 갱신. */
    private void updateItemProgressUi(final AppItem item, final int position,
                                      final int percent, final String status, final boolean inProgress) {
        // Checked once before posting and again inside the post, because the activity can be
        // destroyed between the two.
        if (mDestroyed.get()) return;
        mUiHandler.post(() -> {
            if (mDestroyed.get()) return;
            // position 이 현재 목록 범위 안에 있는지 안전 체크 (목록이 refresh 됐을 수 있음)
            item.progressPercent = percent;
            item.statusText = status;
            item.inProgress = inProgress;
            // Fields are updated on the item even when the position is out of range; only the
            // redraw is skipped.
            if (mAdapter != null && position >= 0 && position < mApps.size()) {
                mAdapter.notifyItemChanged(position);
            }
        });
    }

    /** .part 를 최종 파일로 rename (fallback: 복사) — partial 사이즈가 일치했을 때 호출. */
    private void promotePartToFinal(File partFile, File finalFile, byte[] buf) throws Exception {
        // The old final file is removed first so renameTo never has to replace a file. If the
        // rename fails, a copy through the caller's buffer is made, and the .part is deleted only
        // after the copy completes without throwing.
        if (finalFile.exists()) finalFile.delete();
        if (!partFile.renameTo(finalFile)) {
            try (FileInputStream in = new FileInputStream(partFile);
                 FileOutputStream out = new FileOutputStream(finalFile)) {
                int n;
                while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
            }
            partFile.delete();
        }
    }

    /**
     * Worker thread — HttpURLConnection 직접 다운로드 (DownloadManager 미사용).
     *
     * 설계 원칙:
     * - .part 누적 + Range resume 로 re-do 는 전체폭이 아니라 interrupt 된
     *   segment 만 재전송된다.
     * - 실패할 때마다 physical network / 기본 라우트를 번갈아 쓰고, 2회 실패마다 다음 URL 후보로 교대.
     * - 진행중 무응답 시 소켓 timeout 으로 재시도.
     * - 실패 시 600ms 대기 후 계속.
     */
    private void downloadAndInstallOnWorker(final AppItem item, final int position) {
        File finalFile = getExpectedFile(item);
        File parentDir = finalFile.getParentFile();
        if (parentDir != null && !parentDir.exists()) parentDir.mkdirs();
        File partFile = new File(parentDir, finalFile.getName() + ".part");

        try {
            // (1) 잔존 찌꺼기 / 이전 바이트 레이스 상태 정리
            if (finalFile.exists() && (item.apkSize <= 0 || finalFile.length() != item.apkSize)) {
                finalFile.delete();
            }
            if (partFile.exists() && item.apkSize > 0 && partFile.length() > item.apkSize) {
                partFile.delete();
            }
            final byte[] buf = new byte[64 * 1024];

            // A .part that is already exactly apkSize bytes is promoted without any network
            // traffic.
            if (partFile.exists() && item.apkSize > 0 && partFile.length() == item.apkSize) {
                promotePartToFinal(partFile, finalFile, buf);
            }

            // direct means a verified final file is in place. When it is already true, the retry
            // loop is skipped entirely.
            boolean direct = finalFile.exists() && item.apkSize > 0 && finalFile.length() == item.apkSize;

            List<String> candidates = buildCandidateDownloadUrls(item.apkUrl);
            // The loop ends on success, after eight consecutive counted errors, after forty
            // segments, or on cancellation. The segment cap also bounds 416 responses, which do
            // not count as errors.
            final int maxErrorRetries = 8;
            int errorCount = 0;
            int segmentCount = 0;
            Exception lastErr = null;
            // resume 완성 시도 - 안정적 wall-clock dead-line 은 쓰지 않고
            // 에러 횟수 기반으로 계속 진행.
            while (!direct && errorCount < maxErrorRetries && segmentCount < 40) {
                if (mDestroyed.get()) throw new Exception("Cancelled");
                // The resume offset is the byte count already on disk, so each segment continues
                // exactly where the last one stopped.
                long resumeFrom = partFile.exists() ? partFile.length() : 0L;
                if (item.apkSize > 0 && resumeFrom > item.apkSize) {
                    partFile.delete();
                    resumeFrom = 0;
                }
                if (item.apkSize > 0 && resumeFrom == item.apkSize) {
                    promotePartToFinal(partFile, finalFile, buf);
                    direct = true;
                    break;
                }
                // Route and URL rotate with the error count. 0: physical route, candidate 0. 1:
                // default route, candidate 0. 2: physical route, candidate 1. 3: default route,
                // candidate 1. With three candidates, count 6 wraps back to candidate 0.
                boolean preferPhysical = (errorCount % 2 == 0);
                String url = candidates.get((errorCount / 2) % candidates.size());
                segmentCount++;
                android.util.Log.i(TAG, "Direct DL seg=" + segmentCount
                        + " errCnt=" + errorCount
                        + " phys=" + preferPhysical + " offset=" + resumeFrom + " url=" + url);

                HttpURLConnection conn = null;
                long readInSegment = 0L;
                try {
                    conn = openDownloadConnection(url, preferPhysical, resumeFrom);
                    // Returns the code already read inside openDownloadConnection.
                    int code = conn.getResponseCode();
                    long total = item.apkSize;
                    // Resuming requires the server to honour Range with 206. A 200 response to a
                    // ranged request carries the whole file, so resumeFrom is reset and the .part
                    // is rewritten from the start (append false).
                    boolean resumed = (resumeFrom > 0 && code == 206);
                    if (resumed) {
                        if (total <= 0) {
                            long len = conn.getContentLengthLong();
                            // When apkSize is unknown, the total is the offset plus the remaining
                            // length. Example: 3,000,000 already on disk plus 7,000,000 remaining
                            // gives 10,000,000.
                            if (len > 0) total = resumeFrom + len;
                        }
                    } else if (code == 200) {
                        // getContentLengthLong returns -1 when the length is unknown. The total
                        // then stays at zero or below, and the percentage shows 0.
                        if (total <= 0) total = conn.getContentLengthLong();
                        resumeFrom = 0;
                    } else if (code == 416) {
                        // Range 범위가 넘었다면 부분 파일이 이미 전체 바이트를 가진 상태일 수 있음 — 초기화 후 재시도
                        partFile.delete();
                        // After the stale .part is deleted, the next segment starts from zero
                        // immediately, with no sleep and no error count.
                        if (conn != null) try { conn.disconnect(); } catch (Throwable ignored) {}
                        continue;
                    } else {
                        // Other codes, 4xx and 5xx included, go to the catch block and count
                        // toward the route and URL rotation.
                        throw new Exception("HTTP " + code);
                    }
                    try (InputStream in = conn.getInputStream();
                         FileOutputStream out = new FileOutputStream(partFile, resumed)) {
                        long bytesSoFar = resumeFrom;
                        long totalReadInThisConn = 0;
                        long lastUiMs = 0;
                        int n;
                        while ((n = in.read(buf)) > 0) {
                            if (mDestroyed.get()) {
                                // Bytes written so far are synced before cancelling, so a later
                                // attempt can resume from them.
                                out.getFD().sync();
                                throw new Exception("Cancelled");
                            }
                            out.write(buf, 0, n);
                            readInSegment += n;
                            totalReadInThisConn += n;
                            bytesSoFar = resumeFrom + totalReadInThisConn;
                            long now = SystemClock.elapsedRealtime();
                            // Redraws are throttled to one per 200 ms, while every buffer read is
                            // still written to disk.
                            if (now - lastUiMs < 200) continue;
                            lastUiMs = now;
                            int percent = total > 0 ? (int) (bytesSoFar * 100L / total) : 0;
                            // The display is capped at 99 until the last byte arrives, so 100
                            // appears only after the size check passes. Example: a total of
                            // 1,000,000 with 995,000 bytes read shows 99.
                            if (percent > 99 && bytesSoFar < total) percent = 99;
                            updateItemProgressUi(item, position, percent,
                                getString(R.string.appstore_status_downloading, percent,
                                         formatSize(bytesSoFar), formatSize(total)), true);
                        }
                        // Synced after the stream ends, so the length check below reads what is
                        // actually on disk.
                        out.getFD().sync();
                    } finally {
                        if (conn != null) { try { conn.disconnect(); } catch (Throwable ignored2) {} }
                        // Nulling the connection keeps the catch block from disconnecting it a
                        // second time.
                        conn = null;
                    }
                    long partLen = partFile.length();
                    // An early close by the server lands here as a short file. It is thrown into
                    // the retry path with its bytes kept, so the next segment resumes from
                    // partLen. With apkSize unknown, any positive length is accepted.
                    if (partLen <= 0 || item.apkSize > 0 && partLen != item.apkSize) {
                        throw new Exception("Incomplete size: " + partLen + " / " + item.apkSize);
                    }
                    promotePartToFinal(partFile, finalFile, buf);
                    direct = true;
                    break;
                } catch (Exception e) {
                    lastErr = e;
                    android.util.Log.w(TAG, "Direct DL seg " + segmentCount + " interrupted (read=" + readInSegment + "B, totalPart="
                            + (partFile.exists() ? partFile.length() : 0L) + "B): " + e.getMessage());
                    // Cancellation leaves the loop at once. The failure branch below still runs,
                    // but its row update returns early because mDestroyed is set.
                    if (mDestroyed.get()) {
                        if (conn != null) try { conn.disconnect(); } catch (Throwable ignored3) {}
                        break;
                    }
                    // 세그먼트에서 최소 128KB 라도 진행했으면 에러 카운트 reset (장애 아니라 단순 끊김으로 취급)
                    if (readInSegment >= 128 * 1024) errorCount = 0; else errorCount++;
                    // 소량 대기 후 재시도
                    try { Thread.sleep(600); } catch (InterruptedException ignored) {}
                    // Also releases a connection that failed before the inner try took ownership
                    // of it.
                    if (conn != null) try { conn.disconnect(); } catch (Throwable ignored4) {}
                }
            }

            if (!direct) {
                // The last recorded error message becomes the visible failure reason; without one,
                // a generic network message is used.
                final String msg = (lastErr != null && lastErr.getMessage() != null)
                        ? lastErr.getMessage() : "network error";
                // Busy and screen-on are released before the UI update is posted, so the user can
                // retry as soon as the failure appears.
                mIsBusy.set(false);
                setKeepScreenOn(false);
                updateItemProgressUi(item, position, 0, getString(R.string.appstore_status_failed, msg), false);
                mUiHandler.post(() -> Toast.makeText(AppStoreActivity.this,
                        getString(R.string.appstore_status_failed, msg), Toast.LENGTH_LONG).show());
                return;
            }

            // The row is marked as having a complete cached file before install starts; later
            // refreshes recompute this from disk.
            item.downloadedReady = true;
            updateItemProgressUi(item, position, 100,
                getString(R.string.appstore_status_preparing), true);
            // Install runs on this same worker thread, and its finally releases mIsBusy and the
            // screen-on flag.
            prepareAndInstallOnWorker(finalFile, item, position);
        } catch (Throwable t) {
            android.util.Log.e(TAG, "downloadAndInstallOnWorker err", t);
            mIsBusy.set(false);
            setKeepScreenOn(false);
            updateItemProgressUi(item, position, 0, "", false);
            mUiHandler.post(() -> Toast.makeText(AppStoreActivity.this,
                    getString(R.string.appstore_status_failed, String.valueOf(t.getMessage())),
                    Toast.LENGTH_LONG).show());
        }
    }

    /**
     * Worker thread — install trigger.
     * - .apks 면 zip unpack, .apk 면 단일. PackageInstaller Session 으로 설치.
     * - 최종 state 전이는 try/finally 로 한 번만 실행되도록.
     */
    private void prepareAndInstallOnWorker(final File downloaded, final AppItem item, final int position) {
        try {
            // The reuse path can reach here after the file was removed, so its existence is
            // checked again.
            if (downloaded == null || !downloaded.exists()) {
                throw new Exception("File missing");
            }

            List<File> apksToInstall = new ArrayList<>();
            // The file extension, not isSplit, chooses between unpacking a zip of APKs and
            // installing the single file.
            if (downloaded.getName().endsWith(".apks")) {
                File extractDir = new File(getExternalFilesDir(null), "appstore_extract/" + item.packageName);
                // Earlier extraction output for this package is cleared so only APKs from this
                // archive go into the session.
                if (extractDir.exists()) {
                    File[] old = extractDir.listFiles();
                    if (old != null) for (File f : old) f.delete();
                } else {
                    extractDir.mkdirs();
                }
                byte[] buf = new byte[64 * 1024];
                try (ZipInputStream zin = new ZipInputStream(new FileInputStream(downloaded))) {
                    ZipEntry ze;
                    while ((ze = zin.getNextEntry()) != null) {
                        // Only entries ending in .apk are extracted; every other entry is passed
                        // over by getNextEntry.
                        if (ze.isDirectory()) continue;
                        String name = ze.getName();
                        if (name.endsWith(".apk")) {
                            // Only the base name of each entry is kept, so nested paths inside the
                            // archive are flattened into the extraction directory.
                            File outFile = new File(extractDir, new File(name).getName());
                            try (FileOutputStream fos = new FileOutputStream(outFile)) {
                                int len;
                                while ((len = zin.read(buf)) > 0) fos.write(buf, 0, len);
                            }
                            apksToInstall.add(outFile);
                        }
                    }
                }
                // An archive with no APK entries fails with a clear message instead of committing
                // an empty session.
                if (apksToInstall.isEmpty()) throw new Exception("No APK found in package");
            } else {
                apksToInstall.add(downloaded);
            }

            // This returns once the session is committed. The real outcome arrives later as an
            // intent, so the finally below resets the row without knowing whether install
            // succeeded.
            installViaPackageInstallerSession(apksToInstall, item.packageName, downloaded);
        } catch (Throwable t) {
            android.util.Log.e(TAG, "prepareAndInstallOnWorker err: " + t.getMessage(), t);
            mUiHandler.post(() -> Toast.makeText(AppStoreActivity.this,
                    getString(R.string.appstore_msg_install_fail, String.valueOf(t.getMessage())),
                    Toast.LENGTH_LONG).show());
        } finally {
            // Runs after success, failure, or a posted fallback, resetting the row to not in
            // progress at 100 percent with empty status text.
            mIsBusy.set(false);
            setKeepScreenOn(false);
            updateItemProgressUi(item, position, 100, "", false);
        }
    }

    /** PackageInstaller Session 설치. 모든 exception — Session 연결 실패 / APK 파싱 실패 / IO 에러 를 커버. */
    private void installViaPackageInstallerSession(List<File> files, String targetPkg, File source) throws Exception {
        int sessionId = -1;
        PackageInstaller.Session session = null;
        try {
            PackageInstaller installer = getPackageManager().getPackageInstaller();
            // Full install mode with the target package set, so the session is tied to that
            // package.
            PackageInstaller.SessionParams params = new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL);
            if (targetPkg != null && !targetPkg.isEmpty()) {
                params.setAppPackageName(targetPkg);
            }
            sessionId = installer.createSession(params);
            session = installer.openSession(sessionId);
            byte[] buf = new byte[64 * 1024];
            for (File f : files) {
                // Each APK is written under its own base name with its exact length and fsynced
                // before the stream closes, as the session requires all data to be persisted
                // before commit.
                try (OutputStream out = session.openWrite(f.getName(), 0, f.length());
                     FileInputStream in = new FileInputStream(f)) {
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        out.write(buf, 0, n);
                    }
                    session.fsync(out);
                }
            }

            // The result intent points back at this activity with a custom action and the target
            // package as an extra. handleInstallResult recognises it by that action.
            Intent broadcastIntent = new Intent(this, AppStoreActivity.class);
            broadcastIntent.setAction("TITAN_INSTALL_RESULT");
            broadcastIntent.putExtra("target_package", targetPkg);

            // Using the session id as the request code gives each session its own PendingIntent.
            // FLAG_MUTABLE on S and later lets the installer fill in the status extras.
            int flags = PendingIntent.FLAG_UPDATE_CURRENT;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                flags |= PendingIntent.FLAG_MUTABLE;
            }
            PendingIntent pi = PendingIntent.getActivity(this, sessionId, broadcastIntent, flags);
            // commit returns immediately; the installer later sends the status, or a confirmation
            // request, through the PendingIntent.
            session.commit(pi.getIntentSender());
            android.util.Log.i(TAG, "Session " + sessionId + " committed for " + targetPkg + " (" + files.size() + " files)");
        } catch (Exception e) {
            // Session 이 열린 상태로 남으면 차후 installer session 을 leak 하므로 abandon
            if (sessionId > 0) {
                // Session ids from createSession are positive, so the -1 start value means no
                // session exists to abandon.
                try { getPackageManager().getPackageInstaller().abandonSession(sessionId); } catch (Exception ignored) {}
            }
            // Only a single plain .apk falls back to the system installer screen. It is posted to
            // the UI thread, and returning normally makes the caller treat the step as done.
            if (files.size() == 1 && source != null && source.getName().endsWith(".apk")) {
                mUiHandler.post(() -> installSingleApkFallback(source));
                return;
            }
            throw e;
        } finally {
            // The session handle is closed on both the commit and the failure path.
            if (session != null) try { session.close(); } catch (Exception ignored) {}
        }
    }

    /** PackageInstaller 사용이 실패했을 때 ACTION_VIEW 설치 intent 로 폴백. */
    private void installSingleApkFallback(File file) {
        try {
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // On N and later a content URI from FileProvider is used, because passing a file
                // URI to another app throws there.
                uri = FileProvider.getUriForFile(AppStoreActivity.this, AUTHORITY, file);
            } else {
                uri = Uri.fromFile(file);
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            // The read grant lets the package installer open the content URI, and NEW_TASK
            // launches it in its own task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(AppStoreActivity.this,
                getString(R.string.appstore_msg_install_fail, String.valueOf(e.getMessage())),
                Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest intent for any later recreation.
        setIntent(intent);
        handleInstallResult(intent);
    }

    private void handleInstallResult(Intent intent) {
        // Only the custom install-result action is handled; ordinary launches return here.
        if (intent == null || !"TITAN_INSTALL_RESULT".equals(intent.getAction())) return;
        // The default of -999 matches no branch below, so an intent without a status is logged and
        // then ignored.
        int status = intent.getIntExtra(PackageInstaller.EXTRA_STATUS, -999);
        String msg = intent.getStringExtra(PackageInstaller.EXTRA_STATUS_MESSAGE);
        android.util.Log.i(TAG, "handleInstallResult: status=" + status + " msg=" + msg);
        // Clearing the action stops the same intent from being handled again if the activity is
        // recreated and reads getIntent in onCreate.
        intent.setAction("");

        // A pending-user-action status carries the system confirmation screen, which is launched
        // here. Its final result arrives as another intent through this same path.
        if (status == PackageInstaller.STATUS_PENDING_USER_ACTION) {
            Intent confirm = intent.getParcelableExtra(Intent.EXTRA_INTENT);
            if (confirm != null) {
                confirm.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(confirm);
            }
        } else if (status == PackageInstaller.STATUS_SUCCESS) {
            Toast.makeText(this, R.string.appstore_msg_install_done, Toast.LENGTH_SHORT).show();
            refreshReadyStatesAndUi();
        } else if (status > 0) {
            String displayMsg = msg != null ? msg : String.valueOf(status);
            if (msg != null && msg.contains("DOWNGRADE")) {
                Toast.makeText(this, R.string.appstore_msg_err_downgrade, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(this, getString(R.string.appstore_msg_install_fail, displayMsg), Toast.LENGTH_LONG).show();
            }
            refreshReadyStatesAndUi();
        }
    }

    private String formatSize(long bytes) {
        // Zero or negative sizes, including an unknown apkSize, show a dash.
        if (bytes <= 0) return "-";
        // Uses 1024-based megabytes. Example: 5,242,880 bytes gives 5.0 MB. String.format uses the
        // default locale, so the decimal separator can vary.
        double mb = bytes / 1024.0 / 1024.0;
        return String.format("%.1f MB", mb);
    }

    // ────────────────────────────────────────────────────────────────────
    // RecyclerView.Adapter
    // ────────────────────────────────────────────────────────────────────
    private class AppAdapter extends RecyclerView.Adapter<AppAdapter.VH> {

        @Override
        public VH onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_app_store, parent, false);
            return new VH(v);
        }

        private void applyBtnColor(Button btn, int color) {
            // Tinting keeps the button's shape. If it throws, a plain background color is applied
            // instead.
            try {
                ColorStateList csl = ColorStateList.valueOf(color);
                btn.setBackgroundTintList(csl);
            } catch (Throwable ignored2) {
                btn.setBackgroundColor(color);
            }
        }

        @Override
        public void onBindViewHolder(VH h, int position) {
            // Binding reads mApps by position, so mApps must be changed only on the UI thread
            // together with a notify call.
            AppItem item = mApps.get(position);
            h.tvName.setText(item.displayName);
            h.tvVersion.setText("v " + item.versionName);
            h.tvSize.setText(formatSize(item.apkSize));
            h.tvPackage.setText(item.packageName);

            // 진행 중(listener 가 최신 percent 로 갱신한 경우)
            if (item.inProgress) {
                // While in progress the button is disabled and shows progress text. The listener
                // from an earlier bind is left in place, but it cannot fire on a disabled button.
                h.btn.setEnabled(false);
                h.btn.setText(R.string.appstore_btn_processing);
                applyBtnColor(h.btn, 0xFF9EA6B8);
                if (h.progressBox != null) h.progressBox.setVisibility(View.VISIBLE);
                if (h.tvStatus != null) h.tvStatus.setText(item.statusText);
                if (h.progress != null) h.progress.setProgress(item.progressPercent);
                return;
            }

            // 여기부터는 inProgress == false. 진행 관련 뷰 숨기기
            if (h.progressBox != null) h.progressBox.setVisibility(View.GONE);

            // The listener captures this bind's item and position, and startDownload uses that
            // position for every later row update.
            h.btn.setOnClickListener(v -> startDownload(item, position));
            try {
                PackageManager pm = getPackageManager();
                // getPackageInfo throws when the package is not installed, so the catch block
                // below is the normal path for apps that are not yet on the device.
                PackageInfo pi = pm.getPackageInfo(item.packageName, 0);
                long installed = PackageInfoCompat.getLongVersionCode(pi);
                if (installed >= item.versionCode) {
                    h.btn.setText(R.string.appstore_btn_installed);
                    h.btn.setEnabled(false);
                    applyBtnColor(h.btn, 0xFFB0B8C9);
                } else if (item.downloadedReady) {
                    // 이미 캐시된 APK 가 있다 — 실제 "설치 버튼" UX 를 보여준다.
                    // 눌러서 startDownload() 가 재다운로드 없이 바로 PackageInstaller session 트리거.
                    h.btn.setText(R.string.appstore_btn_install_ready);
                    applyBtnColor(h.btn, 0xFF1976D2);   // 강조된 파랑 — tap 가능한 primary 액션 신호
                    h.btn.setEnabled(true);
                } else {
                    // 구버전이 설치되어 있고 캐시 파일도 없는 상태 — 업데이트 버튼.
                    h.btn.setText(R.string.appstore_btn_update);
                    applyBtnColor(h.btn, 0xFF4A35D7);
                    h.btn.setEnabled(true);
                }
            } catch (Throwable ignored) {
                // Not installed: the install-ready label appears when a verified cache file
                // exists; otherwise the plain install label.
                if (item.downloadedReady) {
                    h.btn.setText(R.string.appstore_btn_install_ready);
                    applyBtnColor(h.btn, 0xFF1976D2);
                } else {
                    h.btn.setText(R.string.appstore_btn_install);
                    applyBtnColor(h.btn, 0xFF2E7D32);
                }
                h.btn.setEnabled(true);
            }
        }

        @Override
        public int getItemCount() { return mApps.size(); }

        class VH extends RecyclerView.ViewHolder {
            /**
             * Views are found once per holder. Bind null-checks tvStatus, progress and
             * progressBox, but uses the name, version, size, package and button views directly.
             */
            TextView tvName, tvVersion, tvSize, tvPackage, tvStatus;
            Button btn;
            ProgressBar progress;
            View progressBox;
            VH(View v) {
                super(v);
                tvName = v.findViewById(R.id.app_item_name);
                tvVersion = v.findViewById(R.id.app_item_version);
                tvSize = v.findViewById(R.id.app_item_size);
                tvPackage = v.findViewById(R.id.app_item_package);
                btn = v.findViewById(R.id.app_item_btn);
                tvStatus = v.findViewById(R.id.app_item_status);
                progress = v.findViewById(R.id.app_item_progress);
                progressBox = v.findViewById(R.id.app_item_progress_box);
            }
        }
    }
}
