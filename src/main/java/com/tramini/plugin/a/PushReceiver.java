package com.tramini.plugin.a;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.cache.ReportTask;
import app.cache.model.ReportData;
import app.config.ConfigStore;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The push receiver: reports a broadcast of one of the config's actions. The extras are "type"
 * (int), "payload" and "extra" (JSON), and "values" (JSON, left out when the report has none).
 */
public class PushReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Stays null when the extra is absent; without values, only types 18 to 20 are reported.
        ReportData data = null;
        String values = intent.getStringExtra("values");
        if (values != null) {
            data = new ReportData();
            try {
                // A "values" extra that is not JSON still yields a ReportData, with values null.
                data.values = new JSONObject(values);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // A missing "type" reads as 0; the config is read fresh from the preferences on every
        // broadcast.
        new ReportTask(this, intent.getIntExtra("type", 0), intent.getStringExtra("payload"),
                ConfigStore.getInstance(context).getConfig(), intent.getAction(),
                intent.getStringExtra("extra")).submit(data);
    }
}
