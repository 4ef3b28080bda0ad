package com.minelor.kings_empire.network;

/**
 * The name some screens reach the game's client by: the one NetworkManager.
 */
public class RequestManager {
    /**
     * Returns NetworkManager's own instance, so both names reach one shared client.
     */
    public static NetworkManager getInstance() {
        return NetworkManager.getInstance();
    }
}
