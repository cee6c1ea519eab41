/*
 * One-method callback through which a task hands its report values on.
 */
package app.cache.util;

import app.cache.model.ReportData;

public interface TaskCallback {
    void submit(ReportData data);
}
