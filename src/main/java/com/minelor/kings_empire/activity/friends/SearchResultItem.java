/*
 * Holds one player found by a search, with id, name, level, avatar and power, read and written
 * through plain getters and setters.
 */
package com.minelor.kings_empire.activity.friends;

/**
 * A row of the player search: who, their level and power.
 */
public class SearchResultItem {
    /**
     * The adapter narrows this id to int when it sends a friend application.
     */
    private long userId;
    private String name;
    private int level;
    private String avatar;
    private long power;

    public long getUserId() { return userId; }
    public void setUserId(long userId) { this.userId = userId; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public int getLevel() { return level; }
    public void setLevel(int level) { this.level = level; }
    public String getAvatar() { return avatar; }
    public void setAvatar(String avatar) { this.avatar = avatar; }
    public long getPower() { return power; }
    public void setPower(long power) { this.power = power; }
}
