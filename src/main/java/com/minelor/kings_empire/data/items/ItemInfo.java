package com.minelor.kings_empire.data.items;

/**
 * A map object kept in the local store (the player's home and other places), by its map
 * position.
 */
public class ItemInfo {
    /**
     * Map coordinates, fixed once built. CleanupTasks.getItem reads them back from the store.
     */
    private final int x;
    private final int y;

    public ItemInfo(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }
}
