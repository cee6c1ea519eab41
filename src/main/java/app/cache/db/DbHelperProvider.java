/*
 * Lazily creates one process-wide SQLiteOpenHelper at schema version 1. On first open it builds
 * both tables with the same columns: a text id key, a text value and an integer time.
 */
package app.cache.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The one database of the plug-in, with the tables il and il_all.
 */
public final class DbHelperProvider {
    public static SQLiteOpenHelper helper;

    public static synchronized SQLiteOpenHelper get(Context context) {
        if (helper == null) {
            // Binding to the application context keeps the helper from holding whichever activity
            // or receiver called first. Later calls reuse this helper whatever context they pass.
            helper = new SQLiteOpenHelper(context.getApplicationContext(), "tramini.db", null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    db.execSQL("CREATE TABLE il (id TEXT PRIMARY KEY, value TEXT, time INTEGER)");
                    db.execSQL("CREATE TABLE il_all (id TEXT PRIMARY KEY, value TEXT, time INTEGER)");
                }

                // At version 1 no older schema exists to migrate, so this hook has nothing to do.
                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
        return helper;
    }
}
