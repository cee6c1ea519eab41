package app.link;

import android.content.Context;

import org.json.JSONObject;

/**
 * The plug-in's settings from its host, and its preferences.
 */
public final class AdSdkState {
    /**
     * Starts empty, so every optString reads "" until the host's settings arrive; invalid settings
     * JSON keeps the old object.
     */
    public static JSONObject settings = new JSONObject();

    /**
     * The host turns the plug-in off with "plugin_disabled": true in the settings.
     */
    public static boolean isDisabled(Context context) {
        // A missing key reads as false, so the plug-in runs unless the host turns it off.
        return settings.optBoolean("plugin_disabled");
    }

    public static void putString(Context context, String file, String key, String value) {
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String file, String key, String defaultValue) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, defaultValue);
    }

    public static int getInt(Context context, String file, String key, int defaultValue) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getInt(key, defaultValue);
    }
}
