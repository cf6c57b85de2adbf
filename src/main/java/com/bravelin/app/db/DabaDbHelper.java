/*
 * Opens the database named in DabaDbManager and creates its single three-column text table. A
 * version change drops that table and recreates it empty, so stored rows are not carried over.
 */
package com.bravelin.app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DabaDbHelper extends SQLiteOpenHelper {

    public DabaDbHelper(Context context) {
        super(context, DabaDbManager.DATABASE_NAME, null, DabaDbManager.DATABASE_VERSION);
    }

    /**
     * Also called by DabaDbManager.deleteTable after the drop. queryItem reads the columns by
     * position: 0 area_name, 1 arae_no, 2 type.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + DabaDbManager.TABLE_NAME
                + " (area_name TEXT, arae_no TEXT, type TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + DabaDbManager.TABLE_NAME);
        onCreate(db);
    }
}
