package app.cache.model;

import org.json.JSONObject;

/**
 * The values that a report adds to its payload.
 */
public class ReportData {
    /**
     * Stays null when PushReceiver could not parse the "values" extra.
     */
    public JSONObject values;
}
