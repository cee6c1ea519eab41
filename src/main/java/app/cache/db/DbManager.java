/*
 * Lazily shares one manager for table il, with rows keyed by the item's key. Save and delete are
 * synchronized, so on the shared manager they run one at a time.
 */
package app.cache.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.cache.model.CacheItem;

/**
 * Table il: the cached items.
 */
public class DbManager extends CacheDb {
    public static DbManager instance;

    public DbManager(SQLiteOpenHelper helper) {
        super(helper);
    }

    public static synchronized DbManager getInstance(SQLiteOpenHelper helper) {
        if (instance == null) {
            instance = new DbManager(helper);
        }
        return instance;
    }

    /**
     * The CONFLICT_REPLACE mode replaces any row with the same id, so saving a key twice keeps
     * only the last value and time.
     */
    public synchronized void saveItem(CacheItem item) {
        ContentValues values = new ContentValues();
        values.put("id", item.key);
        values.put("value", item.value);
        values.put("time", item.time);
        getWritableDb().insertWithOnConflict("il", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Matches on id only; a key with no row deletes nothing and raises no error.
     */
    public synchronized void deleteItem(CacheItem item) {
        getWritableDb().delete("il", "id = ?", new String[]{item.key});
    }
}
