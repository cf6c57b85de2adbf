/*
 * Keeps one shared SQLite connection to a table of rows that each hold an area name, an area
 * number and a type string, and adds, deletes, lists and clears rows filtered by type.
 * getInstance(Context) must run once before the no-argument getInstance returns anything but null.
 * Every data method is synchronized on the single instance, and all but deleteTable call
 * openDataBase first, so a handle released by closeDataBase is reopened on the next call.
 */
package com.bravelin.app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class DabaDbManager {
    /**
     * Created once by getInstance(Context); that method takes no lock, so the first creation is
     * not guarded against concurrent callers.
     */
    private static DabaDbManager dbmanager = null;
    private DabaDbHelper mOpenHelper;
    private SQLiteDatabase mDb;
    public static final String DATABASE_NAME = "dabatickets.db";
    public static final int DATABASE_VERSION = 1;
    public static final String TABLE_NAME = "city";
    public static final String FARESTARTCITY = "1";
    public static final String SEARCHSTARTCITY = "2";
    public static final String SEARCHENDCITY = "3";

    /**
     * Only the first caller's Context reaches the helper; later calls return the existing instance
     * and ignore the Context passed.
     */
    public static DabaDbManager getInstance(Context context) {
        if (dbmanager == null)
            dbmanager = new DabaDbManager(context);
        return dbmanager;
    }

    /**
     * Returns null until getInstance(Context) has run at least once.
     */
    public static DabaDbManager getInstance() {
        return dbmanager;
    }

    private DabaDbManager(Context context) {
        mOpenHelper = new DabaDbHelper(context);
        // If opening for writing throws, the handle falls back to one opened for reading, and
        // later inserts and deletes run against that handle.
        try {
            mDb = mOpenHelper.getWritableDatabase();
        } catch (Exception e) {
            mDb = mOpenHelper.getReadableDatabase();
        }

    }

    public synchronized void clearData(String type) {
        openDataBase();
        if (mDb != null) {
            // closeDataBase sets the field to null rather than leaving it closed, so this only
            // catches a handle that was closed some other way.
            if (!mDb.isOpen())
                mDb = mOpenHelper.getWritableDatabase();
            mDb.delete(TABLE_NAME, "type=?", new String[]{String.valueOf(type)});
        }
    }

    /**
     * Wipes rows of every type, because the table is dropped and rebuilt through the helper's
     * onCreate. It does not call openDataBase, so after closeDataBase it does nothing.
     */
    public synchronized void deleteTable() {
        if (mDb != null)
            mDb.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);// 删除表
        if (mOpenHelper != null && mDb != null)
            mOpenHelper.onCreate(mDb);// 重新创建表
    }

    /**
     * Returns true only when a new row is written. A row whose area name and type already exist, a
     * failed insert (-1) or a missing handle all return false. For example, inserting the same
     * name and type twice leaves the second query with count 1, so nothing is inserted.
     */
    public synchronized boolean insertItem(String areaname, String areano,
                                           String type) {
        ContentValues values = new ContentValues();
        values.put("area_name", areaname);
        values.put("arae_no", areano);
        values.put("type", type);
        openDataBase();
        if (null != mDb) {
            Cursor c = mDb.query(TABLE_NAME, null, "area_name=? and type=?",
                    new String[]{String.valueOf(areaname), String.valueOf(type)},
                    null, null, null);
            int count = c.getCount();
            c.close();
            if (count == 0)
                return mDb.insert(TABLE_NAME, null, values) != -1;
        }

        return false;
    }

    /**
     * Returns true only when exactly one row matched. If two rows matched, both are still deleted
     * but the result is false. No match, an exception or no handle also give false.
     */
    public synchronized boolean deleteItem(String areaname, String type) {
        openDataBase();
        if (null != mDb) {
            try {
                if (mDb.delete(TABLE_NAME, "area_name=? and type=?",
                        new String[]{String.valueOf(areaname), String.valueOf(type)}) != 1)
                    return false;
            } catch (Exception e) {
                return false;
            }
            return true;
        } else
            return false;
    }

    /**
     * Returns a flat list of three entries per kept row (name, number, type), so callers step
     * through it by 3. Two valid rows give a size of 6, an empty result gives an empty list, and
     * no handle gives null.
     */
    public synchronized ArrayList<String> queryItem(String type_) {
        openDataBase();
        ArrayList<String> list;
        if (null != mDb) {
            Cursor c = mDb.query(TABLE_NAME, null, "type=?",
                    new String[]{String.valueOf(type_)}, null, null, null);
            int count = c.getCount();
            String  type;
            list = new ArrayList<String>(1);
            for (int i = 0; i < count; i++) {
                c.moveToPosition(i);
                // Columns are read by position 0, 1 and 2, so this depends on the table's column
                // order rather than on the column names used in insertItem.
                String areaname_ = c.getString(0);
                String areano_ = c.getString(1);
                type = c.getString(2);
                // Rows with a null or empty name or number are skipped entirely, type included.
                if (null != areaname_ && areaname_.length() > 0
                        && null != areano_ && areano_.length() > 0) {
                    list.add(areaname_);
                    list.add(areano_);
                    list.add(type);
                }

            }
            c.close();
            return list;
        }
        return null;
    }

    public synchronized void openDataBase() {
        // Acts only when the field is null, using the same write-then-read fallback as the
        // constructor.
        if (mDb == null)
            try {
                mDb = mOpenHelper.getWritableDatabase();
            } catch (Exception e) {
                mDb = mOpenHelper.getReadableDatabase();
            }
    }

    public synchronized void closeDataBase() {
        if (mDb != null) {
            mDb.close();
            // Clearing the field is what lets openDataBase reopen on the next call.
            mDb = null;
        }
    }
}
