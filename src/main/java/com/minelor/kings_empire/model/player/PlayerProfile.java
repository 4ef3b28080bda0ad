/*
 * Holds the signed-in player in one shared instance. update() overwrites its fields from the
 * server's JSON, and the getters and public fields expose them to screens. The inner Currency
 * reaches the enclosing profile's resources, so setting diamonds also sets the gems count there.
 * The two id getters turn the numeric id into a decimal string, which UserSession parses back into
 * a long.
 */
package com.minelor.kings_empire.model.player;

import com.minelor.kings_empire.model.item.GameItem;
import com.minelor.kings_empire.model.resource.ResourceCost;
import com.minelor.kings_empire.model.soldier.BattleSoldier;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * The signed-in player. Its soldiers and resources are those of the current city (the same
 * objects), and its diamonds are the city's gems.
 */
public class PlayerProfile {
    /**
     * Created when the class loads, so getInstance() never returns null.
     */
    private static PlayerProfile instance = new PlayerProfile();

    private long id;
    private String name;
    private String username;
    private String email;
    private boolean emailBound;
    private String serverName;
    private String cityName;
    private int allianceId;
    public int homeId;
    public int posX;
    public int posY;
    public ArrayList<BattleSoldier> soldiers = new ArrayList<BattleSoldier>();
    public ResourceCost resources = new ResourceCost();
    public long woundedTotal;
    public final Currency currency = new Currency();
    public final Inventory inventory = new Inventory();
    public int noviceTaskId;
    public long vipHashCode;

    public static PlayerProfile getInstance() {
        return instance;
    }

    /** Applies the "player" part of the server's login answer. */
    public void update(JSONObject o) {
        // Every field is replaced, not merged. A key the answer leaves out resets its field to 0,
        // false or "", and any fallback below applies.
        id = o.optLong("id");
        name = o.optString("name");
        // Falls back to the name just read, so an answer without "username" shows the name
        // instead.
        username = o.optString("username", name);
        email = o.optString("email", "");
        emailBound = o.optBoolean("email_bound");
        serverName = o.optString("server_name");
        cityName = o.optString("city_name");
        allianceId = o.optInt("alliance_id");
        homeId = o.optInt("home_id");
        posX = o.optInt("x");
        posY = o.optInt("y");
        woundedTotal = o.optLong("wounded_total");
        noviceTaskId = o.optInt("novice_task_id");
        vipHashCode = o.optLong("vip_hash_code");
        JSONObject speaker = o.optJSONObject("speaker");
        // An answer without a "speaker" object clears the held speaker to null.
        inventory.speaker = speaker != null ? new GameItem(speaker) : null;
    }

    public String getPlayerId() {
        // The id as a decimal string. For example, id 42 gives "42", which UserSession.getUserId()
        // parses back to 42L.
        return String.valueOf(id);
    }

    public String getUserId() {
        return String.valueOf(id);
    }

    public String getName() {
        return name;
    }

    public String getUsername() {
        return username;
    }

    public String getEmail() {
        return email;
    }

    public boolean isEmailBound() {
        return emailBound;
    }

    public String getServerName() {
        return serverName;
    }

    public String getCityName() {
        return cityName;
    }

    public int getAllianceId() {
        return allianceId;
    }

    public void setAllianceId(int allianceId) {
        this.allianceId = allianceId;
    }

    public void setNoviceTaskId(int noviceTaskId) {
        this.noviceTaskId = noviceTaskId;
    }

    /** The player's diamonds: the gems of the current city. */
    public class Currency {
        public long diamonds;

        public void setDiamonds(long diamonds) {
            this.diamonds = diamonds;
            // Writes to whatever ResourceCost the resources field holds at call time, because
            // Currency is an inner class of this profile.
            resources.gems.setCount(diamonds);
        }
    }

    /** The items that screens look at directly. */
    public static class Inventory {
        public GameItem speaker;
    }
}
