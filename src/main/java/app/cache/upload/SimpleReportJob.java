/*
 * Holds the config loader that a queued report runnable calls when it runs.
 */
package app.cache.upload;

import app.config.ConfigLoader;

public class SimpleReportJob {
    public ConfigLoader loader;
}
