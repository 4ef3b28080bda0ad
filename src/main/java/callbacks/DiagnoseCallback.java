package callbacks;

import diagnose.Diagnosis;

/** Told when a check changes state; null when the whole run changed (ended or failed). */
public interface DiagnoseCallback {
    /**
     * Implementations must check for null before reading the diagnosis.
     */
    void onCheckItemUpdated(Diagnosis diagnosis);
}
