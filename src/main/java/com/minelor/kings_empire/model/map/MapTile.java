package com.minelor.kings_empire.model.map;

import com.minelor.kings_empire.model.capital.Capital;
import com.minelor.kings_empire.model.march.MarchInfo;

import java.io.Serializable;

/**
 * A place on the world map that an action targets: a city, a village, a capital, or a march
 * passing it.
 */
public class MapTile implements Serializable {
    /**
     * Plain public fields with no constructor: whoever builds the tile sets them, and unset ones
     * stay 0 or null.
     */
    public int id;
    public int x;
    public int y;
    public String name;
    /** What the server said about the place, as JSON text. */
    public Serializable data;
    public Capital capital;
    public MarchInfo march;
}
