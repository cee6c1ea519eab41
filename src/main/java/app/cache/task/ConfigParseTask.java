/*
 * Reads a key pair from a JSON string to set up Codec's character tables. It then has the
 * ReceiverManager re-register its push receiver and check whether the config needs refetching. The
 * P_CE_PE preference is cleared before parsing starts. Parsing failures are swallowed, so the
 * receiver and fetch steps still run.
 */
package app.cache.task;

import android.content.Context;
import android.text.TextUtils;

import app.cache.util.Codec;
import app.config.ConfigStore;
import app.link.AdSdkState;

import org.json.JSONObject;

public final class ConfigParseTask implements Runnable {
    public final ReceiverManager manager;
    public final String json;

    public final void run() {
        AdSdkState.putString(manager.context, "tramini", "P_CE_PE", "");

        try {
            JSONObject jsonObject = new JSONObject(json);
            String k = jsonObject.optString("k");
            String v = jsonObject.optString("v");
            if (!TextUtils.isEmpty(k) && !TextUtils.isEmpty(v)) {
                Codec.from = k;
                Codec.to = v;

                // Each character of to maps back to the character at the same position of from,
                // and encodeMap holds the reverse. to is indexed by from's positions: if it is
                // shorter, charAt throws, the exception is swallowed and the maps are left partly
                // filled.
                for (int i = 0; i < Codec.from.length(); ++i) {
                    Codec.decodeMap.put(Codec.to.charAt(i), Codec.from.charAt(i));
                }

                for (int i = 0; i < Codec.from.length(); ++i) {
                    Codec.encodeMap.put(Codec.from.charAt(i), Codec.to.charAt(i));
                }
            }
        } catch (Throwable ignored) {
        }

        Context context = manager.context;
        // This comes after the tables are set, since fetchIfStale only starts a download when
        // Codec.from is non-empty.
        manager.registerPushReceiver(ConfigStore.getInstance(context).getConfig());
        manager.fetchIfStale(context);
    }

    public ConfigParseTask(ReceiverManager manager, String json) {
        this.manager = manager;
        this.json = json;
    }
}
