package gameserver;

import android.os.SystemClock;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the game's server, which can't be had: an in-process object that answers the
 * requests of the game's NetworkManager from the world it holds (Seed.WORLD at the start) and
 * keeps what they change. handle(path, params) answers a JSON object, or {"error": why}.
 * Timers run on the device's clock (SystemClock.elapsedRealtime): before each request, what has
 * run its time is settled. Tests reset() it, or change world before a request.
 */
public final class GameServer {
    private static final int PAGE = 20;
    private static GameServer instance = new GameServer();

    /** The world: players, cities, villages, alliances, chat, mails, items and the rest. */
    public final JSONObject world;

    private GameServer() {
        try {
            world = new JSONObject(Seed.WORLD);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public static GameServer get() {
        return instance;
    }

    /** Back to the world of the start. */
    public static void reset() {
        instance = new GameServer();
    }

    /** Answers a request; a path it does not know is an error. */
    public JSONObject handle(String path, JSONObject p) throws JSONException {
        settle();
        if (path.startsWith("messages/") && !path.equals("messages/mark_all_as_read.json")) {
            return deleteMail(Long.parseLong(path.substring("messages/".length())));
        }
        if (path.matches("(quests|daily_quest)/\\d+")) {
            return questDetail(path.substring(0, path.indexOf('/')), Integer.parseInt(path.substring(path.indexOf('/') + 1)));
        }
        switch (path) {
            case "login": return login(p);
            case "city": return new JSONObject().put("city", city());
            case "chat/fetch": return fetchChat(p);
            case "chat/send": return sendChat(p);
            case "chat/report": return new JSONObject().put("id", world.getJSONArray("reports").put(new JSONObject().put("message_id", p.getLong("id")).put("text", p.optString("text"))).length());
            case "players/info": return playerInfo(p.getLong("id"));
            case "top_users": return new JSONObject().put("list", page(users(playersBy("power")), p.optInt("page", 1)));
            case "friendships": return new JSONObject().put("list", page(users(ids(me(), "friends")), p.optInt("page", 1)));
            case "friend_applications": return friendApplications(p);
            case "friend_applications/search": return new JSONObject().put("list", users(search("players", p.optString("query"))));
            case "invitations": return new JSONObject().put("list", world.getJSONArray("invitations"));
            case "facebook/invite": return new JSONObject().put("list", world.getJSONArray("facebook_invited").put(new JSONObject().put("id", p.getString("id"))));
            case "facebook/invited": return new JSONObject().put("list", world.getJSONArray("facebook_invited"));
            case "messages.json": return mails(p);
            case "messages/mark_all_as_read.json": return markRead(p);
            case "users/faq_html": return new JSONObject().put("html", world.getString("faq_html"));
            case "gift": return gift(p.getInt("action"));
            case "items": return items(p.optString("group", null));
            case "store": return new JSONObject().put("list", filter(world.getJSONArray("store"), "category", p.optString("category", null)));
            case "store/buy": return buyGems(p.getString("key"), p.getString("token"));
            case "news/list": return new JSONObject().put("list", world.getJSONArray("news".equals(p.getString("tag")) ? "news" : "activities"));
            case "news/detail": return detail(p);
            case "news/content": return newsContent(p.getInt("id"));
            case "novice_task": return noviceTask();
            case "novice_task/complete": return completeNoviceTask(p.getInt("id"));
            case "quests": case "daily_quest": return new JSONObject().put("list", openQuests(path));
            case "quests/reward": return questReward(p.getString("quest"));
            case "rank": return rank(p);
            case "wishing": return wishing(p);
            case "alliances": return new JSONObject().put("list", counted(page(world.getJSONArray("alliances"), p.optInt("page", 1))));
            case "alliances/search": return new JSONObject().put("list", counted(search("alliances", p.optString("query"))));
            case "alliance": return new JSONObject().put("alliance", alliance(p.getLong("id")));
            case "alliance/events": return new JSONObject().put("list", page(alliance(p.getLong("id")).getJSONArray("events"), p.optInt("page", 1)));
            case "alliance/members": return members(p);
            case "alliance/applications": return applications(p);
            case "alliance/apply": return applyToAlliance(p.getLong("id"));
            case "league": return league();
            case "capital": return new JSONObject().put("capital", capital(p.getInt("id")));
            case "capital/declare": return declare(p);
            case "country_reports": return new JSONObject().put("list", filter(world.getJSONArray("country_reports"), "country_id", p.getString("country_id")));
            case "country_skills": return new JSONObject().put("list", filter(world.getJSONArray("country_skills"), "country_id", p.getString("country_id")));
            case "territory": return territory();
            case "build": return build(p);
            case "wall": return new JSONObject().put("wall", city().getJSONObject("wall"));
            case "wall/repair": return repairWall(p.getBoolean("start"));
            case "heal": return heal(p);
            case "march": return territory();
            case "march/start": return startMarch(p);
            case "mails/send": return sendMail(p);
            case "transport": return transport(p);
            case "items/use": return useItem(ownedItem(p.getString("key")));
            case "users/bind_email": return bindEmail(p.optString("email"));
            case "users/resend_email": return me().optString("email").length() > 0 ? new JSONObject().put("domain", domain(me().getString("email"))) : error("no e-mail");
            default: return error("unknown request " + path);
        }
    }

    // ---- the world's parts ----

    private static JSONObject error(String why) throws JSONException {
        return new JSONObject().put("error", why);
    }

    private long nextId() throws JSONException {
        long id = world.getLong("next_id");
        world.put("next_id", id + 1);
        return id;
    }

    private static JSONObject find(JSONArray list, String key, long value) {
        for (int i = 0; i < list.length(); i++) {
            if (list.optJSONObject(i).optLong(key) == value) {
                return list.optJSONObject(i);
            }
        }
        return null;
    }

    private JSONObject player(long id) {
        return find(world.optJSONArray("players"), "id", id);
    }

    private JSONObject me() throws JSONException {
        return player(world.getLong("player_id"));
    }

    /** The signed-in player's first city. */
    private JSONObject city() throws JSONException {
        return find(world.getJSONArray("cities"), "owner", world.getLong("player_id"));
    }

    private JSONObject alliance(long id) throws JSONException {
        JSONObject alliance = find(world.getJSONArray("alliances"), "id", id);
        if (alliance == null) {
            throw new JSONException("no alliance " + id);
        }
        alliance.put("member_count", alliance.getJSONArray("members").length());
        return alliance;
    }

    /** Alliances with their member counts. */
    private JSONArray counted(JSONArray alliances) throws JSONException {
        for (JSONObject a : all(alliances)) {
            alliance(a.getLong("id"));
        }
        return alliances;
    }

    private static List<JSONObject> all(JSONArray list) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (int i = 0; list != null && i < list.length(); i++) {
            out.add(list.optJSONObject(i));
        }
        return out;
    }

    private static JSONArray page(JSONArray list, int page) {
        JSONArray out = new JSONArray();
        for (int i = (page - 1) * PAGE; i >= 0 && i < list.length() && i < page * PAGE; i++) {
            out.put(list.opt(i));
        }
        return out;
    }

    private static JSONArray filter(JSONArray list, String key, String value) {
        JSONArray out = new JSONArray();
        for (JSONObject o : all(list)) {
            if (value == null || value.equals("all") || value.equals(o.optString(key))) {
                out.put(o);
            }
        }
        return out;
    }

    private JSONArray search(String listKey, String query) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject o : all(world.getJSONArray(listKey))) {
            if (o.optString("name").toLowerCase().contains(query.toLowerCase())) {
                out.put(o);
            }
        }
        return out;
    }

    private static JSONArray ids(JSONObject o, String key) {
        return o.optJSONArray(key) != null ? o.optJSONArray(key) : new JSONArray();
    }

    private JSONArray playersBy(final String key) throws JSONException {
        List<JSONObject> players = all(world.getJSONArray("players"));
        Collections.sort(players, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return Long.compare(b.optLong(key), a.optLong(key));
            }
        });
        return new JSONArray(players);
    }

    /** Players (given as objects or as ids) as others see them, with their cities. */
    private JSONArray users(JSONArray players) throws JSONException {
        JSONArray out = new JSONArray();
        for (int i = 0; i < players.length(); i++) {
            JSONObject player = players.optJSONObject(i) != null ? players.optJSONObject(i) : player(players.getLong(i));
            JSONObject user = new JSONObject(player.toString());
            user.remove("counters");
            user.remove("email");
            JSONArray cities = new JSONArray();
            for (JSONObject c : all(world.getJSONArray("cities"))) {
                if (c.optLong("owner") == player.getLong("id")) {
                    cities.put(new JSONObject().put("id", c.get("id")).put("name", c.get("name")).put("x", c.get("x")).put("y", c.get("y")));
                }
            }
            out.put(user.put("cities", cities));
        }
        return out;
    }

    private JSONArray owned(String listKey) throws JSONException {
        return filter(world.getJSONArray(listKey), "owner", world.getString("player_id"));
    }

    private void credit(String resource, long amount) throws JSONException {
        JSONObject stock = city().getJSONObject("resources").getJSONObject(resource);
        stock.put("count", stock.getLong("count") + amount);
    }

    /** The player's item of that key, or null. */
    private JSONObject ownedItem(String key) throws JSONException {
        for (JSONObject o : all(owned("items"))) {
            if (o.optString("key").equals(key)) {
                return o;
            }
        }
        return null;
    }

    /**
     * Brings the player's city up to now: a build whose time has passed is done (level + 1), and
     * a running repair has restored the wall at its rate, ending when the wall is whole.
     */
    private void settle() throws JSONException {
        JSONObject city = city();
        if (city == null) {
            return;
        }
        long now = SystemClock.elapsedRealtime();
        for (JSONObject building : all(city.getJSONArray("buildings"))) {
            if (building.optLong("remaining") > 0) {
                long left = building.getLong("done_at") - now;
                building.put("remaining", Math.max(0, (left + 999) / 1000)).put("level", building.getInt("level") + (left > 0 ? 0 : 1));
            }
        }
        JSONObject wall = city.getJSONObject("wall");
        if (wall.getBoolean("repairing")) {
            long max = wall.getLong("max_durability");
            long rate = wall.getJSONObject("repair_cost").getLong("repair_per_hour");
            long elapsed = now - wall.getLong("repair_start");
            long left = (max - wall.getLong("repair_from")) * 3600 / rate * 1000 - elapsed;
            wall.put("durability", left > 0 ? wall.getLong("repair_from") + elapsed * rate / 3600000 : max)
                    .put("repair_time", Math.max(0, (left + 999) / 1000)).put("repairing", left > 0);
        }
    }

    // ---- requests ----

    private JSONObject login(JSONObject p) throws JSONException {
        JSONObject me = me();
        if (p.optString("name").length() > 0) {
            me.put("name", p.getString("name"));
        }
        return new JSONObject().put("player", me).put("city", city()).put("cities", owned("cities"))
                .put("villages", owned("villages")).put("counters", me.getJSONObject("counters"))
                .put("items", owned("items")).put("popup", world.opt("popup"));
    }

    private boolean canRead(JSONObject message) throws JSONException {
        switch (message.getInt("channel")) {
            case 2: return message.optLong("alliance_id") == me().optLong("alliance_id") && me().optLong("alliance_id") != 0;
            case 3: return message.optString("to").equals(me().getString("name")) || message.getString("sender").equals(me().getString("name"));
            default: return true;
        }
    }

    /** The last count messages of a channel (before an id, when one is given), oldest first. */
    private JSONObject fetchChat(JSONObject p) throws JSONException {
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (JSONObject m : all(world.getJSONArray("chat"))) {
            if (m.getInt("channel") == p.getInt("channel") && canRead(m)
                    && (p.getLong("before") <= 0 || m.getLong("id") < p.getLong("before"))) {
                found.add(m);
            }
        }
        int count = p.getInt("count");
        return new JSONObject().put("list", new JSONArray(found.subList(Math.max(0, found.size() - count), found.size())));
    }

    private JSONObject sendChat(JSONObject p) throws JSONException {
        if (p.getString("text").trim().isEmpty()) {
            return error("empty message");
        }
        if (p.getInt("channel") == 2 && me().optLong("alliance_id") == 0) {
            return error("not in an alliance");
        }
        JSONObject message = new JSONObject().put("id", nextId()).put("channel", p.getInt("channel"))
                .put("sender", me().getString("name")).put("text", p.getString("text"))
                .put("time", System.currentTimeMillis() / 1000).put("alliance_id", me().optLong("alliance_id"));
        world.getJSONArray("chat").put(message);
        return new JSONObject().put("message", message);
    }

    private JSONObject playerInfo(long id) throws JSONException {
        JSONObject player = player(id);
        if (player == null) {
            return error("no player " + id);
        }
        return new JSONObject().put("user", users(new JSONArray().put(player)).getJSONObject(0));
    }

    /** get: the requests the player received; post: ask arg (a name) to be friends; put/delete: accept/refuse id. */
    private JSONObject friendApplications(JSONObject p) throws JSONException {
        JSONObject me = me();
        String method = p.getString("method");
        if (method.equals("post")) {
            JSONObject target = find(world.getJSONArray("players"), "id", p.getLong("id"));
            if (target == null) {
                return error("no player");
            }
            if (target.optJSONArray("friend_applications") == null) {
                target.put("friend_applications", new JSONArray());
            }
            target.getJSONArray("friend_applications").put(me.getLong("id"));
        } else if (method.equals("put") || method.equals("delete")) {
            JSONArray applications = ids(me, "friend_applications");
            JSONArray rest = new JSONArray();
            for (int i = 0; i < applications.length(); i++) {
                if (applications.getLong(i) != p.getLong("id")) {
                    rest.put(applications.getLong(i));
                }
            }
            me.put("friend_applications", rest);
            if (method.equals("put")) {
                me.getJSONArray("friends").put(p.getLong("id"));
                player(p.getLong("id")).getJSONArray("friends").put(me.getLong("id"));
            }
        }
        return new JSONObject().put("list", users(ids(me, "friend_applications")));
    }

    private List<JSONObject> mailsOf(String type) throws JSONException {
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (JSONObject m : all(world.getJSONArray("mails"))) {
            // as the mailbox sorts them: 1 and 2 personal, the rest (system 3, alliance 4...) system
            boolean system = m.getInt("type") > 2;
            if (m.getLong("to") == world.getLong("player_id") && (type == null || system == type.equals("system"))) {
                found.add(0, m);
            }
        }
        return found;
    }

    private JSONObject counters() throws JSONException {
        JSONObject counters = me().getJSONObject("counters");
        int personal = 0;
        int system = 0;
        for (JSONObject m : mailsOf(null)) {
            if (!m.getBoolean("read")) {
                if (m.getInt("type") > 2) {
                    system++;
                } else {
                    personal++;
                }
            }
        }
        return counters.put("new_personal_message_count", personal).put("new_system_message_count", system);
    }

    private JSONObject mails(JSONObject p) throws JSONException {
        return new JSONObject().put("list", page(new JSONArray(mailsOf(p.getString("type"))), p.optInt("page", 1)))
                .put("counters", counters());
    }

    private JSONObject markRead(JSONObject p) throws JSONException {
        for (JSONObject m : mailsOf(p.optString("type", null))) {
            m.put("read", true);
        }
        return new JSONObject().put("list", new JSONArray(mailsOf(p.optString("type", null)))).put("counters", counters());
    }

    /**
     * "soldier": the picked soldiers of a village come home to the city; "friend": the picked
     * resources go from the city to another player's city.
     */
    private JSONObject transport(JSONObject p) throws JSONException {
        JSONObject city = city();
        if (p.getString("type").equals("soldier")) {
            JSONObject village = find(world.getJSONArray("villages"), "id", p.getLong("from"));
            JSONArray sent = p.getJSONArray("soldiers");
            for (int i = 0; i < sent.length(); i++) {
                JSONObject from = find(village.getJSONArray("soldiers"), "id", sent.getJSONObject(i).getLong("id"));
                long count = Math.min(sent.getJSONObject(i).getLong("count"), from.getLong("count"));
                from.put("count", from.getLong("count") - count);
                JSONObject to = find(city.getJSONArray("soldiers"), "id", from.getLong("id"));
                to.put("count", to.getLong("count") + count);
            }
        } else {
            JSONObject target = find(world.getJSONArray("cities"), "id", p.getLong("to_city"));
            JSONObject resources = p.getJSONObject("resources");
            if (target == null || resources.length() == 0) {
                return error("nothing to send");
            }
            for (java.util.Iterator<String> keys = resources.keys(); keys.hasNext();) {
                String key = keys.next();
                if (city.getJSONObject("resources").getJSONObject(key).getLong("count") < resources.getLong(key)) {
                    return error("not enough " + key);
                }
            }
            for (java.util.Iterator<String> keys = resources.keys(); keys.hasNext();) {
                String key = keys.next();
                credit(key, -resources.getLong(key));
                JSONObject stock = target.optJSONObject("resources") != null ? target.getJSONObject("resources").optJSONObject(key) : null;
                if (stock != null) {
                    stock.put("count", stock.getLong("count") + resources.getLong(key));
                }
            }
        }
        return territory().put("city", city);
    }

    /**
     * A mail to a player by name, or (alliance) to every member of the sender's alliance. Sent by
     * speaker, it takes one of the player's speakers and its subject goes to the world chat.
     */
    private JSONObject sendMail(JSONObject p) throws JSONException {
        List<JSONObject> to = new ArrayList<JSONObject>();
        long alliance = me().optLong("alliance_id");
        for (JSONObject player : all(world.getJSONArray("players"))) {
            if (p.getBoolean("alliance") ? alliance != 0 && player.optLong("alliance_id") == alliance
                    : player.getString("name").equals(p.getString("to"))) {
                to.add(player);
            }
        }
        if (to.isEmpty()) {
            return error("no such player");
        }
        if (p.optBoolean("speaker")) {
            if (useItem(ownedItem(p.getBoolean("alliance") ? "alliance_speaker" : "personal_speaker")).has("error")) {
                return error("no speaker");
            }
            sendChat(new JSONObject().put("text", p.getString("subject")).put("channel", 1));
        }
        JSONArray mails = world.getJSONArray("mails");
        for (JSONObject player : to) {
            long id = mails.length() == 0 ? 1 : mails.getJSONObject(mails.length() - 1).getLong("id") + 1;
            mails.put(new JSONObject().put("id", id).put("to", player.getLong("id")).put("type", p.getBoolean("alliance") ? 4 : 1)
                    .put("sender", me().getString("name")).put("subject", p.getString("subject")).put("content", p.getString("body"))
                    .put("time", System.currentTimeMillis() / 1000).put("read", false));
        }
        return new JSONObject().put("list", new JSONArray());
    }

    private JSONObject deleteMail(long id) throws JSONException {
        JSONArray mails = world.getJSONArray("mails");
        for (int i = 0; i < mails.length(); i++) {
            if (mails.getJSONObject(i).getLong("id") == id && mails.getJSONObject(i).getLong("to") == world.getLong("player_id")) {
                mails.remove(i);
                return new JSONObject().put("list", new JSONArray(mailsOf(null))).put("counters", counters());
            }
        }
        return error("no mail " + id);
    }

    /** 0 shows today's gift, 1 claims it (gems into the city). */
    private JSONObject gift(int action) throws JSONException {
        JSONObject gift = world.getJSONObject("gift");
        if (action == 1) {
            if (gift.getBoolean("claimed")) {
                return error("already claimed");
            }
            gift.put("claimed", true);
            credit("gems", gift.getLong("gems"));
            return new JSONObject().put("finished", true).put("city", city());
        }
        return new JSONObject().put("html", gift.getString("html")).put("title", gift.getString("title"))
                .put("finished", gift.getBoolean("claimed"));
    }

    /** A paid gem pack, each purchase token once: its gems go to the city. */
    private JSONObject buyGems(String key, String token) throws JSONException {
        JSONObject pack = null;
        for (JSONObject o : all(world.getJSONArray("store"))) {
            if (o.getString("key").equals(key) && o.has("gems")) {
                pack = o;
            }
        }
        for (JSONObject o : all(world.getJSONArray("purchases"))) {
            if (o.getString("token").equals(token)) {
                return error("purchase already used");
            }
        }
        if (pack == null) {
            return error("no gem pack " + key);
        }
        world.getJSONArray("purchases").put(new JSONObject().put("key", key).put("token", token));
        credit("gems", pack.getLong("gems"));
        return new JSONObject().put("city", city());
    }

    private JSONObject items(String group) throws JSONException {
        return new JSONObject().put("list", filter(owned("items"), "group", group));
    }

    /**
     * One of the player's items is used up, to its effect: a speed-up (its time) shortens the
     * running build, a pack (its resources) adds them to the city. The answer is the items left
     * and the city.
     */
    private JSONObject useItem(JSONObject item) throws JSONException {
        if (item == null || item.optLong("count") <= 0) {
            return error("no such item");
        }
        item.put("count", item.getLong("count") - 1);
        for (JSONObject building : all(item.has("time") ? city().getJSONArray("buildings") : null)) {
            if (building.optLong("remaining") > 0) {
                building.put("done_at", building.getLong("done_at") - item.getLong("time") * 1000);
                break;
            }
        }
        JSONObject resources = item.optJSONObject("resources");
        for (int i = 0; resources != null && i < resources.names().length(); i++) {
            credit(resources.names().getString(i), resources.getLong(resources.names().getString(i)));
        }
        settle();
        return items(null).put("city", city());
    }

    private JSONObject detail(JSONObject p) throws JSONException {
        JSONObject entry = find(world.getJSONArray("news".equals(p.getString("type")) ? "news" : "activities"), "id", p.getLong("id"));
        return entry == null ? error("no entry") : new JSONObject().put("entry", entry);
    }

    /** The news of that id, or the latest for -1. */
    private JSONObject newsContent(int id) throws JSONException {
        JSONArray news = world.getJSONArray("news");
        JSONObject entry = id < 0 && news.length() > 0 ? news.getJSONObject(news.length() - 1) : find(news, "id", id);
        return entry == null ? error("no news") : new JSONObject().put("html", entry.getString("content"));
    }

    private JSONObject noviceTask() throws JSONException {
        JSONObject task = find(world.getJSONArray("novice_tasks"), "id", me().getLong("novice_task_id"));
        return task == null ? error("no task") : new JSONObject().put("task", checkGoals(task));
    }

    /** A goal naming a building and a level is met once that building of the city has the level. */
    private JSONObject checkGoals(JSONObject task) throws JSONException {
        for (JSONObject objective : all(task.getJSONArray("objectives"))) {
            for (JSONObject building : all(objective.has("building") ? city().getJSONArray("buildings") : null)) {
                if (building.getString("type").equals(objective.getString("building"))) {
                    objective.put("completed", building.getInt("level") >= objective.getInt("level"));
                }
            }
        }
        return task;
    }

    /** Credits the task's reward and moves on to the next task. */
    private JSONObject completeNoviceTask(int id) throws JSONException {
        JSONObject task = find(world.getJSONArray("novice_tasks"), "id", id);
        if (task == null || id != me().getInt("novice_task_id")) {
            return error("not the current task");
        }
        for (JSONObject objective : all(checkGoals(task).getJSONArray("objectives"))) {
            if (!objective.getBoolean("completed")) {
                return error("task not done");
            }
        }
        JSONObject resources = task.getJSONObject("reward").optJSONObject("resources");
        for (int i = 0; resources != null && i < resources.names().length(); i++) {
            String key = resources.names().getString(i);
            credit(key, resources.getJSONObject(key).getLong("count"));
        }
        me().put("novice_task_id", id + 1);
        return new JSONObject().put("city", city());
    }

    private JSONObject questDetail(String kind, int id) throws JSONException {
        JSONObject quest = find(world.getJSONArray(kind), "id", id);
        return quest == null ? error("no quest") : new JSONObject().put("detail", quest);
    }

    /** The quests of a kind whose reward is not taken yet. */
    private JSONArray openQuests(String kind) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject quest : all(world.getJSONArray(kind))) {
            if (!quest.optBoolean("rewarded")) {
                out.put(quest);
            }
        }
        return out;
    }

    /** Credits a finished quest's reward once. */
    private JSONObject questReward(String path) throws JSONException {
        String kind = path.substring(0, path.indexOf('/'));
        JSONObject quest = find(world.getJSONArray(kind), "id", Long.parseLong(path.substring(path.indexOf('/') + 1)));
        if (quest == null || quest.getInt("progress") < 100 || quest.optBoolean("rewarded")) {
            return error("no reward");
        }
        JSONObject reward = quest.getJSONObject("reward");
        for (int i = 0; i < reward.names().length(); i++) {
            credit(reward.names().getString(i), reward.getLong(reward.names().getString(i)));
        }
        quest.put("rewarded", true);
        return new JSONObject().put("city", city());
    }

    /** top_* boards page by 20; my_* boards give the 20 rows from offset around the player. */
    private JSONObject rank(JSONObject p) throws JSONException {
        String board = p.getString("board");
        JSONArray rows = board.endsWith("alliances") || board.equals("my_alliance")
                ? new JSONArray(all(world.getJSONArray("alliances"))) : playersBy(board.contains("battle") ? "kills" : "power");
        if (board.endsWith("alliances") || board.equals("my_alliance")) {
            List<JSONObject> alliances = all(rows);
            Collections.sort(alliances, new Comparator<JSONObject>() {
                @Override
                public int compare(JSONObject a, JSONObject b) {
                    return Long.compare(b.optLong("power"), a.optLong("power"));
                }
            });
            rows = new JSONArray(alliances);
        }
        long own = board.endsWith("alliance") || board.endsWith("alliances") ? me().optLong("alliance_id") : me().getLong("id");
        JSONArray out = new JSONArray();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            out.put(new JSONObject().put("rank", i + 1).put("id", row.getLong("id")).put("name", row.getString("name"))
                    .put("value", row.optLong(board.contains("battle") ? "kills" : "power"))
                    .put("second_value", row.has("members") ? row.getJSONArray("members").length() : row.optLong("level"))
                    .put("own", row.getLong("id") == own));
        }
        int start = p.getInt("page");
        return new JSONObject().put("list", board.startsWith("my") ? page(out, Math.max(1, start / PAGE + 1)) : page(out, start));
    }

    /** Building -1: the wheel. Else a wish (paid 1 costs a gem): the server draws a slot and credits it. */
    private JSONObject wishing(JSONObject p) throws JSONException {
        JSONArray wheel = world.getJSONArray("wishing");
        if (p.getLong("building_id") < 0) {
            return new JSONObject().put("list", wheel);
        }
        JSONObject counters = me().getJSONObject("counters");
        if (p.getInt("paid") == 1) {
            JSONObject gems = city().getJSONObject("resources").getJSONObject("gems");
            if (gems.getLong("count") < 1) {
                return error("no gems");
            }
            credit("gems", -1);
        } else if (counters.getInt("wish_count") <= 0) {
            return error("no wishes left");
        } else {
            counters.put("wish_count", counters.getInt("wish_count") - 1);
        }
        JSONObject reward = wheel.getJSONObject((int) (nextId() % wheel.length()));
        if (reward.getInt("type") == 0) {
            credit("gems", reward.getLong("amount"));
        } else {
            JSONObject item = ownedItem(reward.getString("item_key"));
            if (item == null) {
                item = new JSONObject().put("owner", me().getLong("id")).put("key", reward.getString("item_key")).put("count", 0);
                world.getJSONArray("items").put(item);
            }
            item.put("count", item.getLong("count") + reward.getLong("amount"));
        }
        return new JSONObject().put("list", new JSONArray().put(reward));
    }

    private JSONObject members(JSONObject p) throws JSONException {
        List<JSONObject> members = all(users(ids(alliance(p.getLong("id")), "members")));
        final String key = p.getString("order").equals("order_by_donate") ? "donation" : "level";
        Collections.sort(members, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return Long.compare(b.optLong(key), a.optLong(key));
            }
        });
        return new JSONObject().put("list", new JSONArray(members));
    }

    /** The alliance's applications; with a player, that one's is first accepted (the player joins) or refused. */
    private JSONObject applications(JSONObject p) throws JSONException {
        JSONObject alliance = alliance(p.getLong("id"));
        JSONArray applications = ids(alliance, "applications");
        if (p.has("player")) {
            JSONArray left = new JSONArray();
            for (int i = 0; i < applications.length(); i++) {
                if (applications.getLong(i) != p.getLong("player")) {
                    left.put(applications.getLong(i));
                }
            }
            if (left.length() == applications.length()) {
                return error("no application of " + p.getLong("player"));
            }
            alliance.put("applications", applications = left);
            if (p.getBoolean("accept")) {
                alliance.getJSONArray("members").put(p.getLong("player"));
                player(p.getLong("player")).put("alliance_id", alliance.getLong("id"));
            }
        }
        return new JSONObject().put("list", users(applications));
    }

    /** A player in no alliance, who has not applied yet, applies to one. */
    private JSONObject applyToAlliance(long id) throws JSONException {
        JSONObject alliance = alliance(id);
        if (!league().getString("state").equals("NotJoined")) {
            return error("already in or applying to an alliance");
        }
        alliance.getJSONArray("applications").put(me().getLong("id"));
        return league();
    }

    private JSONObject league() throws JSONException {
        long allianceId = me().optLong("alliance_id");
        if (allianceId != 0) {
            return new JSONObject().put("state", "Joined").put("alliance", alliance(allianceId));
        }
        for (JSONObject alliance : all(world.getJSONArray("alliances"))) {
            JSONArray applications = ids(alliance, "applications");
            for (int i = 0; i < applications.length(); i++) {
                if (applications.getLong(i) == me().getLong("id")) {
                    return new JSONObject().put("state", "ApplyJoin").put("alliance", alliance);
                }
            }
        }
        return new JSONObject().put("state", "NotJoined");
    }

    private JSONObject capital(int id) throws JSONException {
        JSONObject capital = find(world.getJSONArray("capitals"), "id", id);
        if (capital == null) {
            capital = find(world.getJSONArray("capitals"), "country_id", id);
        }
        if (capital == null) {
            throw new JSONException("no capital " + id);
        }
        return capital;
    }

    /**
     * Troops -1 asks the capital's declare terms; else the declaration is made with that many
     * troops, which leave the city with the terms' cost in gold.
     */
    private JSONObject declare(JSONObject p) throws JSONException {
        JSONObject capital = capital(p.getInt("id"));
        JSONObject terms = new JSONObject(capital.getJSONObject("declare").toString()).put("name", capital.getString("name"))
                .put("leader_name", me().getString("name"))
                .put("alliance_name", me().optLong("alliance_id") != 0 ? alliance(me().getLong("alliance_id")).getString("name") : "");
        int troops = p.getInt("troops");
        if (troops < 0) {
            return new JSONObject().put("info", terms);
        }
        JSONObject city = city();
        long soldiers = 0;
        for (JSONObject soldier : all(city.getJSONArray("soldiers"))) {
            soldiers += soldier.getLong("count");
        }
        if (troops < terms.getInt("min_troops") || me().optLong("alliance_id") == 0 || soldiers < troops
                || city.getJSONObject("resources").getJSONObject("gold").getLong("count") < terms.getLong("cost")) {
            return error("declaration refused");
        }
        long left = troops;
        for (JSONObject soldier : all(city.getJSONArray("soldiers"))) {
            long taken = Math.min(left, soldier.getLong("count"));
            soldier.put("count", soldier.getLong("count") - taken);
            left -= taken;
        }
        credit("gold", -terms.getLong("cost"));
        capital.put("stage", 3).put("declare", terms);
        world.getJSONArray("declarations").put(new JSONObject().put("capital_id", capital.getInt("id")).put("troops", troops));
        return new JSONObject().put("capital", capital).put("city", city);
    }

    private JSONObject territory() throws JSONException {
        return new JSONObject().put("user", new JSONObject().put("cities", owned("cities")).put("villages", owned("villages")));
    }

    /** An address to bind: kept unconfirmed; the answer names its mail domain. */
    private JSONObject bindEmail(String email) throws JSONException {
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return error("not an e-mail address");
        }
        me().put("email", email).put("email_bound", false);
        return new JSONObject().put("domain", domain(email)).put("player", me());
    }

    private static String domain(String email) {
        return email.substring(email.indexOf('@') + 1);
    }

    /**
     * A march leaves the city with the soldiers and resources sent: they are taken from it, with
     * the food the soldiers eat on the way there and back (each kind's count x food cost / 100 x
     * the distance, rounded up).
     */
    private JSONObject startMarch(JSONObject p) throws JSONException {
        JSONObject city = city();
        JSONArray sent = p.getJSONArray("soldiers");
        JSONObject resources = p.getJSONObject("resources");
        int dx = p.getInt("x") - city.getInt("x");
        int dy = p.getInt("y") - city.getInt("y");
        float distance = (float) Math.sqrt(dx * dx + dy * dy);
        long food = 0;
        for (int i = 0; i < sent.length(); i++) {
            JSONObject soldier = find(city.getJSONArray("soldiers"), "id", sent.getJSONObject(i).getLong("id"));
            if (soldier == null || soldier.getLong("count") < sent.getJSONObject(i).getLong("count")) {
                return error("not so many soldiers");
            }
            food += 2 * (long) Math.ceil(sent.getJSONObject(i).getLong("count") * soldier.getLong("food_cost") / 100D * distance);
        }
        for (java.util.Iterator<String> keys = resources.keys(); keys.hasNext();) {
            String key = keys.next();
            if (city.getJSONObject("resources").getJSONObject(key).getLong("count") < resources.getLong(key)) {
                return error("not enough " + key);
            }
        }
        if (city.getJSONObject("resources").getJSONObject("food").getLong("count") < resources.optLong("food") + food) {
            return error("not enough food");
        }
        if (sent.length() == 0 && resources.length() == 0) {
            return error("nothing sent");
        }
        for (int i = 0; i < sent.length(); i++) {
            JSONObject soldier = find(city.getJSONArray("soldiers"), "id", sent.getJSONObject(i).getLong("id"));
            soldier.put("count", soldier.getLong("count") - sent.getJSONObject(i).getLong("count"));
        }
        for (java.util.Iterator<String> keys = resources.keys(); keys.hasNext();) {
            String key = keys.next();
            credit(key, -resources.getLong(key));
        }
        credit("food", -food);
        return territory().put("city", city);
    }

    /** Resource cost and time of taking a building from level to level + 1. */
    private static long cost(int level) {
        return 200L * (level + 1);
    }

    /** Free: pays wood, stone, iron and food and starts the timer; with gems: pays gems and is done at once. */
    private JSONObject build(JSONObject p) throws JSONException {
        JSONObject city = city();
        JSONObject building = find(city.getJSONArray("buildings"), "id", p.getLong("building_id"));
        boolean running = building != null && building.optLong("remaining") > 0;
        if (building == null || running && !p.getBoolean("gems")) {
            return error("can't build now");
        }
        int level = building.getInt("level");
        JSONObject resources = city.getJSONObject("resources");
        if (p.getBoolean("gems")) {
            if (resources.getJSONObject("gems").getLong("count") < p.getInt("gem_cost")) {
                return error("not enough gems");
            }
            credit("gems", -p.getInt("gem_cost"));
            building.put("level", level + 1).put("remaining", 0);
        } else {
            String[] paid = {"wood", "stone", "iron", "food"};
            for (String key : paid) {
                if (resources.getJSONObject(key).getLong("count") < cost(level)) {
                    return error("not enough " + key);
                }
            }
            for (String key : paid) {
                credit(key, -cost(level));
            }
            building.put("remaining", cost(level) / 10).put("done_at", SystemClock.elapsedRealtime() + cost(level) / 10 * 1000);
        }
        return new JSONObject().put("city", city);
    }

    /**
     * Start: the repair runs until the wall is whole; its food and gold, by the second, are paid
     * when it starts. Stop: it ends, keeping what it restored.
     */
    private JSONObject repairWall(boolean start) throws JSONException {
        JSONObject wall = city().getJSONObject("wall");
        if (start && wall.getLong("durability") >= wall.getLong("max_durability")) {
            return error("the wall is whole");
        }
        JSONObject cost = wall.getJSONObject("repair_cost");
        long missing = wall.getLong("max_durability") - wall.getLong("durability");
        long time = start ? missing * 3600 / cost.getLong("repair_per_hour") : 0;
        long food = (long) Math.ceil(time * cost.getDouble("food_per_second"));
        long gold = (long) Math.ceil(time * cost.getDouble("gold_per_second"));
        JSONObject resources = city().getJSONObject("resources");
        if (resources.getJSONObject("food").getLong("count") < food || resources.getJSONObject("gold").getLong("count") < gold) {
            return error("not enough food or gold");
        }
        credit("food", -food);
        credit("gold", -gold);
        wall.put("repairing", start).put("repair_time", time).put("repair_start", SystemClock.elapsedRealtime())
                .put("repair_from", wall.getLong("durability"));
        return new JSONObject().put("wall", wall).put("city", city());
    }

    /** Pays gold for the wounded sent to the church; they are back once the revive time has passed. */
    private JSONObject heal(JSONObject p) throws JSONException {
        JSONObject city = city();
        JSONArray picked = p.getJSONArray("soldiers");
        long cost = 0;
        long time = 0;
        for (int i = 0; i < picked.length(); i++) {
            JSONObject soldier = find(city.getJSONArray("soldiers"), "id", picked.getJSONObject(i).getLong("id"));
            long count = Math.min(picked.getJSONObject(i).getLong("count"), soldier.getLong("wounded"));
            cost += count * soldier.getLong("revive_cost");
            time += count * soldier.getLong("revive_time");
        }
        if (time == 0 || city.getJSONObject("resources").getJSONObject("gold").getLong("count") < cost) {
            return error("nothing to heal");
        }
        credit("gold", -cost);
        for (int i = 0; i < picked.length(); i++) {
            JSONObject soldier = find(city.getJSONArray("soldiers"), "id", picked.getJSONObject(i).getLong("id"));
            long count = Math.min(picked.getJSONObject(i).getLong("count"), soldier.getLong("wounded"));
            soldier.put("wounded", soldier.getLong("wounded") - count).put("count", soldier.getLong("count") + count);
        }
        city.put("revive_duration", time);
        return new JSONObject().put("city", city);
    }
}
