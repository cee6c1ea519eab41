package app.config;

import java.util.List;

/**
 * The config from the plug-in's server: its id, how long it stays fresh, and the actions reported.
 */
public class ReportConfig {
    public String settingId;
    public long interval;
    /**
     * Never null in a config from ConfigStore.getConfig; empty when the JSON has no actions.
     */
    public List<String> actions;
}
