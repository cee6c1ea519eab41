/*
 * Drives the reporting plug-in through its broadcasts and codec parsing against a local server
 * from the test base. It checks how the codec maps are filled and when a stored config is fetched
 * again, and that a codec without v fetches nothing. It also covers the start broadcast's
 * immediate and two-minute processing, how an event payload is merged, and which types are sent
 * without values.
 */
package com.superfish.sgbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.cache.task.ConfigParseTask;
import app.cache.task.ReceiverManager;
import app.cache.util.Codec;
import app.cache.util.Hasher;
import app.config.ConfigStore;

import com.superfish.baoxiaosanguo.UnityPlayerActivity;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class PluginReportTest extends PluginTestBase {
    /**
     * Builds an event with action ev, extra {e:1} and a payload whose b is "old". values is added
     * only when given, since an absent values extra marks a report with no values.
     */
    static Intent event(int type, String values) {
        Intent intent = new Intent("ev").putExtra("type", type).putExtra("extra", "{\"e\":1}")
                .putExtra("payload", "{\"a\":\"1\",\"b\":\"old\"}");
        return values == null ? intent : intent.putExtra("values", values);
    }

    /**
     * Idles the main looper so the local broadcast is delivered, then calls runPool with 0 for any
     * pool work the receiver queued.
     */
    void broadcast(Intent intent) throws Exception {
        LocalBroadcastManager.getInstance(app).sendBroadcast(intent);
        idle();
        runPool(0);
    }

    /**
     * Runs the codec task synchronously and then the pool, so any config fetch it queued has run
     * before the test checks.
     */
    void parse(String json) throws Exception {
        new ConfigParseTask(ReceiverManager.getInstance(), json).run();
        runPool(0);
    }

    @Test
    public void codecJsonFillsTheMapsAndRefreshesAStaleConfig() throws Exception {
        startServer();
        ReceiverManager.getInstance().init(app);
        SharedPreferences prefs = app.getSharedPreferences("tramini", 0);
        // With k "ab" and v "xy", encoding maps a to x and b to y, and decoding maps them back, as
        // the next two lines check.
        parse("{\"k\":\"ab\",\"v\":\"xy\"}");
        assertEquals('y', (char) Codec.encodeMap.get('b'));
        assertEquals('a', (char) Codec.decodeMap.get('x'));
        // No config was stored, so this parse fetched one; s1 is the settingId the server hands
        // out.
        assertEquals("s1", ConfigStore.getInstance(app).getConfig().settingId);
        long stored = prefs.getLong("P_UD_TE", 0);
        assertTrue(stored > 0);

        // Writing P_CF directly leaves P_UD_TE recent, so the next parse must not fetch again, and
        // "fresh" stays.
        prefs.edit().putString("P_CF", CONFIG.replace("s1", "fresh")).commit();
        parse("{\"k\":\"ab\",\"v\":\"xy\"}");
        assertEquals("fresh", ConfigStore.getInstance(app).getConfig().settingId);
        // An event whose values are the empty object {} is still sent, once.
        broadcast(event(1, "{}"));
        assertEquals(1, server.reports.size());

        // Moving the stored time back a minute makes the config count as stale, so this parse
        // fetches again and s1 returns.
        prefs.edit().putLong("P_UD_TE", stored - 60000).commit();
        parse("{\"k\":\"ab\",\"v\":\"xy\"}");
        assertEquals("s1", ConfigStore.getInstance(app).getConfig().settingId);
    }

    @Test
    public void noCodecKeyFetchesNothingAndAShortValueLeavesTheEncodeMap() throws Exception {
        startServer();
        ReceiverManager.getInstance().init(app);
        // A codec JSON without v fetches no config, so getConfig stays null.
        parse("{\"k\":\"abc\"}");
        assertNull(ConfigStore.getInstance(app).getConfig());
        // A v shorter than k leaves the encode map empty.
        parse("{\"k\":\"abc\",\"v\":\"x\"}");
        assertTrue(Codec.encodeMap.isEmpty());
    }

    @Test
    public void startBroadcastProcessesNowAndTwoMinutesLater() throws Exception {
        Robolectric.setupActivity(UnityPlayerActivity.class);
        ReceiverManager manager = ReceiverManager.getInstance();
        Intent start = new Intent(Hasher.hash(app.getPackageName() + app.getPackageName()));
        // With no config stored yet, start schedules nothing.
        broadcast(start);
        assertFalse(manager.scheduled);
        ConfigStore.getInstance(app).save(CONFIG);
        // Once a config is stored, start registers a push receiver.
        broadcast(start);
        BroadcastReceiver first = manager.pushReceiver;
        assertNotNull(first);
        // A second start before two minutes pass keeps the same receiver.
        broadcast(start);
        assertSame(first, manager.pushReceiver);
        // Letting two minutes pass on the main looper runs the delayed processing, which registers
        // a new receiver.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        assertNotSame(first, manager.pushReceiver);
    }

    @Test
    public void eventBroadcastSendsTheMergedPayload() throws Exception {
        startServer();
        Robolectric.setupActivity(UnityPlayerActivity.class);
        ConfigStore.getInstance(app).save(CONFIG);
        // The start broadcast registers the push receiver for the config's actions, which include
        // ev.
        broadcast(new Intent(Hasher.hash(app.getPackageName() + app.getPackageName())));
        // values sets b to 2, which must win over the payload's "old".
        broadcast(event(1, "{\"b\":2}"));
        JSONObject report = new JSONObject(server.reports.get(0));
        assertEquals("ev", report.getString("event"));
        assertEquals(1, report.getJSONObject("extra").getInt("e"));
        JSONObject data = report.getJSONObject("data");
        // a comes through from the payload, and setting_id is added from the stored config.
        assertEquals("1", data.getString("a"));
        assertEquals("2", data.getString("b"));
        assertEquals("s1", data.getString("setting_id"));
    }

    @Test
    public void onlyTypes18To20AreSentWithoutValues() throws Exception {
        startServer();
        ReceiverManager.getInstance().init(app);
        ConfigStore.getInstance(app).save(CONFIG);
        // Registers the receiver directly, with no start broadcast.
        ReceiverManager.getInstance().registerPushReceiver(ConfigStore.getInstance(app).getConfig());
        // Types 17 and 21 without values send nothing, while 18, 19 and 20 are each sent.
        broadcast(event(17, null));
        broadcast(event(21, null));
        assertTrue(server.reports.isEmpty());
        for (int type = 18; type <= 20; type++) {
            broadcast(event(type, null));
        }
        assertEquals(3, server.reports.size());
        // A report sent without values carries no setting_id.
        assertFalse(new JSONObject(server.reports.get(0)).getJSONObject("data").has("setting_id"));
    }
}
