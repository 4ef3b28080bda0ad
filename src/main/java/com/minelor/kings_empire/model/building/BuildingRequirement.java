package com.minelor.kings_empire.model.building;

import java.io.Serializable;

/**
 * Why a building can't be built or upgraded now; null message when it can.
 */
public class BuildingRequirement implements Serializable {
    public String message;

    public String getLockMessage() {
        return message;
    }

    /**
     * The same message as getLockMessage; null means nothing blocks.
     */
    public String getErrorMessage() {
        return message;
    }
}
