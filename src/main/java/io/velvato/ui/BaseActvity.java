package io.velvato.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

import io.velvato.R;
import io.velvato.adapter.data.VpnServerItem;
import io.velvato.ui.model.Notice;
import io.velvato.utils.AppData;
import io.velvato.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of every screen: sets the layout, binds the views through the screen's *_ViewBinding and
 * keeps the shared header (back, menu, title), the loading dialog and the server helpers.
 */
public abstract class BaseActvity extends AppCompatActivity {

    protected final String TAG = getClass().getSimpleName();

    protected Context mContext;

    protected ProgressDialog loading;

    /**
     * Bound by BaseActvity_ViewBinding; each stays null when the layout has no such view.
     */
    ImageButton btnBack;
    ImageButton btnMenu;
    TextView text_title;

    /**
     * 0 means the screen sets its own content view after super.onCreate.
     */
    protected abstract int getLayoutResourceId();

    protected abstract Context getContext();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getLayoutResourceId() != 0) {
            setContentView(getLayoutResourceId());
        }
        // The layout's toolbar becomes the support action bar; its own title view shows the title.
        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        ButterKnife.bind(this);
        mContext = getContext();
        loading = new ProgressDialog(this);
    }

    protected void onClickBack() {
        finish();
    }

    protected void setBackButtonEnabled(boolean enabled) {
        if (btnBack != null) {
            btnBack.setVisibility(enabled ? View.VISIBLE : View.GONE);
        }
    }

    protected void setMenuButtonEnabled(boolean enabled) {
        if (btnMenu != null) {
            btnMenu.setVisibility(enabled ? View.VISIBLE : View.GONE);
        }
    }

    public void setTitle(String title) {
        if (text_title != null) {
            text_title.setText(title);
        }
    }

    /**
     * Replies in a row that could not be read; a screen sets it back to 0 once a reply is read.
     */
    protected int failedReplies;

    /**
     * Called after a reply that could not be read, before moving on to the next server. Once the
     * first server and the five backups have all failed in a row, it tells the user, starts the
     * count again and returns true, so the caller stops resending.
     */
    protected boolean allServersFailed() {
        if (++failedReplies <= 5) {
            return false;
        }
        failedReplies = 0;
        Toast.makeText(this, R.string.text_server_error_alert, Toast.LENGTH_LONG).show();
        return true;
    }

    /**
     * Points Utils.BASE_URL at the backup server for Utils.selectedServerIndex (0 to 4). The
     * callers wrap the index from 4 back to 0 before calling.
     */
    protected void selectServerUrl() {
        switch (Utils.selectedServerIndex) {
            case 0:
                Utils.BASE_URL = Utils.BACKUP_SERVER_URL1;
                break;
            case 1:
                Utils.BASE_URL = Utils.BACKUP_SERVER_URL2;
                break;
            case 2:
                Utils.BASE_URL = Utils.BACKUP_SERVER_URL3;
                break;
            case 3:
                Utils.BASE_URL = Utils.BACKUP_SERVER_URL4;
                break;
            case 4:
                Utils.BASE_URL = Utils.BACKUP_SERVER_URL5;
                break;
        }
    }

    /**
     * The first entry of every server list. Its empty host marks automatic server selection, and
     * active plus in-service keeps the list from labelling it as under maintenance.
     */
    protected VpnServerItem getAutoServer() {
        VpnServerItem item = new VpnServerItem();
        item.setName(getString(R.string.text_auto_server));
        item.setCountry("");
        item.setHostdomain("");
        item.setIsActive(1);
        item.setIsStatus(1);
        return item;
    }

    /**
     * Takes a notice object as the server sends it: "id" and the texts "content_ko",
     * "content_en" and "content_zh". A missing text becomes "".
     */
    protected void setNoticeModel(JSONObject notice) throws JSONException {
        Utils.noticeModel = new Notice(notice.getInt("id"),
                notice.optString("content_ko"),
                notice.optString("content_en"),
                notice.optString("content_zh"));
    }

    /**
     * Remembers that the update offer for this version was declined, so IntroActivity does not
     * offer the same version again.
     */
    protected void setIsUpdate(String version_name, String version_code) {
        AppData.setData(mContext, "IS_UPDATE", "true");
        AppData.setData(mContext, "VERSION_NAME", version_name);
        AppData.setData(mContext, "VERSION_CODE", version_code);
    }
}
