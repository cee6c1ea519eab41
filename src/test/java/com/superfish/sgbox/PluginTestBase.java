/*
 * Gives each Robolectric test a fresh plug-in state. Before each test, reset nulls the static
 * singletons, empties the codec maps, signs the user out and drops the shared
 * LocalBroadcastManager. After each test, finishPool drains the shared thread pool and stops any
 * ad server the test started. Subclasses call startServer before code that reads the config or
 * report URLs. They call runPool or idle so that background or main-looper work finishes before
 * they assert.
 */
package com.superfish.sgbox;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import adservice.AdServer;

import app.cache.CacheManager;
import app.cache.db.DbGateway;
import app.cache.db.DbHelperProvider;
import app.cache.db.DbManager;
import app.cache.task.ReceiverManager;
import app.cache.util.Codec;
import app.cache.util.concurrent.ThreadPool;
import app.config.ConfigStore;
import app.link.AdSdkState;

import com.m3839.sdk.single.UnionFcmSDK;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Each test starts from a fresh plug-in: its singletons and the broadcast manager are cleared.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PluginTestBase {
    /**
     * Config JSON that startServer's server returns at /config, and that tests also save straight
     * into ConfigStore.
     */
    static final String CONFIG = "{\"setting_id\":\"s1\",\"interval\":60000,\"actions\":[\"ev\"]}";
    Application app;
    AdServer server;

    @Before
    public void reset() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ReceiverManager.instance = null;
        CacheManager.instance = null;
        ConfigStore.instance = null;
        DbHelperProvider.helper = null;
        DbManager.instance = null;
        DbGateway.instance = null;
        AdSdkState.settings = new JSONObject();
        Codec.from = null;
        Codec.to = null;
        Codec.encodeMap.clear();
        Codec.decodeMap.clear();
        UnionFcmSDK.signIn(null);
        // LocalBroadcastManager keeps its singleton in the private static field mInstance. Setting
        // it to null by reflection makes the next getInstance build a new one, so receivers
        // registered in an earlier test no longer get broadcasts.
        Field broadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance");
        broadcasts.setAccessible(true);
        broadcasts.set(null, null);
    }

    @After
    public void finishPool() throws Exception {
        // The pool is drained before the server stops, so queued tasks that may still call the
        // server run while it is up.
        runPool(1000);
        if (server != null) {
            server.stop();
        }
    }

    /** Waits for the pool's tasks due within delayMs, and for the tasks that those hand on. */
    static void runPool(long delayMs) throws Exception {
        // get() blocks until this no-op fires; runPool(1000) waits at least one second.
        ThreadPool.getInstance().executor.schedule(() -> null, delayMs, TimeUnit.MILLISECONDS).get();
        ThreadPool.getInstance().executor.submit(() -> null).get();
    }

    static void idle() {
        // Runs the main looper's pending messages, including LocalBroadcastManager deliveries that
        // sendBroadcast only posts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    void startServer() throws Exception {
        server = new AdServer(CONFIG);
        AdSdkState.settings = new JSONObject().put("config_url", server.url("/config"))
                .put("report_url", server.url("/report"));
    }
}
