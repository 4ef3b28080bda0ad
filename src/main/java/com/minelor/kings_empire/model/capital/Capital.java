/*
 * Builds a capital from one server JSON object, keeping most fields private behind getters. tick
 * counts the remaining time down once per call and notifies listeners. The battle and declaration
 * parts are built only when their keys are present and are null otherwise. The raw JSON text is
 * kept as tileData.
 */
package com.minelor.kings_empire.model.capital;

import com.minelor.kings_empire.model.ObservableData;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A country's capital: owner, place, stage and the time left in it (fired every second as
 * "capital_duration"), the declaration and the battle when there are any.
 */
public class Capital extends ObservableData {
    public int id;
    public int countryId;
    public String name;
    private String ownerName;
    private int x;
    private int y;
    private int level;
    private long troops;
    private long allianceId;
    private CapitalStage stage;
    private long duration;
    private CapitalBattleResult battleInfo;
    private CapitalDeclareInfo declareInfo;
    private final Description descriptionInfo = new Description();
    public Serializable tileData;

    public Capital(JSONObject o) {
        id = o.optInt("id");
        // A missing country id falls back to the capital's own id.
        countryId = o.optInt("country_id", id);
        name = o.optString("name");
        ownerName = o.optString("owner_name");
        x = o.optInt("x");
        y = o.optInt("y");
        level = o.optInt("level");
        troops = o.optLong("troops");
        allianceId = o.optLong("alliance_id");
        // stage is an index into CapitalStage's declared order, so the value must lie within that
        // range or an ArrayIndexOutOfBoundsException is thrown.
        stage = CapitalStage.values()[o.optInt("stage")];
        duration = o.optLong("duration");
        battleInfo = o.has("battle") ? new CapitalBattleResult(o.optJSONObject("battle")) : null;
        declareInfo = o.has("declare") ? new CapitalDeclareInfo(o.optJSONObject("declare")) : null;
        descriptionInfo.key = o.optString("description_key");
        // Keeps the source JSON as a String, which is Serializable.
        tileData = o.toString();
    }

    public String getOwnerName() { return ownerName; }
    public int getX() { return x; }
    public int getY() { return y; }
    public int getLevel() { return level; }
    public long getTroops() { return troops; }
    public long getAllianceId() { return allianceId; }
    public CapitalStage getStage() { return stage; }
    public long getDuration() { return duration; }
    /**
     * Same value as getDuration, because the remaining time is the duration that tick counts down.
     */
    public long getRemainingTime() { return duration; }
    public CapitalBattleResult getBattleInfo() { return battleInfo; }
    public CapitalDeclareInfo getDeclareInfo() { return declareInfo; }
    public Description getDescriptionInfo() { return descriptionInfo; }

    /** One second of the game clock. */
    public void tick() {
        // Stops at zero: with duration 1, one tick notifies once, and after that the value stays 0
        // with no further notices.
        if (duration > 0) {
            duration--;
            notifyChanged("capital_duration");
        }
    }

    /** The key of the capital's description text. */
    public static class Description implements Serializable {
        String key;

        public String getKey() {
            return key;
        }
    }
}
