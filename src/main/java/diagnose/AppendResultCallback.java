package diagnose;

import callbacks.DiagnoseProgressCallback;
import callbacks.DiagnoseResultCallback;

import java.util.List;

import org.json.JSONArray;

/** Adds each check's result to the run's result array and reports the progress. */
final class AppendResultCallback implements DiagnoseResultCallback {
    private final NetworkDiagnoser diagnoser;
    private final List diagnoses;
    private final JSONArray array;
    /**
     * This is a one-slot array shared by the run's callbacks, so the count is updated in place.
     */
    private final int[] accessCount;
    private final DiagnoseProgressCallback callback;
    private final int totalCount;

    AppendResultCallback(NetworkDiagnoser diagnoser, List diagnoses, JSONArray array, int[] accessCount,
            DiagnoseProgressCallback callback, int totalCount) {
        this.diagnoser = diagnoser;
        this.diagnoses = diagnoses;
        this.array = array;
        this.accessCount = accessCount;
        this.callback = callback;
        this.totalCount = totalCount;
    }

    @Override
    public void onResult(DiagnoseResult result) {
        // All the work is done in NetworkDiagnoser.appendResult; this only passes along the run's
        // shared state with each result.
        NetworkDiagnoser.appendResult(diagnoser, diagnoses, array, accessCount, callback, totalCount, result);
    }
}
