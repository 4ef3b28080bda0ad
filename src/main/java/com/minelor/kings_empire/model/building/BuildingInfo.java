package com.minelor.kings_empire.model.building;

import java.io.Serializable;

/**
 * What identifies a building to the screens: its id, its type name and its guide key.
 */
public class BuildingInfo implements Serializable {
    /**
     * Shared by all the aliases in BuildingData; id equals the building's id.
     */
    public int id;
    public String name;
    public String key;
}
