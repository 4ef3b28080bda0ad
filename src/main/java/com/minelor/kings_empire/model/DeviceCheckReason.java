package com.minelor.kings_empire.model;

/**
 * Why the device check at start failed, if it did.
 */
public enum DeviceCheckReason {
    /**
     * NO_REASON means the check passed; each other value names the limit that failed.
     */
    NO_REASON, RESOLUTION_LOW, RESOLUTION_HIGH, CPU_FREQUENCE_LOW, MEMORY_SIZE_LOW
}
