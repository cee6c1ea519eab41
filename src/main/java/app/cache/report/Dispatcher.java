/*
 * Posts one JSON report to the report address picked from the host's settings. It throws unless
 * the server answers 200, so every failed send reaches the caller as an exception.
 */
package app.cache.report;

import app.cache.ConfigManager;
import app.link.AdSdkState;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/**
 * Sends reports to the plug-in's server, whose address the settings give.
 */
public final class Dispatcher {
    public static Dispatcher instance;

    public static synchronized Dispatcher getInstance() {
        if (instance == null) {
            instance = new Dispatcher();
        }
        return instance;
    }

    /**
     * Reads the settings anew on each call, so a changed address takes effect on the next report.
     * The body wraps type, event, extra and payload under fixed keys; org.json's put drops a key
     * whose value is null.
     */
    public void report(int type, String eventName, JSONObject extra, JSONObject payload) throws Exception {
        JSONObject settings = AdSdkState.settings;
        String url = ConfigManager.selectValue(settings.optString("report_url"), "",
                settings.optString("report_url_ext"), "");
        JSONObject body = new JSONObject().put("type", type).put("event", eventName)
                .put("extra", extra).put("data", payload);
        // Opening the connection happens before the try, so it throws without any disconnect. Once
        // open, the finally disconnects whether the write fails, the code is refused or the send
        // succeeds.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IllegalStateException("report refused: " + code);
            }
        } finally {
            connection.disconnect();
        }
    }
}
