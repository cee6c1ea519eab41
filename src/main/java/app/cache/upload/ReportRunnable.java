package app.cache.upload;

/**
 * Runs the job's config load on the pool; the int argument is not used.
 */
public class ReportRunnable implements Runnable {
    public final SimpleReportJob job;

    public ReportRunnable(SimpleReportJob job, int unused) {
        this.job = job;
    }

    @Override
    public void run() {
        // Runs on the pool thread, so the network fetch stays off the caller's thread.
        job.loader.load();
    }
}
