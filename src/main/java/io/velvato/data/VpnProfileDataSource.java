/*
 * Maps each VpnProfile field to one column of a single table and back: toContentValues builds a
 * row from a profile, and fromCursor rebuilds a profile from a row. Enums are stored by their
 * constant name, and the selected apps as one space-separated string. Every query reads
 * ALL_COLUMNS and closes its cursor before returning. Between open() and close(), all calls share
 * one database handle.
 */
package io.velvato.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.UUID;

/**
 * Stores VPN profiles in their own SQLite file. open() must come before any other call; close()
 * may be called more than once. The column names KEY_UUID, KEY_USERNAME and KEY_PASSWORD are also
 * the keys of the profile bundle that VpnProfileControlActivity hands to VpnStateService.
 */
public class VpnProfileDataSource {
    private static final String KEY_ID = "_id";
    public static final String KEY_UUID = "_uuid";
    private static final String KEY_NAME = "name";
    private static final String KEY_GATEWAY = "gateway";
    private static final String KEY_VPN_TYPE = "vpn_type";
    public static final String KEY_USERNAME = "username";
    public static final String KEY_PASSWORD = "password";
    private static final String KEY_MTU = "mtu";
    private static final String KEY_FLAGS = "flags";
    private static final String KEY_SPLIT_TUNNELING = "split_tunneling";
    private static final String KEY_SELECTED_APPS = "selected_apps";
    private static final String KEY_SELECTED_APPS_LIST = "selected_apps_list";

    private static final String DATABASE_NAME = "vpn_profiles.db";
    private static final String TABLE_VPNPROFILE = "vpnprofile";
    /**
     * onUpgrade is empty, so raising this number leaves an existing table as it is.
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * _uuid is UNIQUE NOT NULL, so inserting a second profile with the same UUID fails and
     * insertProfile returns null.
     */
    private static final String DATABASE_CREATE =
            "CREATE TABLE " + TABLE_VPNPROFILE + " (" +
                    KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                    KEY_UUID + " TEXT UNIQUE NOT NULL," +
                    KEY_NAME + " TEXT," +
                    KEY_GATEWAY + " TEXT," +
                    KEY_VPN_TYPE + " TEXT," +
                    KEY_USERNAME + " TEXT," +
                    KEY_PASSWORD + " TEXT," +
                    KEY_MTU + " INTEGER," +
                    KEY_FLAGS + " INTEGER," +
                    KEY_SPLIT_TUNNELING + " INTEGER," +
                    KEY_SELECTED_APPS + " TEXT," +
                    KEY_SELECTED_APPS_LIST + " TEXT" +
                    ");";

    /**
     * fromCursor finds each column by name with getColumnIndexOrThrow, so the order here does not
     * matter, but a column left out makes it throw.
     */
    private static final String[] ALL_COLUMNS = new String[]{
            KEY_ID, KEY_UUID, KEY_NAME, KEY_GATEWAY, KEY_VPN_TYPE, KEY_USERNAME, KEY_PASSWORD,
            KEY_MTU, KEY_FLAGS, KEY_SPLIT_TUNNELING, KEY_SELECTED_APPS, KEY_SELECTED_APPS_LIST,
    };

    private final Context mContext;
    private DatabaseHelper mDbHelper;
    private SQLiteDatabase mDatabase;

    private static class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase database) {
            // Runs only when the database file does not exist yet.
            database.execSQL(DATABASE_CREATE);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    public VpnProfileDataSource(Context context) {
        mContext = context;
    }

    /**
     * A second call keeps the first helper and handle; getWritableDatabase creates the file and
     * table on first use.
     */
    public void open() {
        if (mDbHelper == null) {
            mDbHelper = new DatabaseHelper(mContext);
            mDatabase = mDbHelper.getWritableDatabase();
        }
    }

    /**
     * Both fields are cleared, so a later open() builds a fresh helper, while any query before
     * that throws NullPointerException on the null handle.
     */
    public void close() {
        if (mDbHelper != null) {
            mDbHelper.close();
            mDbHelper = null;
            mDatabase = null;
        }
    }

    /**
     * Stores the profile and sets its id. Returns null when the row could not be inserted.
     */
    public VpnProfile insertProfile(VpnProfile profile) {
        // SQLiteDatabase.insert returns -1 instead of throwing when a constraint such as the
        // unique UUID is broken.
        long insertId = mDatabase.insert(TABLE_VPNPROFILE, null, toContentValues(profile));
        if (insertId == -1) {
            return null;
        }
        // The caller's object is updated and returned, not a copy.
        profile.setId(insertId);
        return profile;
    }

    /**
     * Deletes by row id, so a profile never stored, whose id is -1, matches no row and gives
     * false.
     */
    public boolean deleteVpnProfile(VpnProfile profile) {
        return mDatabase.delete(TABLE_VPNPROFILE, KEY_ID + " = ?",
                new String[]{Long.toString(profile.getId())}) > 0;
    }

    /**
     * Returns null when no profile has the id.
     */
    public VpnProfile getVpnProfile(long id) {
        return queryOne(KEY_ID + " = ?", Long.toString(id));
    }

    /**
     * Returns null when the UUID is null or no profile has it.
     */
    public VpnProfile getVpnProfile(String uuid) {
        if (uuid == null) {
            return null;
        }
        return queryOne(KEY_UUID + " = ?", uuid);
    }

    public List<VpnProfile> getAllVpnProfiles() {
        List<VpnProfile> profiles = new ArrayList<VpnProfile>();
        Cursor cursor = mDatabase.query(TABLE_VPNPROFILE, ALL_COLUMNS, null, null, null, null, null);
        try {
            while (cursor.moveToNext()) {
                profiles.add(fromCursor(cursor));
            }
        } finally {
            cursor.close();
        }
        return profiles;
    }

    /**
     * The argument is bound through "?" rather than joined into the SQL text; both callers select
     * a unique column, so at most one row matches.
     */
    private VpnProfile queryOne(String selection, String arg) {
        Cursor cursor = mDatabase.query(TABLE_VPNPROFILE, ALL_COLUMNS, selection,
                new String[]{arg}, null, null, null);
        try {
            return cursor.moveToFirst() ? fromCursor(cursor) : null;
        } finally {
            cursor.close();
        }
    }

    private static VpnProfile fromCursor(Cursor cursor) {
        VpnProfile profile = new VpnProfile();
        profile.setId(cursor.getLong(cursor.getColumnIndexOrThrow(KEY_ID)));
        // UUID.fromString throws IllegalArgumentException if the stored text is not a valid UUID.
        profile.setUUID(UUID.fromString(cursor.getString(cursor.getColumnIndexOrThrow(KEY_UUID))));
        profile.setName(cursor.getString(cursor.getColumnIndexOrThrow(KEY_NAME)));
        profile.setGateway(cursor.getString(cursor.getColumnIndexOrThrow(KEY_GATEWAY)));
        String type = cursor.getString(cursor.getColumnIndexOrThrow(KEY_VPN_TYPE));
        // valueOf throws if the stored name is not one of VpnType's constants.
        profile.setVpnType(type != null ? VpnType.valueOf(type) : null);
        profile.setUsername(cursor.getString(cursor.getColumnIndexOrThrow(KEY_USERNAME)));
        profile.setPassword(cursor.getString(cursor.getColumnIndexOrThrow(KEY_PASSWORD)));
        profile.setMTU(getInt(cursor, KEY_MTU));
        profile.setFlags(getInt(cursor, KEY_FLAGS));
        profile.setSplitTunneling(getInt(cursor, KEY_SPLIT_TUNNELING));
        String handling = cursor.getString(cursor.getColumnIndexOrThrow(KEY_SELECTED_APPS));
        if (handling != null) {
            // A null column keeps VpnProfile's default of SELECTED_APPS_DISABLE.
            profile.setSelectedAppsHandling(VpnProfile.SelectedAppsHandling.valueOf(handling));
        }
        SortedSet<String> apps = new TreeSet<String>();
        String list = cursor.getString(cursor.getColumnIndexOrThrow(KEY_SELECTED_APPS_LIST));
        // For example "a b" gives {a, b}; a null or empty column gives an empty set.
        if (!TextUtils.isEmpty(list)) {
            for (String app : list.split(" ")) {
                apps.add(app);
            }
        }
        profile.setSelectedApps(apps);
        return profile;
    }

    private static Integer getInt(Cursor cursor, String column) {
        int index = cursor.getColumnIndexOrThrow(column);
        // Cursor.getInt would read NULL as 0, so isNull is checked first to keep unset apart from
        // 0.
        return cursor.isNull(index) ? null : cursor.getInt(index);
    }

    private static ContentValues toContentValues(VpnProfile profile) {
        ContentValues values = new ContentValues();
        values.put(KEY_UUID, profile.getUUID().toString());
        values.put(KEY_NAME, profile.getName());
        values.put(KEY_GATEWAY, profile.getGateway());
        values.put(KEY_VPN_TYPE, profile.getVpnType() != null ? profile.getVpnType().name() : null);
        values.put(KEY_USERNAME, profile.getUsername());
        values.put(KEY_PASSWORD, profile.getPassword());
        values.put(KEY_MTU, profile.getMTU());
        values.put(KEY_FLAGS, profile.getFlags());
        values.put(KEY_SPLIT_TUNNELING, profile.getSplitTunneling());
        values.put(KEY_SELECTED_APPS, profile.getSelectedAppsHandling() != null
                ? profile.getSelectedAppsHandling().name() : null);
        // An empty set is stored as "", which fromCursor reads back as empty; {a, b} becomes "a
        // b", and an entry that holds a space would come back as two entries.
        values.put(KEY_SELECTED_APPS_LIST, TextUtils.join(" ", profile.getSelectedApps()));
        return values;
    }
}
