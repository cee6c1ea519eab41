/*
 * Builds one event report from a JSON template plus optional per-event values and hands it to the
 * Dispatcher on a pool thread. submit drops calls that have no data unless the type is 18, 19 or
 * 20. It then schedules a task that parses the template, copies every key of data.values into it
 * and adds the config's setting id. The result is reported together with the parsed extra JSON.
 * Any exception, such as a malformed template or malformed extra JSON, is printed and the report
 * is dropped.
 */
package app.cache;

import app.cache.model.ReportData;
import app.cache.report.Dispatcher;
import app.cache.task.ReceiverManager;
import app.cache.util.TaskCallback;
import app.cache.util.concurrent.ThreadPool;
import app.config.ReportConfig;

import com.tramini.plugin.a.PushReceiver;

import java.util.Iterator;

import org.json.JSONObject;

public final class ReportTask implements TaskCallback {
    public final String eventName;
    public final String payload;
    public final int type;
    public final ReportConfig config;
    public final String extra;

    public final void submit(final ReportData data) {
        // Types 18, 19 and 20 are reported even without data
        if (data == null && (type != 18 && type != 19 && type != 20)) {
            return;
        }
        // The return value is unused; the call only makes sure the ReceiverManager singleton
        // exists before the task runs.
        ReceiverManager.getInstance();
        Runnable task = new Runnable() {
            public final void run() {
                try {
                    // The template is parsed anew on each run, so the stored string is never
                    // changed by the added keys.
                    JSONObject payload = new JSONObject(ReportTask.this.payload);
                    JSONObject values;
                    if (data != null && (values = data.values) != null) {
                        Iterator<String> keys = values.keys();
                        while (keys.hasNext()) {
                            String key = keys.next();
                            // optString stores every value in its string form, so numbers and
                            // nested objects are sent as strings.
                            payload.put(key, values.optString(key));
                        }
                        payload.put("setting_id", ReportTask.this.config.settingId);
                    } else if (ReportTask.this.type != 18 && ReportTask.this.type != 19 && ReportTask.this.type != 20) {
                        return;
                    }
                    Dispatcher dispatcher = Dispatcher.getInstance();
                    JSONObject extraJson = new JSONObject(ReportTask.this.extra);
                    // Reports are serialized by locking the shared Dispatcher instance.
                    synchronized (dispatcher) {
                        dispatcher.report(1, eventName, extraJson, payload);
                    }
                }
                catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        };
        ThreadPool.getInstance().schedule(task, 0L);
    }


    public ReportTask(PushReceiver parent, int type, String payload, ReportConfig config, String eventName, String extra) {
        this.type = type;
        this.payload = payload;
        this.config = config;
        this.eventName = eventName;
        this.extra = extra;

    }
}
