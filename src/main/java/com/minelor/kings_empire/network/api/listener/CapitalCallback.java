package com.minelor.kings_empire.network.api.listener;

import java.util.ArrayList;

/**
 * Gets the capital asked for (a list of one), or is told it failed.
 */
public interface CapitalCallback {
    /**
     * Holds a single capital, wrapped in a list for the shared shape.
     */
    void onCapitalsLoaded(ArrayList capitals);
    void onCapitalsFailed();
}
