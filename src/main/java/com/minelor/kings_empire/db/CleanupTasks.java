/*
 * Every read parses the stored JSON string from the "kings_empire_store" preferences afresh, and
 * every write replaces the whole string, so nothing is cached between calls. Each list is a JSON
 * array under its own key, while map places are one JSON object keyed by id. The static runAll and
 * getInstance share the single instance. Preferences come from ActiveActivityHolder's context, so
 * a context must be available before any call.
 */
package com.minelor.kings_empire.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.minelor.kings_empire.activity.account.AccountRecord;
import com.minelor.kings_empire.activity.mails.MailData;
import com.minelor.kings_empire.data.items.ItemInfo;
import com.minelor.kings_empire.model.player.PlayerProfile;
import com.minelor.kings_empire.utils.ActiveActivityHolder;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The game's store on the device (in the app's preferences, as JSON): the emoji used lately,
 * blocked chat senders, the accounts that signed in here, favourite mails per player, and the
 * map places the player owns. runAll trims the lists to their limits at start.
 */
public class CleanupTasks {
    /**
     * addCommonEmoji keeps the newest emoji plus up to 20 older ones.
     */
    private static final int COMMON_EMOJI_LIMIT = 21;
    /**
     * Cap for the blocked list at start and for each player's favourites.
     */
    private static final int LIST_LIMIT = 200;
    private static final CleanupTasks instance = new CleanupTasks();

    public static CleanupTasks getInstance() {
        return instance;
    }

    /**
     * Keeps the first limit entries: with 25 stored emoji, entries 0 to 20 stay. Accounts and
     * favourites are not trimmed here.
     */
    public static void runAll() {
        instance.trim("common_emoji", COMMON_EMOJI_LIMIT);
        instance.trim("blocked", LIST_LIMIT);
    }

    private SharedPreferences prefs() {
        return ActiveActivityHolder.getContext().getSharedPreferences("kings_empire_store", Context.MODE_PRIVATE);
    }

    /**
     * A missing key reads as "[]" and a corrupt value as an empty array, so callers never see a
     * parse error.
     */
    private JSONArray list(String key) {
        try {
            return new JSONArray(prefs().getString(key, "[]"));
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    private void save(String key, JSONArray list) {
        // commit writes synchronously, so the next read sees the new value.
        prefs().edit().putString(key, list.toString()).commit();
    }

    private void trim(String key, int limit) {
        JSONArray list = list(key);
        JSONArray kept = new JSONArray();
        for (int i = 0; i < list.length() && i < limit; i++) {
            kept.put(list.opt(i));
        }
        save(key, kept);
    }

    private int indexOf(JSONArray list, String value) {
        for (int i = 0; i < list.length(); i++) {
            if (value.equals(list.optString(i))) {
                return i;
            }
        }
        return -1;
    }

    public ArrayList<String> getCommonEmoji() {
        JSONArray list = list("common_emoji");
        ArrayList<String> out = new ArrayList<String>();
        for (int i = 0; i < list.length(); i++) {
            out.add(list.optString(i));
        }
        return out;
    }

    /** Puts the emoji first among those used lately. */
    public void addCommonEmoji(String emoji) {
        JSONArray list = list("common_emoji");
        // Dropping an existing copy keeps each emoji once, so reusing the third one moves it to
        // the front.
        if (indexOf(list, emoji) >= 0) {
            list.remove(indexOf(list, emoji));
        }
        JSONArray out = new JSONArray().put(emoji);
        // Only 20 older entries follow the new one, so the saved list holds at most 21.
        for (int i = 0; i < list.length() && i < COMMON_EMOJI_LIMIT - 1; i++) {
            out.put(list.optString(i));
        }
        save("common_emoji", out);
    }

    public void blockUser(String name) {
        JSONArray list = list("blocked");
        // Duplicates are skipped; new names are appended, so the list can grow until runAll keeps
        // its first 200 at start.
        if (indexOf(list, name) < 0) {
            save("blocked", list.put(name));
        }
    }

    public boolean isBlocked(String name) {
        return name != null && indexOf(list("blocked"), name) >= 0;
    }

    /** The account whose user id or name is key, or null. */
    public AccountRecord findAccount(String key) {
        JSONArray list = list("accounts");
        for (int i = 0; i < list.length(); i++) {
            JSONObject o = list.optJSONObject(i);
            // Matches user_id or name, and the first hit wins; a null key finds nothing.
            if (key != null && (key.equals(o.optString("user_id")) || key.equals(o.optString("name")))) {
                return new AccountRecord(o);
            }
        }
        return null;
    }

    /** Stores the account in place of the one with its user id; last makes it the last one used. */
    public void saveAccount(AccountRecord record, boolean last) {
        JSONArray list = list("accounts");
        JSONArray out = new JSONArray();
        try {
            // With last set the record goes first, otherwise at the end; the old entry with the
            // same user id is dropped either way, so the record appears once.
            if (last) {
                out.put(record.toJSON());
            }
            for (int i = 0; i < list.length(); i++) {
                if (!list.optJSONObject(i).optString("user_id").equals(record.userId)) {
                    out.put(list.optJSONObject(i));
                }
            }
            if (!last) {
                out.put(record.toJSON());
            }
        } catch (JSONException e) {
            // If the record can't be turned into JSON, the stored accounts stay unchanged.
            return;
        }
        save("accounts", out);
    }

    /** The favourite mails of a player, newest first. */
    public ArrayList<MailData> getFetchedMails(String playerId) {
        // Takes an explicit player id, while the other favourite methods use the current player's
        // id.
        JSONArray list = list("favorites_" + playerId);
        ArrayList<MailData> out = new ArrayList<MailData>();
        for (int i = 0; i < list.length(); i++) {
            out.add(new MailData(list.optJSONObject(i)));
        }
        return out;
    }

    private String favoritesKey() {
        return "favorites_" + PlayerProfile.getInstance().getPlayerId();
    }

    public boolean isFavorite(long mailId) {
        JSONArray list = list(favoritesKey());
        for (int i = 0; i < list.length(); i++) {
            if (list.optJSONObject(i).optLong("id") == mailId) {
                return true;
            }
        }
        return false;
    }

    public void addFavorite(MailData mail) {
        // A mail already saved is neither added again nor moved.
        if (isFavorite(mail.getId())) {
            return;
        }
        JSONArray list = list(favoritesKey());
        JSONArray out = new JSONArray();
        try {
            out.put(mail.toJSON());
        } catch (JSONException e) {
            return;
        }
        // The new mail goes first, then at most 199 older ones, so entries past 200 drop off.
        for (int i = 0; i < list.length() && i < LIST_LIMIT - 1; i++) {
            out.put(list.optJSONObject(i));
        }
        save(favoritesKey(), out);
    }

    public void removeFavorite(long mailId) {
        JSONArray list = list(favoritesKey());
        JSONArray out = new JSONArray();
        for (int i = 0; i < list.length(); i++) {
            // Keeps every entry whose id differs; an unknown id rewrites the list unchanged.
            if (list.optJSONObject(i).optLong("id") != mailId) {
                out.put(list.optJSONObject(i));
            }
        }
        save(favoritesKey(), out);
    }

    /** Remembers where a place of the player's is on the map. */
    public void saveItem(long id, int x, int y) {
        try {
            JSONObject items = new JSONObject(prefs().getString("items", "{}"));
            // Keyed by the id as text; saving the same id again overwrites its position.
            items.put(String.valueOf(id), new JSONObject().put("x", x).put("y", y));
            prefs().edit().putString("items", items.toString()).commit();
        } catch (JSONException e) {
            // the place stays unknown
        }
    }

    /** Where a place of the player's is, or null when it is not known here. */
    public ItemInfo getItem(long id) {
        try {
            JSONObject item = new JSONObject(prefs().getString("items", "{}")).optJSONObject(String.valueOf(id));
            return item == null ? null : new ItemInfo(item.optInt("x"), item.optInt("y"));
        } catch (JSONException e) {
            return null;
        }
    }
}
