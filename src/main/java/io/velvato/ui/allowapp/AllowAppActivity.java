/*
 * Lists launchable apps with a checkbox each so the user can choose which ones are excluded,
 * keeping the excluded ones as rows in SQLiteDBHelper. A row means the app is not allowed.
 * onCreate shows a loading dialog, and 200 ms after every onResume initRecyclerView rebuilds the
 * shared Utils.appList from the package manager and the stored rows, sorts it, attaches an
 * AllowAppAdapter and hides the dialog. The select-all button rewrites every row at once, and the
 * search box filters the adapter in place.
 */
package io.velvato.ui.allowapp;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.blinkt.openvpn.utils.Apps;
import io.velvato.R;
import io.velvato.sqlite.SQLiteDBHelper;
import io.velvato.ui.BaseActvity;
import io.velvato.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AllowAppActivity extends BaseActvity {

    private AllowAppAdapter allowAppAdapter;
    SQLiteDBHelper helper;
    private TextView tvSelect;
    Handler handler = new Handler();
    /**
     * When true, the next tap of the select button allows every app; initRecyclerView sets it from
     * the current exclusions and selectApp flips it after each tap.
     */
    private boolean isSelect = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_allow_app);

        showLoding();

        initUI();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Rebuilds the list on each resume, so changes made elsewhere to the stored rows or
        // installed apps are picked up.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                initRecyclerView();
            }
        },200);
    }

    public void showLoding() {
        loading.show();
    }

    public void hideLoding() {
        loading.dismiss();
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_allow_app;
    }

    @Override
    protected Context getContext() {
        return this;
    }

    void initUI() {
        tvSelect = findViewById(R.id.tv_select_all);
        tvSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectApp();
            }
        });

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        EditText editText = findViewById(R.id.et_search);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                allowAppAdapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void selectApp() {
        // Allowing all means deleting every stored row. Excluding all clears the rows and saves
        // one row per app in the list.
        if (isSelect) {
            for (int i = 0; i < Utils.appList.size(); i++) {
                Utils.appList.get(i).setAllowed(true);
            }
            helper.deleteAllApps();
            tvSelect.setText(getString(R.string.str_deselect));
        } else {
            helper.deleteAllApps();
            for (int i = 0; i < Utils.appList.size(); i++) {
                Utils.appList.get(i).setAllowed(false);
                helper.saveAllowedApp(Utils.appList.get(i));
            }
            tvSelect.setText(getString(R.string.str_select_all));
        }

        allowAppAdapter.notifyDataSetChanged();

        isSelect = !isSelect;
    }

    void initRecyclerView() {
        // Rebuilt from scratch each time; the adapter created below holds this same list object.
        Utils.appList = new ArrayList<>();
        helper = new SQLiteDBHelper(getApplicationContext());

        Utils.allowedAppList = helper.getALlApps();

        final PackageManager pm = getPackageManager();
        //get a list of launchable apps.
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

        // An app with several launcher activities yields one entry per activity.
        List<ResolveInfo> appInfoList = pm.queryIntentActivities(mainIntent, PackageManager.GET_META_DATA);

        String AppName;
        Drawable AppIcon;
        boolean Allow;
        int excludedCount = 0;

        for (ResolveInfo info : appInfoList) {
            AppIcon = info.loadIcon(pm);
            AppName = info.loadLabel(pm).toString();
            Allow = true;

            // An app with an empty label is skipped; the scan goes on with the next one.
            if (AppName.equals("")) continue;

            // An app counts as excluded only when both its package name and its label match a
            // stored row. excludedCount counts these excluded apps.
            if (Utils.allowedAppList != null) {
                for (int j = 0; j < Utils.allowedAppList.size(); j++) {
                    if (info.activityInfo.packageName.equals(Utils.allowedAppList.get(j).getPackageName()) && AppName.equals(Utils.allowedAppList.get(j).getName())) {
                        Allow = false;
                        excludedCount++;
                        break;
                    }
                }
            }

            Utils.appList.add(new Apps(AppName, AppIcon, info.activityInfo.packageName, Allow));
        }

        // The label depends on whether any app is still allowed. With 10 apps and 3 excluded, 10 >
        // 3 gives "deselect" and isSelect false, so the next tap excludes all. With 4 apps and 4
        // excluded, it gives "select all".
        if (Utils.appList.size() > excludedCount) {
            tvSelect.setText(getString(R.string.str_deselect));
            isSelect = false;
        } else {
            tvSelect.setText(getString(R.string.str_select_all));
            isSelect = true;
        }

        // String.compareTo is case-sensitive, so "Zoom" sorts before "apple".
        Collections.sort(Utils.appList, new Comparator<Apps>() {
            @Override
            public int compare(Apps app1, Apps app2) {
                return app1.getName().compareTo(app2.getName());
            }
        });

        allowAppAdapter = new AllowAppAdapter(Utils.appList, getApplicationContext(),
                new AllowAppAdapter.OnServerClickListener() {
                    @Override
                    public void onItemClick(Apps data) {

                    }
                });
        RecyclerView goVpnRecyclerView = findViewById(R.id.rv_apps);
        goVpnRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        goVpnRecyclerView.setAdapter(allowAppAdapter);
        allowAppAdapter.notifyDataSetChanged();

        hideLoding();
    }

    private boolean isSystemPackage(ResolveInfo resolveInfo) {
        // Tests the FLAG_SYSTEM bit of the owning application's flags.
        return ((resolveInfo.activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0);
    }
}
