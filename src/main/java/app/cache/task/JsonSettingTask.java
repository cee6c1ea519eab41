/*
 * Parses a JSON string and publishes it as the shared AdSdkState settings object. On malformed
 * JSON the stack trace is printed and the previous settings are kept.
 */
package app.cache.task;

import app.link.AdSdkState;

import org.json.JSONObject;

public final class JsonSettingTask implements Runnable {
    public final String json;

    public final void run() {
        try {
            AdSdkState.settings = new JSONObject(json);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public JsonSettingTask(ReceiverManager manager, String json) {
        this.json = json;

    }
}
