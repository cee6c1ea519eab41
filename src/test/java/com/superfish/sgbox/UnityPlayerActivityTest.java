/*
 * Checks what UnityPlayerActivity and ReceiverManager do on start. For sign-in, the tests read
 * back the message sent to Unity from the log that UnityPlayer writes, and also the ad SDK result
 * that is logged. The day tests seed the il and il_all tables, run init and drain the pool. They
 * then compare the "tramini" P_IL_O value, written as the date, a dash and a sequence number, with
 * the table counts and CacheManager's contents.
 */
package com.superfish.sgbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.cache.CacheManager;
import app.cache.db.DbHelperProvider;
import app.cache.task.ReceiverManager;
import app.cache.util.Hasher;
import app.config.ConfigStore;
import app.link.AdSdkState;
import app.sdk.SdkLoginListener;

import com.m3839.sdk.single.UnionFcmSDK;
import com.m3839.sdk.single.UnionFcmUser;
import com.superfish.baoxiaosanguo.UnityPlayerActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class UnityPlayerActivityTest extends PluginTestBase {
    /**
     * Eight-digit date, year first, used as the prefix of P_IL_O for the current day.
     */
    static final String TODAY = new SimpleDateFormat("yyyyMMdd").format(new Date());

    static String lastLog(String tag) {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(tag);
        // Takes the newest entry for the tag. If nothing was logged under it, size() - 1 is -1 and
        // get throws.
        return logs.get(logs.size() - 1).msg;
    }

    @Test
    public void signedInUserReachesUnity() {
        UnionFcmSDK.signIn(new UnionFcmUser("42", "Tom"));
        Robolectric.setupActivity(UnityPlayerActivity.class);
        // With user 42 / Tom signed in, the message joins userId and nick with "|".
        assertEquals("Canvas.SdkLogin(42|Tom)", lastLog("UnityPlayer"));
    }

    @Test
    public void failedSignInSendsErrorAndExitCodeFinishes() {
        UnityPlayerActivity activity = Robolectric.setupActivity(UnityPlayerActivity.class);
        // Nobody is signed in, so UnionFcmSDK.init answers 1001 "Not signed in". Unity gets Error,
        // and the message is shown as a toast.
        assertEquals("Canvas.SdkLogin(Error)", lastLog("UnityPlayer"));
        assertEquals("Not signed in", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // The failure code 1001 left the activity open, but code 2005 passed to the listener must
        // finish it.
        new SdkLoginListener(activity).onFcm(2005, "exit");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void adSdkResultIsLogged() {
        Robolectric.setupActivity(UnityPlayerActivity.class);
        // TTAdSdk.init calls success at once, so the logged result is true.
        assertEquals("success: true", lastLog("TTAdManagerHolder"));
    }

    static void insert(SQLiteDatabase db, String table, String id) {
        ContentValues row = new ContentValues();
        row.put("id", id);
        row.put("value", "v-" + id);
        row.put("time", 5L);
        db.insert(table, null, row);
    }

    /**
     * Puts one row each into il and il_all, each with the value "v-" plus its id, and returns the
     * open database for later counts.
     */
    SQLiteDatabase tablesWithRows() {
        SQLiteDatabase db = DbHelperProvider.get(app).getWritableDatabase();
        insert(db, "il", "cached");
        insert(db, "il_all", "all");
        return db;
    }

    @Test
    public void initStartsTheDayAndLoadsTheCache() throws Exception {
        tablesWithRows();
        UnityPlayerActivity activity = Robolectric.setupActivity(UnityPlayerActivity.class);
        runPool(1000);
        ReceiverManager manager = ReceiverManager.getInstance();
        // With no P_IL_O stored yet, starting the activity must begin the day at sequence 1.
        assertEquals(TODAY + "-1", AdSdkState.getString(app, "tramini", "P_IL_O", ""));
        assertEquals(1, manager.sequence);
        CacheManager cache = CacheManager.getInstance(app);
        // The il row is loaded into memory under its id, and the il_all row shows up in allItems
        // under the key "all".
        assertEquals("v-cached", cache.memory.get("cached").value);
        assertEquals("all", cache.allItems.iterator().next().key);

        // The config is saved before the broadcast, whose action is the package name twice passed
        // through Hasher. After idle delivers it, the manager must have set scheduled.
        ConfigStore.getInstance(app).save(CONFIG);
        LocalBroadcastManager.getInstance(activity).sendBroadcast(
                new Intent(Hasher.hash(app.getPackageName() + app.getPackageName())));
        idle();
        assertTrue(manager.scheduled);
    }

    @Test
    public void sameDayKeepsItsSequenceAndNewDayClearsIlAll() throws Exception {
        SQLiteDatabase db = tablesWithRows();
        // A stored sequence 7 for today is kept by init, and il_all keeps its one row.
        AdSdkState.putString(app, "tramini", "P_IL_O", TODAY + "-7");
        ReceiverManager.getInstance().init(app);
        runPool(1000);
        assertEquals(7, ReceiverManager.getInstance().sequence);
        assertEquals(1, DatabaseUtils.queryNumEntries(db, "il_all"));
        // A second init on the same day must still leave il_all untouched.
        ReceiverManager.getInstance().init(app);
        runPool(1000);
        assertEquals(1, DatabaseUtils.queryNumEntries(db, "il_all"));

        // reset nulls the singletons but leaves the database, so the il_all row is still there
        // until init clears it.
        reset();
        db = DbHelperProvider.get(app).getWritableDatabase();
        // A past day: init must restart at today with sequence 1, empty il_all and leave allItems
        // null.
        AdSdkState.putString(app, "tramini", "P_IL_O", "20200101-3");
        ReceiverManager.getInstance().init(app);
        runPool(1000);
        assertEquals(TODAY + "-1", AdSdkState.getString(app, "tramini", "P_IL_O", ""));
        assertEquals(1, ReceiverManager.getInstance().sequence);
        assertEquals(0, DatabaseUtils.queryNumEntries(db, "il_all"));
        assertNull(CacheManager.getInstance(app).allItems);
    }
}
