package io.velvato.sqlite;

import android.database.sqlite.SQLiteDatabase;

/**
 * The table of apps kept out of the tunnel: one row per app, with its label and package name.
 */
public class AppSchema {
    public static final String TABLE_NAME = "excluded_apps";
    public static final String ID = "_id";
    public static final String NAME = "name";
    public static final String PACKAGE = "package_name";

    /**
     * Safe to call on every open: an existing table is left as it is.
     */
    public static void CreateTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
                + ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + NAME + " TEXT, "
                + PACKAGE + " TEXT)");
    }
}
