/*
 * Plays the host's part end to end. A local server serves one config and collects reports, and the
 * game activity starts the plug-in. Then come the settings, the codec JSON, the start broadcast
 * and one ad_show event. The test fails only when no report reaches the server within about five
 * seconds.
 */
package com.superfish.sgbox;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import adservice.AdServer;

import app.cache.task.ConfigParseTask;
import app.cache.task.JsonSettingTask;
import app.cache.task.ReceiverManager;
import app.cache.util.Hasher;
import app.config.ConfigStore;

import com.superfish.baoxiaosanguo.UnityPlayerActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Does the host's part (the ad SDK that is not in this project) for the plug-in: settings, codec
 * JSON, the start broadcast and one event. Run: mvn -B -ntp test -Dtest=HostExample
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {
    @Test
    public void run() throws Exception {
        // The config lists ad_show as its only action, so that is the event action broadcast
        // below.
        AdServer server = new AdServer("{\"setting_id\":\"demo\",\"interval\":3600000,\"actions\":[\"ad_show\"]}");
        Activity game = Robolectric.setupActivity(UnityPlayerActivity.class);
        ReceiverManager plugin = ReceiverManager.getInstance();
        // Settings must come first, because both the config fetch and the report read their
        // addresses from them.
        new JsonSettingTask(plugin, new JSONObject().put("config_url", server.url("/config"))
                .put("report_url", server.url("/report")).toString()).run();
        // Codec JSON holding both k and v is what leads to the config fetch; PluginReportTest
        // shows that without v nothing is fetched.
        new ConfigParseTask(plugin, "{\"k\":\"abc\",\"v\":\"xyz\"}").run();
        // Waits up to 100 times 50 ms, about five seconds, for the background fetch to store a
        // config that parses.
        for (int i = 0; i < 100 && ConfigStore.getInstance(game).getConfig() == null; i++) {
            Thread.sleep(50);
        }
        System.out.println("config: " + game.getSharedPreferences("tramini", 0).getString("P_CF", null));

        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(game);
        // The start action is the MD5 hex of the package name written twice.
        broadcasts.sendBroadcast(new Intent(Hasher.hash(game.getPackageName() + game.getPackageName())));
        // Local broadcasts are delivered on the main looper, so it is idled before the next
        // broadcast depends on this one.
        shadowOf(Looper.getMainLooper()).idle();
        broadcasts.sendBroadcast(new Intent("ad_show").putExtra("type", 1)
                .putExtra("payload", "{\"placement\":\"home\"}").putExtra("extra", "{\"sdk\":\"demo\"}")
                .putExtra("values", "{\"price\":\"0.5\"}"));
        shadowOf(Looper.getMainLooper()).idle();
        // The report goes out in the background, so this waits the same five seconds at most.
        for (int i = 0; i < 100 && server.reports.isEmpty(); i++) {
            Thread.sleep(50);
        }
        System.out.println("the server got " + server.reports.size() + " report(s): " + server.reports);
        // The server is stopped before the check so it does not outlive a failing run.
        server.stop();
        if (server.reports.isEmpty()) {
            throw new AssertionError("no report reached the server");
        }
    }
}
