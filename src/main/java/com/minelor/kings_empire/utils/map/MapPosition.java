package com.minelor.kings_empire.utils.map;

/**
 * A position on the world map, in tiles.
 */
public class MapPosition {
    public final int x;
    public final int y;

    public MapPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
