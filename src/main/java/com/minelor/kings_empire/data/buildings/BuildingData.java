package com.minelor.kings_empire.data.buildings;

import com.minelor.kings_empire.model.ObservableData;
import com.minelor.kings_empire.model.player.PlayerProfile;

import org.json.JSONObject;

/**
 * The player's counters: unread mails, new quests and friend requests, and the wishes left at
 * the wishing well (whose building id is buildingId). Each setter fires its key.
 */
public class BuildingData extends ObservableData {
    public int newMessageCount;
    public int newPersonalMessageCount;
    public int newSystemMessageCount;
    public int newQuestCount;
    public int newFriendCount;
    public int wishCount;
    public long buildingId;
    public PlayerProfile player = PlayerProfile.getInstance();

    /** Applies the "counters" part of a server answer; missing counters keep their values. */
    public void update(JSONObject o) {
        // A null answer changes no counter and fires nothing.
        if (o == null) {
            return;
        }
        setNewPersonalMessageCount(o.optInt("new_personal_message_count", newPersonalMessageCount));
        setNewSystemMessageCount(o.optInt("new_system_message_count", newSystemMessageCount));
        // This runs after both parts are set, so "new_message_count" listeners see the new sum,
        // e.g. 3 personal + 2 system = 5.
        setNewMessageCount(newPersonalMessageCount + newSystemMessageCount);
        setNewQuestCount(o.optInt("new_quest_count", newQuestCount));
        setNewFriendCount(o.optInt("new_friend_count", newFriendCount));
        setWishCount(o.optInt("wish_count", wishCount));
        // Stored silently; unlike the counters, no key fires for it.
        buildingId = o.optLong("wishing_well_id", buildingId);
    }

    public void setNewMessageCount(int count) {
        newMessageCount = count;
        notifyChanged("new_message_count");
    }

    public void setNewPersonalMessageCount(int count) {
        newPersonalMessageCount = count;
        notifyChanged("new_personal_message_count");
    }

    public void setNewSystemMessageCount(int count) {
        newSystemMessageCount = count;
        notifyChanged("new_system_message_count");
    }

    public void setNewQuestCount(int count) {
        newQuestCount = count;
        notifyChanged("new_quest_count");
    }

    public void setNewFriendCount(int count) {
        newFriendCount = count;
        notifyChanged("new_friend_count");
    }

    public void setWishCount(int count) {
        wishCount = count;
        // The key fired is "building_wishing_count", not "wish_count"; listeners must use it.
        notifyChanged("building_wishing_count");
    }
}
