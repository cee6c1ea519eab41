/*
 * Provides a lazily created singleton and a static helper that picks one of two configured values
 * by region.
 */
package app.cache;

import android.text.TextUtils;

import app.cache.task.ReceiverManager;

public final class ConfigManager {
    public static ConfigManager instance;

    public static synchronized ConfigManager getInstance() {
        if (instance == null) {
            instance = new ConfigManager();
        }
        return instance;
    }

    /**
     * The ext pair is used when ReceiverManager reports the domestic area, and the int pair
     * otherwise. A null or empty value falls back to its default, so selectValue("", "a", "x",
     * "b") returns "a" outside the domestic area.
     */
    public static String selectValue(String intValue, String intDefault, String extValue, String extDefault) {
        if (ReceiverManager.getInstance().isDomesticArea()) {
            if (TextUtils.isEmpty(extValue)) {
                return extDefault;
            }
            return extValue;
        }
        if (TextUtils.isEmpty(intValue)) {
            return intDefault;
        }
        return intValue;
    }
}
