package callbacks;

import diagnose.DiagnoseResult;

/** Gets the end of a run and its result, which holds every check's result. */
public interface DiagnoseFinishCallback {
    /**
     * result gathers every check, so listeners need not collect progress themselves.
     */
    void onFinish(boolean started, DiagnoseResult result);
}
