package callbacks;

import diagnose.DiagnoseResult;

/** Gets each result of a check (null when a check has nothing to run). */
public interface DiagnoseResultCallback {
    /**
     * Implementations must accept null, which marks a check with nothing to run.
     */
    void onResult(DiagnoseResult result);
}
