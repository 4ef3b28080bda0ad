package com.minelor.kings_empire.activity.game;

import com.minelor.kings_empire.data.news.PopUpInfo;
import com.minelor.kings_empire.model.item.GameItem;
import com.minelor.kings_empire.model.player.PlayerProfile;

import java.util.ArrayList;

/**
 * What the login answer brings besides the city: the player, their items and a pending news
 * popup.
 */
public class GameData {
    public final PlayerProfile player = PlayerProfile.getInstance();
    public final ArrayList<GameItem> items = new ArrayList<GameItem>();
    public PopUpInfo popUpInfo;

    /** The player's item with this key, or null. */
    public GameItem getItem(String key) {
        for (GameItem item : items) {
            // Each item.key must not be null. The first match wins, so duplicate keys return the
            // earliest item.
            if (item.key.equals(key)) {
                return item;
            }
        }
        return null;
    }
}
