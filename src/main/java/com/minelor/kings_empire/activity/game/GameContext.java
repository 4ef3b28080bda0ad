package com.minelor.kings_empire.activity.game;

import com.minelor.kings_empire.data.buildings.BuildingData;
import com.minelor.kings_empire.game.buildings.BuildingManager;
import com.minelor.kings_empire.model.alliance.Alliance;
import com.minelor.kings_empire.model.alliance.LeagueInfo;
import com.minelor.kings_empire.model.capital.Capital;
import com.minelor.kings_empire.model.city.City;
import com.minelor.kings_empire.model.map.MapTile;
import com.minelor.kings_empire.model.player.PlayerProfile;

import java.util.ArrayList;
import java.util.List;

/**
 * The state of the running game, filled from the server's answers: the current city (city and
 * currentCity are the one city), the player's cities and villages, the player (also playerInfo,
 * gameData.player), the counters, the league and the capital shown. Its clock ticks the timers.
 */
public class GameContext {
    /**
     * A single eager instance; getInstance() and get() return the same object.
     */
    private static final GameContext instance = new GameContext();

    public City city;
    public City currentCity;
    public List cities = new ArrayList();
    public List villages = new ArrayList();
    public final PlayerProfile player = PlayerProfile.getInstance();
    /**
     * playerInfo, data and manager are the same objects as player, gameData and buildingManager.
     */
    public final PlayerProfile playerInfo = player;
    public final GameData gameData = new GameData();
    public final GameData data = gameData;
    public final BuildingData buildingData = new BuildingData();
    public final BuildingManager buildingManager = BuildingManager.getInstance();
    public final BuildingManager manager = buildingManager;
    public LeagueInfo league;
    public Alliance alliance;
    public Capital currentCapital;
    public MapTile pendingTarget;
    public final GameClock clock = new GameClock();

    public static GameContext getInstance() {
        return instance;
    }

    public static GameContext get() {
        return instance;
    }

    public BuildingData getBuildingData() {
        return buildingData;
    }

    /** Makes c the current city; the player's soldiers and resources are then the city's. */
    public void setCity(City c) {
        // city and currentCity must stay the same, so both are set here.
        city = c;
        currentCity = c;
        // The player shares the city's soldiers and resources objects, so switching city switches
        // them. Diamonds take the gem count at this moment: 50 gems gives 50 diamonds.
        player.soldiers = c.soldiers;
        player.resources = c.resources;
        player.currency.diamonds = c.resources.gems.count;
    }

    /** The league answer: the player's standing and alliance. */
    public void setLeague(LeagueInfo league) {
        this.league = league;
        // league must not be null. The alliance is taken from it each time, null included.
        this.alliance = league.alliance;
    }
}
