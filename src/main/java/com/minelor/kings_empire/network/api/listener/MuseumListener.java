package com.minelor.kings_empire.network.api.listener;

import java.util.ArrayList;

/**
 * Gets a country's history reports.
 */
public interface MuseumListener {
    /**
     * reports is a raw list of one country's history reports.
     */
    void onReportsLoaded(ArrayList reports);
    void onReportsFailed();
}
