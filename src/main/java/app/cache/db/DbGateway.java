/*
 * Lazily keeps one shared gateway over the helper passed to the first getInstance call. Later
 * calls return that same gateway and ignore the helper they pass.
 */
package app.cache.db;

import android.database.sqlite.SQLiteOpenHelper;

/**
 * Table il_all: all items of the day.
 */
public class DbGateway extends CacheDb {
    public static DbGateway instance;

    public DbGateway(SQLiteOpenHelper helper) {
        super(helper);
    }

    public static synchronized DbGateway getInstance(SQLiteOpenHelper helper) {
        if (instance == null) {
            instance = new DbGateway(helper);
        }
        return instance;
    }
}
