/*
 * Checks the plug-in's storage and settings helpers. A cache sync must save, update and remove
 * rows in table il and in memory, and drop the oldest item past 500. Settings replace the old ones
 * only when valid. selectValue must choose between two address pairs by area code, and the
 * blocked-name check must match only listed names.
 */
package com.superfish.sgbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import app.cache.CacheManager;
import app.cache.CacheSyncTask;
import app.cache.ConfigManager;
import app.cache.db.DbHelperProvider;
import app.cache.db.DbManager;
import app.cache.model.CacheItem;
import app.cache.task.JsonSettingTask;
import app.cache.task.ReceiverManager;
import app.link.AdSdkState;

import java.util.Collections;
import java.util.Set;

import org.junit.Test;

public class PluginStorageTest extends PluginTestBase {
    /**
     * Builds an item; time 0 lets the sync stamp it, as the first test checks.
     */
    static CacheItem item(String key, String value, long time) {
        CacheItem item = new CacheItem();
        item.key = key;
        item.value = value;
        item.time = time;
        return item;
    }

    /**
     * Reads a value straight from table il, without going through the cache's memory map.
     */
    static String storedValue(SQLiteDatabase db, String key) {
        return DatabaseUtils.stringForQuery(db, "SELECT value FROM il WHERE id = ?", new String[]{key});
    }

    @Test
    public void syncSavesAndRemovesOnAFreshInstall() throws Exception {
        ReceiverManager.getInstance().init(app);
        runPool(1000);
        CacheManager cache = CacheManager.getInstance(app);
        SQLiteDatabase db = DbHelperProvider.get(app).getWritableDatabase();
        CacheItem a = item("a", "1", 0);
        // The first sync adds a and b and removes nothing; a's time must be stamped above 0.
        new CacheSyncTask(cache, Set.of(a, item("b", "2", 0)), Collections.emptySet()).run();
        assertEquals("2", storedValue(db, "b"));
        assertTrue(a.time > 0);

        // Saves a as "3" and removes b through a new object with the same key, leaving one row and
        // no b in memory.
        new CacheSyncTask(cache, Set.of(item("a", "3", 0)), Set.of(item("b", "2", 0))).run();
        assertEquals("3", storedValue(db, "a"));
        assertEquals("3", cache.memory.get("a").value);
        assertEquals(1, DatabaseUtils.queryNumEntries(db, "il"));
        assertFalse(cache.memory.containsKey("b"));
    }

    @Test
    public void syncPast500DropsTheOldest() throws Exception {
        SQLiteDatabase db = DbHelperProvider.get(app).getWritableDatabase();
        // One transaction fills il with k1 to k500, at times 1 to 500, before the manager starts.
        db.beginTransaction();
        for (int i = 1; i <= 500; i++) {
            DbManager.getInstance(DbHelperProvider.get(app)).saveItem(item("k" + i, "v", i));
        }
        db.setTransactionSuccessful();
        db.endTransaction();
        ReceiverManager.getInstance().init(app);
        runPool(1000);
        CacheManager cache = CacheManager.getInstance(app);
        // Adding "new" makes 501 items. k1, the oldest at time 1, is dropped from memory and
        // table, which leaves 500 and keeps k2.
        new CacheSyncTask(cache, Set.of(item("new", "v", 0)), Collections.emptySet()).run();
        assertEquals(500, cache.memory.size());
        assertFalse(cache.memory.containsKey("k1"));
        assertTrue(cache.memory.containsKey("k2"));
        assertEquals(500, DatabaseUtils.queryNumEntries(db, "il"));
        assertEquals(0, DatabaseUtils.longForQuery(db, "SELECT count(*) FROM il WHERE id = ?", new String[]{"k1"}));
    }

    @Test
    public void validSettingsReplaceTheOldAndInvalidKeepThem() {
        // Valid JSON replaces the settings, while "not json" leaves the last valid ones in place.
        new JsonSettingTask(ReceiverManager.getInstance(), "{\"report_url\":\"u\"}").run();
        assertEquals("u", AdSdkState.settings.optString("report_url"));
        new JsonSettingTask(ReceiverManager.getInstance(), "not json").run();
        assertEquals("u", AdSdkState.settings.optString("report_url"));
    }

    @Test
    public void areaCodeTwoTakesTheExtPairAndEmptyTakesTheDefault() {
        // selectValue reads area_code from preferences through this context.
        ReceiverManager.getInstance().context = app;
        // Without area code 2 the first pair is used: its value, or its default when the value is
        // empty.
        assertEquals("int", ConfigManager.selectValue("int", "intDefault", "ext", "extDefault"));
        assertEquals("intDefault", ConfigManager.selectValue("", "intDefault", "ext", "extDefault"));
        app.getSharedPreferences("tramini", 0).edit().putInt("area_code", 2).commit();
        // Area code 2 switches to the ext pair, and a null ext value falls back to extDefault.
        assertEquals("ext", ConfigManager.selectValue("int", "intDefault", "ext", "extDefault"));
        assertEquals("extDefault", ConfigManager.selectValue("int", "intDefault", null, "extDefault"));
    }

    @Test
    public void onlyListedNamesAreBlocked() {
        ReceiverManager manager = ReceiverManager.getInstance();
        // No name is blocked until blockedNames is set.
        assertFalse(manager.containsBlocked("x"));
        manager.blockedNames = new String[]{"x", "y"};
        assertTrue(manager.containsBlocked("y"));
        assertFalse(manager.containsBlocked("z"));
    }
}
