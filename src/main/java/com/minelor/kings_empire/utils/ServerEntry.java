package com.minelor.kings_empire.utils;

/**
 * A device known to run the game whatever the start screen measures on it: its model name and
 * the screen, CPU and memory figures to use instead.
 */
public class ServerEntry {
    public final String model;
    public final int width;
    public final int height;
    public final long cpuFrequency;
    public final long memorySize;

    public ServerEntry(String model, int width, int height, long cpuFrequency, long memorySize) {
        this.model = model;
        this.width = width;
        this.height = height;
        this.cpuFrequency = cpuFrequency;
        this.memorySize = memorySize;
    }
}
