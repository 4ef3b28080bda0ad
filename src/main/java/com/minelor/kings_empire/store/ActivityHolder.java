package com.minelor.kings_empire.store;

/** Told when the store has done what it was opened for. */
public interface ActivityHolder {
    /**
     * Takes no arguments; the holder learns only that the store finished.
     */
    void onCallback();
}
