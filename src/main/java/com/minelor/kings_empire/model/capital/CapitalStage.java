package com.minelor.kings_empire.model.capital;

/**
 * Where a capital stands in its cycle; getId() names its string "stage_&lt;id&gt;" and its
 * drawable "capital_stage&lt;id&gt;".
 */
public enum CapitalStage {
    CapitalStageUnknown, CapitalStageProtect, CapitalStagePeace, CapitalStageDeclare, CapitalStageBattle;

    /**
     * The ordinal: Unknown 0, Protect 1, Peace 2, Declare 3, Battle 4. Reordering the constants
     * changes which resources are looked up.
     */
    public int getId() {
        return ordinal();
    }
}
