/*
 * Builds a record of one capital battle from a server JSON object. Each field is read once with
 * org.json's opt getters, so a missing key leaves an empty string, 0 or 0L instead of throwing.
 * Both soldier arrays go through one helper that makes a BattleSoldier from each row.
 */
package com.minelor.kings_empire.model.capital;

import com.minelor.kings_empire.model.soldier.BattleSoldier;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The battle for a capital: both sides, their alliances, scores and surviving soldiers.
 */
public class CapitalBattleResult implements Serializable {
    private final String attackerName;
    private final String defenderName;
    private final String attackerAllianceName;
    private final int attackerAllianceId;
    private final int defenderAllianceId;
    private final long attackScore;
    private final long defendScore;
    private final ArrayList<BattleSoldier> attackerSoldiers;
    private final ArrayList<BattleSoldier> defenderSoldiers;

    /**
     * A key that is absent or of the wrong type gives the opt getter's default, so this
     * constructor never throws for a missing field.
     */
    public CapitalBattleResult(JSONObject o) {
        attackerName = o.optString("attacker_name");
        defenderName = o.optString("defender_name");
        attackerAllianceName = o.optString("attacker_alliance_name");
        attackerAllianceId = o.optInt("attacker_alliance_id");
        defenderAllianceId = o.optInt("defender_alliance_id");
        attackScore = o.optLong("attack_score");
        defendScore = o.optLong("defend_score");
        attackerSoldiers = soldiers(o.optJSONArray("attacker_soldiers"));
        defenderSoldiers = soldiers(o.optJSONArray("defender_soldiers"));
    }

    /**
     * A null array, for example when "attacker_soldiers" is absent, still gives an empty list, so
     * neither getter returns null.
     */
    private static ArrayList<BattleSoldier> soldiers(JSONArray list) {
        ArrayList<BattleSoldier> out = new ArrayList<BattleSoldier>();
        for (int i = 0; list != null && i < list.length(); i++) {
            out.add(new BattleSoldier(list.optJSONObject(i)));
        }
        return out;
    }

    public String getAttackerName() { return attackerName; }
    public String getDefenderName() { return defenderName; }
    public String getAttackerAllianceName() { return attackerAllianceName; }
    public int getAttackerAllianceId() { return attackerAllianceId; }
    public int getDefenderAllianceId() { return defenderAllianceId; }
    public long getAttackScore() { return attackScore; }
    public long getDefendScore() { return defendScore; }
    /**
     * Returns the field itself, not a copy, so changes a caller makes to the list show up in this
     * record.
     */
    public ArrayList getAttackerSoldiers() { return attackerSoldiers; }
    public ArrayList getDefenderSoldiers() { return defenderSoldiers; }
}
