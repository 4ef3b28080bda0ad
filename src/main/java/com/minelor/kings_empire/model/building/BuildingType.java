package com.minelor.kings_empire.model.building;

import java.util.Locale;

/**
 * The kinds of building, plus the help topics that screens pass in the "building_type" extra
 * (CityWallsRepair, Territory, Overview, Facebook).
 */
public enum BuildingType {
    /**
     * Constant names must equal the server's type strings upper-cased, since BuildingData uses
     * valueOf.
     */
    CASTLE, DWELLING, MARKET, EMBASSY, CHURCH, WAREHOUSE, LUMBERMILL, QUARRY, IRONMINE, FARM,
    ACADEMY, BARRACKS, KNIGHT_COLLEGE, CITY_WALLS, RALLY_POINT, WISHING_WELL, CityWallsRepair,
    Territory, Overview, Facebook;

    /** The lower-case name the server and the resource names use, e.g. "wishing_well". */
    public String typeName() {
        // Locale.ROOT gives the same result on every device, e.g. KNIGHT_COLLEGE to
        // "knight_college", and CityWallsRepair to "citywallsrepair".
        return name().toLowerCase(Locale.ROOT);
    }
}
