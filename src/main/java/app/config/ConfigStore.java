package app.config;

import android.content.Context;
import android.text.TextUtils;

import app.link.AdSdkState;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Keeps the config JSON in the "tramini" preferences, and in "P_UD_TE" when it was stored.
 */
public final class ConfigStore {
    public static ConfigStore instance;
    public Context context;
    /**
     * True while a ConfigLoader is fetching.
     */
    public volatile boolean pending;

    public ConfigStore(Context context) {
        // The application context is kept so the singleton holds no activity alive.
        this.context = context.getApplicationContext();
    }

    /**
     * The first caller's context is the one used; later arguments are ignored.
     */
    public static synchronized ConfigStore getInstance(Context context) {
        if (instance == null) {
            instance = new ConfigStore(context);
        }
        return instance;
    }

    /**
     * Config and time are written in one edit, so "P_UD_TE" always dates the stored "P_CF". apply
     * writes to disk in the background.
     */
    public void save(String json) {
        context.getSharedPreferences("tramini", Context.MODE_PRIVATE).edit()
                .putString("P_CF", json).putLong("P_UD_TE", System.currentTimeMillis()).apply();
    }

    /**
     * Null until a config is stored, or when the stored one is not JSON.
     */
    public ReportConfig getConfig() {
        String json = AdSdkState.getString(context, "tramini", "P_CF", "");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(json);
            ReportConfig config = new ReportConfig();
            config.settingId = object.optString("setting_id");
            // Missing fields read as an empty id and an interval of 0.
            config.interval = object.optLong("interval");
            config.actions = new ArrayList<>();
            JSONArray actions = object.optJSONArray("actions");
            // With no "actions" array the list stays empty, never null.
            for (int i = 0; actions != null && i < actions.length(); i++) {
                config.actions.add(actions.optString(i));
            }
            return config;
        } catch (Exception e) {
            return null;
        }
    }
}
