/*
 * Wraps one SQLiteOpenHelper so that each per-table subclass opens the database the same way. Both
 * getters go to the helper on every call instead of keeping a database of their own.
 */
package app.cache.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class CacheDb {
    public final SQLiteOpenHelper helper;

    public CacheDb(SQLiteOpenHelper helper) {
        this.helper = helper;
    }

    public SQLiteDatabase getReadableDb() {
        return helper.getReadableDatabase();
    }

    public SQLiteDatabase getWritableDb() {
        return helper.getWritableDatabase();
    }
}
