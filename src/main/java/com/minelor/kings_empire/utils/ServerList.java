package com.minelor.kings_empire.utils;

import java.util.ArrayList;

/**
 * The device profiles that the start screen's check trusts over its own measurements.
 */
public class ServerList {
    public final ArrayList<ServerEntry> servers = new ArrayList<ServerEntry>();

    public ServerList() {
        servers.add(new ServerEntry("LT18i", 480, 854, 1400, 512000));
    }
}
