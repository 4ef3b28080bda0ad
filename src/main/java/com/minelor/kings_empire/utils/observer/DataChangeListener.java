package com.minelor.kings_empire.utils.observer;

/**
 * Told when a value of an ObservableData changes; the key names the value, e.g. "wood_count".
 */
public interface DataChangeListener {
    void onDataChanged(String key);
}
