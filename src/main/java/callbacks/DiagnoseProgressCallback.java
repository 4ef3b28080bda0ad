package callbacks;

import diagnose.DiagnoseResult;

/** Gets the run's progress: results so far, results expected, and the latest one. */
public interface DiagnoseProgressCallback {
    /**
     * done counts up to total: with 3 of 5 results in, done is 3 and total is 5.
     */
    void onProgress(int done, int total, DiagnoseResult result);
}
