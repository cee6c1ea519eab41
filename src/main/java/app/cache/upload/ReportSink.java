package app.cache.upload;

/**
 * Handed to a ConfigLoader by its caller.
 */
public interface ReportSink {
}
