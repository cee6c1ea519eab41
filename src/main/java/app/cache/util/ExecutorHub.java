package app.cache.util;

import app.cache.task.ReceiverManager;
import app.config.ReportConfig;

/**
 * Applies a config: the push receiver listens for its actions.
 */
public final class ExecutorHub {
    public static ExecutorHub instance;

    public static synchronized ExecutorHub getInstance() {
        if (instance == null) {
            instance = new ExecutorHub();
        }
        return instance;
    }

    /**
     * Applying a config only registers the push receiver, which listens for this config's actions.
     */
    public void process(ReportConfig config) {
        ReceiverManager.getInstance().registerPushReceiver(config);
    }
}
