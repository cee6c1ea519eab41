/*
 * Downloads the config text from the address picked from the host's settings and saves it to the
 * store unparsed. The store's pending flag is raised for the whole fetch. The finally clears it
 * again, on success, on error or on a bad address.
 */
package app.config;

import app.cache.ConfigManager;
import app.cache.upload.ReportSink;
import app.link.AdSdkState;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * Fetches the config from the plug-in's server, whose address the settings give, and stores it.
 */
public final class ConfigLoader {
    public final ConfigStore store;

    public ConfigLoader(ConfigStore store, ReportSink sink) {
        this.store = store;
    }

    public void load() {
        store.pending = true;
        try {
            JSONObject settings = AdSdkState.settings;
            String url = ConfigManager.selectValue(settings.optString("config_url"), "",
                    settings.optString("config_url_ext"), "");
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                // transferTo reads to the end of the stream, so the whole body is buffered before
                // anything is saved.
                in.transferTo(body);
                store.save(body.toString("UTF-8"));
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            store.pending = false;
        }
    }
}
