package com.minelor.kings_empire.model;

import com.minelor.kings_empire.utils.observer.DataChangeListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Base of the game's model objects: listeners register for a key and are told when the value
 * under that key changes. The listener table is transient, since capitals, map tiles and
 * alliances travel in Intents while screens listen to them.
 */
public class ObservableData implements Serializable {
    /**
     * Null until the first addListener, after clearListeners, and after deserialising.
     */
    private transient HashMap<String, ArrayList<DataChangeListener>> listeners;

    public void addListener(DataChangeListener listener, String key) {
        if (listeners == null) {
            listeners = new HashMap<String, ArrayList<DataChangeListener>>();
        }
        ArrayList<DataChangeListener> list = listeners.get(key);
        if (list == null) {
            list = new ArrayList<DataChangeListener>();
            listeners.put(key, list);
        }
        // A listener is registered at most once per key; adding it again does nothing.
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    public void removeListener(DataChangeListener listener, String key) {
        if (listeners != null && listeners.get(key) != null) {
            // Removes one registration; the key's list stays in the map, even if empty.
            listeners.get(key).remove(listener);
        }
    }

    /** Removes the listener from every key. */
    public void removeListener(DataChangeListener listener) {
        if (listeners != null) {
            for (ArrayList<DataChangeListener> list : listeners.values()) {
                list.remove(listener);
            }
        }
    }

    /**
     * The same as addListener; both names are in use.
     */
    public void addObserver(DataChangeListener listener, String key) {
        addListener(listener, key);
    }

    public void removeObserver(DataChangeListener listener, String key) {
        removeListener(listener, key);
    }

    public void clearListeners() {
        // Drops every registration for every key.
        listeners = null;
    }

    /** Tells the listeners of key; a copy is walked, since listeners often unregister inside. */
    public void notifyChanged(String key) {
        // Keys nobody listens to cost nothing.
        if (listeners == null || listeners.get(key) == null) {
            return;
        }
        // Listeners run in registration order, on the thread that calls notifyChanged.
        for (DataChangeListener listener : new ArrayList<DataChangeListener>(listeners.get(key))) {
            listener.onDataChanged(key);
        }
    }
}
