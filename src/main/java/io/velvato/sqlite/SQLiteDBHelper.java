/*
 * Keeps a table of apps, each a name and a package, with the columns and schema taken from
 * AppSchema. Each method opens its own database from the helper, runs one insert, query or delete,
 * and closes it before returning. Names have single quotes replaced by spaces when written, read,
 * deleted and looked up. Because of this, lookups compare names in that altered form, not as the
 * caller passed them.
 */
package io.velvato.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import de.blinkt.openvpn.utils.Apps;

import java.util.ArrayList;

public class SQLiteDBHelper extends SQLiteOpenHelper {
    public static final String DB_NAME = "Titan.db";
    public SQLiteDBHelper(Context context)
    {
        super(context,DB_NAME,null,1);
        // The table is set up through AppSchema every time a helper is built, not only when
        // onCreate runs for a new database file; onUpgrade does nothing, so version 1 is the only
        // schema step.
        AppSchema.CreateTable(getWritableDatabase());
    }
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase)
    {
        AppSchema.CreateTable(sqLiteDatabase);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase,int oldVersion,int newVersion)
    {}

    public String saveAllowedApp(Apps app) {

        // The returned id is built from the clock at call time (millis 1234 gives "id1234") and is
        // not put into contentValues, so it is not a column of the inserted row.
        String rowId = "id" + String.valueOf(System.currentTimeMillis());
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        // The quote-to-space swap here matches the swap done by deleteApps and checkExist, so a
        // name such as "Bob's" is stored and matched as "Bob s".
        contentValues.put(AppSchema.NAME, app.getName().replace("'", " "));
        contentValues.put(AppSchema.PACKAGE, app.getPackageName());
        db.insert(AppSchema.TABLE_NAME, null, contentValues);

        db.close();
        return rowId;
    }

    public ArrayList<Apps> getALlApps()
    {
        ArrayList<Apps> apps = new ArrayList<Apps>();
        SQLiteDatabase db = this.getReadableDatabase();
        // Rows come back sorted by the AppSchema.ID column, one Apps object per row; an empty
        // table gives an empty list.
        Cursor cursor = db.rawQuery("SELECT * FROM " + AppSchema.TABLE_NAME +" ORDER BY " +AppSchema.ID, null);
        while (cursor.moveToNext()) {
            Apps app = new Apps();
            // The same quote swap is applied on read, which leaves already stored names unchanged.
            app.setName(cursor.getString(cursor.getColumnIndex(AppSchema.NAME)).replace("'"," "));
            app.setPackageName(cursor.getString(cursor.getColumnIndex(AppSchema.PACKAGE)));
            apps.add(app);
        }
        cursor.close();
        db.close();

        return apps;
    }
    public void deleteApps(String packageName,String name)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        // "packageName" is matched against the package column and "name" against the name column,
        // both as bound arguments.
        db.execSQL("delete from " + AppSchema.TABLE_NAME+ " where "
                + AppSchema.PACKAGE + " = ? AND "+AppSchema.NAME +" = ?",
                new Object[]{String.valueOf(packageName), name.replace("'"," ")}) ;
        db.close();
    }
    public void deleteAllApps()
    {
        SQLiteDatabase db = this.getWritableDatabase();
        // Removes every row but keeps the table, so saveAllowedApp can be used again afterwards.
        db.execSQL("delete from " + AppSchema.TABLE_NAME);
        db.close();
    }
    public boolean checkExist(String packageName,String name)
    {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM " + AppSchema.TABLE_NAME + " WHERE " +AppSchema.PACKAGE+ " = ? AND "+ AppSchema.NAME +" = ?",
                new String[]{String.valueOf(packageName), name.replace("'"," ")});
        boolean exists = false ;

        // Any row at all sets the flag, so the result is true when one or more rows match both
        // package and name, and false when none do.
        while(cursor.moveToNext())
        {
            exists = true;
        }
        cursor.close();
        db.close();
        return exists;
    }

}
