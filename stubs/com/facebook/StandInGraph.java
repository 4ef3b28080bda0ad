package com.facebook;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Facebook SDK stand-in (the SDK is a sign-in service; not rebuilt): the social graph the
 * stand-in answers from lives in this process. It holds no one until addUser is called, and no
 * one is signed in until AccessToken.setCurrentAccessToken names a user, so login ends as
 * cancelled. It keeps the posts shared and the requests sent.
 */
public final class StandInGraph {
    private static final Map<String, String> users = new LinkedHashMap<String, String>();
    private static final Map<String, List<String>> friends = new LinkedHashMap<String, List<String>>();
    public static final List<String> posts = new ArrayList<String>();
    public static final List<String> requests = new ArrayList<String>();
    private static final Handler main = new Handler(Looper.getMainLooper());

    public static synchronized void addUser(String id, String name) {
        users.put(id, name);
        friends.put(id, new ArrayList<String>());
    }

    public static synchronized void addFriends(String id, String friendId) {
        friends.get(id).add(friendId);
        friends.get(friendId).add(id);
    }

    /** The user the current token was given to, or null: nobody is signed in. */
    public static String signedInUser() {
        AccessToken token = AccessToken.getCurrentAccessToken();
        return token == null || token.isExpired() || !users.containsKey(token.getUserId()) ? null : token.getUserId();
    }

    static synchronized JSONObject user(String id) throws JSONException {
        if (!users.containsKey(id))
            return null;
        return new JSONObject().put("id", id).put("name", users.get(id)).put("link", "https://www.facebook.com/" + id)
                .put("picture", new JSONObject().put("data", new JSONObject().put("url", "https://graph.facebook.com/" + id + "/picture")));
    }

    static synchronized JSONObject answer(String path, String method, JSONObject params) throws JSONException {
        String me = signedInUser();
        if (me == null)
            return null;
        path = path.startsWith("/") ? path.substring(1) : path;
        if (path.equals("me"))
            return user(me);
        if (path.equals("me/friends")) {
            JSONArray data = new JSONArray();
            for (String id : friends.get(me))
                data.put(user(id));
            return new JSONObject().put("data", data);
        }
        if (path.equals("me/apprequests") && method.equals("POST"))
            return new JSONObject().put("id", record(requests, params.toString()));
        return user(path);
    }

    /** Keeps what was sent; its id is its place. */
    public static synchronized String record(List<String> list, String what) {
        list.add(what);
        return String.valueOf(list.size());
    }

    public static void later(Runnable answer) {
        main.post(answer);
    }
}
