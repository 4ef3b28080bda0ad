/*
 * Wraps every call to gameserver.GameServer. Each public method builds a parameter object with
 * params() and passes a path, a success lambda and an optional failure Runnable to send(). send()
 * asks the server on the main looper. A body without an "error" key goes to the success lambda;
 * otherwise the failure Runnable runs. Success lambdas mostly decode the "list" array with list(),
 * and many first merge a returned city into GameContext through applyCity() before notifying the
 * caller. sendMarch(), sendTransport(), the wall methods and request(DataListener) read
 * GameContext's city without a null check, so they expect login() to have filled it.
 */
package com.minelor.kings_empire.network;

import android.os.Handler;
import android.os.Looper;

import com.minelor.kings_empire.activity.building.wishing.WishingReward;
import com.minelor.kings_empire.activity.chat.ChatMessage;
import com.minelor.kings_empire.activity.data.GameRunningDataManager;
import com.minelor.kings_empire.activity.map.ActionType;
import com.minelor.kings_empire.activity.facebook.Friend;
import com.minelor.kings_empire.activity.friends.SearchResultItem;
import com.minelor.kings_empire.activity.game.GameContext;
import com.minelor.kings_empire.activity.mails.MailData;
import com.minelor.kings_empire.activity.novicetask.NoviceTask;
import com.minelor.kings_empire.activity.quests.Quest;
import com.minelor.kings_empire.activity.quests.QuestDetail;
import com.minelor.kings_empire.activity.rank.RankEntry;
import com.minelor.kings_empire.data.news.ActivityEntry;
import com.minelor.kings_empire.data.news.NewsEntry;
import com.minelor.kings_empire.data.news.PopUpInfo;
import com.minelor.kings_empire.data.wall.WallData;
import com.minelor.kings_empire.db.CleanupTasks;
import com.minelor.kings_empire.model.alliance.Alliance;
import com.minelor.kings_empire.model.alliance.LeagueInfo;
import com.minelor.kings_empire.model.capital.Capital;
import com.minelor.kings_empire.model.capital.CapitalDeclareInfo;
import com.minelor.kings_empire.model.city.City;
import com.minelor.kings_empire.model.item.GameItem;
import com.minelor.kings_empire.model.map.MapTile;
import com.minelor.kings_empire.model.player.PlayerProfile;
import com.minelor.kings_empire.model.resource.Mine;
import com.minelor.kings_empire.model.soldier.BattleSoldier;
import com.minelor.kings_empire.model.territory.Village;
import com.minelor.kings_empire.model.user.UserInfo;
import com.minelor.kings_empire.net.api.callback.InvitesCallback;
import com.minelor.kings_empire.net.request.callback.ActivityCallbackA;
import com.minelor.kings_empire.net.request.callback.EmailBindCallback;
import com.minelor.kings_empire.net.api.callback.RequestCallback;
import com.minelor.kings_empire.net.api.callback.SearchCallback;
import com.minelor.kings_empire.net.api.callback.SkillListCallback;
import com.minelor.kings_empire.net.api.callback.TaskCallback;
import com.minelor.kings_empire.network.api.callback.BuildingActionListener;
import com.minelor.kings_empire.network.api.callback.GiftCallback;
import com.minelor.kings_empire.network.api.callback.ListDataCallback;
import com.minelor.kings_empire.network.api.callback.MailCallback;
import com.minelor.kings_empire.network.api.callback.MailRequestListener;
import com.minelor.kings_empire.network.api.callback.NetworkCallback;
import com.minelor.kings_empire.network.api.listener.AllianceEventListener;
import com.minelor.kings_empire.network.api.listener.AllianceListListener;
import com.minelor.kings_empire.network.api.listener.AllianceMemberListener;
import com.minelor.kings_empire.network.api.listener.AllianceSearchListener;
import com.minelor.kings_empire.network.api.listener.CapitalCallback;
import com.minelor.kings_empire.network.api.listener.ChatCallback;
import com.minelor.kings_empire.network.api.listener.DeclareListener;
import com.minelor.kings_empire.network.api.listener.FriendsCallback;
import com.minelor.kings_empire.network.api.listener.MuseumListener;
import com.minelor.kings_empire.network.api.listener.QuestDetailListener;
import com.minelor.kings_empire.network.api.listener.QuestListListener;
import com.minelor.kings_empire.network.api.listener.QuestRewardListener;
import com.minelor.kings_empire.network.api.listener.RankListListener;
import com.minelor.kings_empire.network.api.listener.UserInfoCallback;
import com.minelor.kings_empire.network.client.listener.NewsDetailListener;
import com.minelor.kings_empire.network.client.listener.NewsListListener;
import com.minelor.kings_empire.network.protocol.callback.ProtocolCallback;
import com.minelor.kings_empire.network.request.callback.AllianceCallback;
import com.minelor.kings_empire.network.request.callback.ApplicationListCallback;
import com.minelor.kings_empire.network.request.callback.BuildCallback;
import com.minelor.kings_empire.network.request.callback.LeagueCallback;
import com.minelor.kings_empire.network.request.callback.PlayerInfoCallback;
import com.minelor.kings_empire.network.request.callback.ResponseListener;
import com.minelor.kings_empire.network.request.listener.DataListener;
import com.minelor.kings_empire.network.request.listener.ListItemListener;
import com.minelor.kings_empire.network.store.listener.StoreDataListener;
import com.minelor.kings_empire.network.store.listener.StoreListener;

import gameserver.GameServer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The game's client of its server: each request is sent with its parameters, and the answer is
 * applied to the game's model (GameContext) and handed to the callback, on the main thread. A
 * request the server refuses, or whose answer can't be read, goes to the callback's failure
 * method. The server here is the in-process stand-in gameserver.GameServer.
 */
public class NetworkManager {
    /**
     * Created at class load. All callers share one handler and so one queue of requests.
     */
    private static final NetworkManager instance = new NetworkManager();
    /**
     * Bound to the main looper, so the server call, model changes and callbacks all run on the
     * main thread, whatever thread made the request.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static NetworkManager getInstance() {
        return instance;
    }

    /** What a request does with the server's answer. */
    private interface Answer {
        /**
         * May throw JSONException, for example when a required key is missing. send() catches it
         * and runs the failure instead.
         */
        void on(JSONObject body) throws JSONException;
    }

    /** Sends path with params; the answer or the failure comes on the main thread. */
    private void send(final String path, final JSONObject params, final Answer answer, final Runnable failure) {
        // The whole exchange is posted, so even a call made on the main thread returns before the
        // server is asked. Results come on a later turn of the loop, in posting order.
        handler.post(() -> {
            JSONObject body;
            try {
                body = GameServer.get().handle(path, params);
                // A body with an "error" key skips the success lambda and falls through to the
                // failure Runnable below.
                if (!body.has("error")) {
                    answer.on(body);
                    return;
                }
            } catch (JSONException | RuntimeException e) {
                body = null;
            }
            // Requests given a null failure fail silently, and the caller hears nothing.
            if (failure != null) {
                failure.run();
            }
        });
    }

    /**
     * Takes alternating keys and values. putOpt skips null values, so an optional argument left
     * null is not sent: params("id", 5, "query", null) gives {"id":5}. An odd number of arguments
     * runs past the end of the array.
     */
    private static JSONObject params(Object... pairs) {
        JSONObject params = new JSONObject();
        for (int i = 0; i < pairs.length; i += 2) {
            try {
                params.putOpt((String) pairs[i], pairs[i + 1]);
            } catch (JSONException e) {
                // Rethrown unchecked because params() is called outside the lambdas, where send()
                // does not catch it.
                throw new IllegalArgumentException(e);
            }
        }
        return params;
    }

    /** The rows of an answer's list, each made into T. */
    private interface Row<T> {
        T of(JSONObject o) throws JSONException;
    }

    private static <T> ArrayList<T> list(JSONObject body, Row<T> row) throws JSONException {
        // getJSONArray throws when "list" is absent, and getJSONObject throws for a row that is
        // not an object. Either one sends the whole request to the failure path. An empty array
        // gives an empty list.
        JSONArray rows = body.getJSONArray("list");
        ArrayList<T> out = new ArrayList<T>();
        for (int i = 0; i < rows.length(); i++) {
            out.add(row.of(rows.getJSONObject(i)));
        }
        return out;
    }

    /** Applies a city the server sent to the player's city of that id. */
    private static void applyCity(JSONObject body) {
        JSONObject o = body.optJSONObject("city");
        GameContext context = GameContext.getInstance();
        // Only an answer about the current city is merged. A city of another id, a missing "city"
        // key or a null current city leaves the model as it is.
        if (o != null && context.city != null && context.city.id == o.optLong("id")) {
            context.city.update(o);
            // Assigned directly rather than through setDiamonds(), so the gems count just merged
            // is copied without being written back to the gems.
            context.player.currency.diamonds = context.city.resources.gems.count;
        }
    }

    // ---- session ----

    /** Signs the player in and fills the game's model; its clock starts. */
    public void login(String name, final DataListener callback) {
        send("login", params("name", name), body -> {
            GameContext context = GameContext.getInstance();
            PlayerProfile player = context.player;
            // The "player", "city", "cities", "villages", "counters" and "items" keys are all
            // required here. Any one missing sends login to onRequestFailed, possibly after the
            // profile is already updated.
            player.update(body.getJSONObject("player"));
            City city = new City(body.getJSONObject("city"));
            // The city list is rebuilt with the answer's "city" first. The "cities" rows then add
            // every other city, skipping the row with the same id, so the current city appears
            // once.
            context.cities.clear();
            context.cities.add(city);
            JSONArray cities = body.getJSONArray("cities");
            for (int i = 0; i < cities.length(); i++) {
                if (cities.getJSONObject(i).getLong("id") != city.id) {
                    context.cities.add(new City(cities.getJSONObject(i)));
                }
            }
            // The array is wrapped under "list" so that list() can decode it with the Village
            // constructor.
            context.villages = list(new JSONObject().put("list", body.getJSONArray("villages")), Village::new);
            // Set only after the city list is complete, so any code run by setCity sees every
            // city.
            context.setCity(city);
            context.buildingData.update(body.getJSONObject("counters"));
            context.gameData.items.clear();
            // The item list is replaced, not merged, so items the answer omits are gone.
            context.gameData.items.addAll(list(new JSONObject().put("list", body.getJSONArray("items")), GameItem::new));
            // "popup" is optional. Without it, any earlier popup is cleared to null.
            context.gameData.popUpInfo = body.optJSONObject("popup") != null ? new PopUpInfo(body.getJSONObject("popup")) : null;
            CleanupTasks.getInstance().saveItem(player.homeId, city.x, city.y);
            // The clock starts before the callback, so timers are already running when the caller
            // shows the game.
            context.clock.start();
            callback.onRequestCompleted();
        }, callback::onRequestFailed);
    }

    // ---- chat ----

    public void fetchMessages(long beforeId, int count, int channel, int timeoutSeconds, final ChatCallback callback) {
        // beforeId, count and channel are sent. The answer's rows become ChatMessage objects in
        // the server's order.
        send("chat/fetch", params("before", beforeId, "count", count, "channel", channel),
                body -> callback.onMessagesLoaded(list(body, ChatMessage::new)), callback::onLoadFailed);
    }

    /** The bottom bar's chat line: the newest messages first. */
    public void fetchChatMessages(long beforeId, int count, int channel, int timeoutSeconds,
            final com.minelor.kings_empire.net.api.listener.BottomBarListener listener) {
        send("chat/fetch", params("before", beforeId, "count", count, "channel", channel), body -> {
            ArrayList<ChatMessage> messages = list(body, ChatMessage::new);
            // Reverses the rows as the server sent them before the bottom bar gets them.
            Collections.reverse(messages);
            listener.showLatestChat(messages);
        }, listener::onDataCleared);
    }

    public void sendMessage(String text, int channel, final ChatCallback callback) {
        send("chat/send", params("text", text, "channel", channel), body -> callback.onSendSucceeded(), callback::onSendFailed);
    }

    /** Reports a chat message to the game's staff. */
    public void reportChatMessage(long messageId, String text) {
        // Fire and forget: the answer is ignored and a failure is silent.
        send("chat/report", params("id", messageId, "text", text), body -> { }, null);
    }

    // ---- players and friends ----

    public void requestPlayerInfo(long playerId, String myPlayerId, final UserInfoCallback callback) {
        // The listener gets the whole raw body, and no failure is reported.
        send("players/info", params("id", playerId), callback::onUserLoaded, null);
    }

    public void requestPlayerInfo(long playerId, final PlayerInfoCallback callback) {
        send("players/info", params("id", playerId),
                body -> callback.onPlayerLoaded(new UserInfo(body.getJSONObject("user"))), callback::onPlayerLoadFailed);
    }

    public void requestInvitedFriends(final FriendsCallback callback, String cursor) {
        send("facebook/invited", params("cursor", cursor), body -> {
            ArrayList<Friend> invited = list(body, Friend::new);
            // Echoes the request's cursor back, with the invite limit and the number of rows
            // received.
            callback.onFriendsLoaded(false, invited, cursor, GameRunningDataManager.max_invite_number, invited.size());
            // onRequestFinished runs on both paths, so a loading state the caller shows always
            // ends.
            callback.onRequestFinished();
        }, callback::onRequestFinished);
    }

    /** Keeps that a Facebook friend was invited; the answer is told as one invite sent. */
    public void recordInvite(String friendId, final FriendsCallback callback) {
        send("facebook/invite", params("id", friendId), body -> {
            ArrayList<Friend> invited = list(body, Friend::new);
            // The true flag and null cursor tell the listener this answer follows an invite rather
            // than a page load. On success onRequestFinished is not called; it runs only on
            // failure.
            callback.onFriendsLoaded(true, invited, null, GameRunningDataManager.max_invite_number, invited.size());
        }, callback::onRequestFinished);
    }

    public void requestList(String path, final InvitesCallback callback) {
        // Rows are passed on as the server's raw JSONObjects, and a failure is silent.
        send(path, params(), body -> callback.onInvitesLoaded(list(body, o -> o)), null);
    }

    /** Friend requests: "get" lists those received, "post" asks player id, "put"/"delete" accepts/refuses id. */
    public void requestFriendAction(String path, String arg, int id, String method,
            final com.minelor.kings_empire.network.api.listener.RequestsCallback callback) {
        // A null arg or method is left out of the request by params(). The id is always sent.
        send(path, params("arg", arg, "id", id, "method", method),
                body -> callback.onRequestsLoaded(list(body, UserInfo::new)), callback::onError);
    }

    /** A page of the top players. */
    public void requestPage(int page, String path, int id, final com.minelor.kings_empire.net.api.callback.RequestsCallback callback) {
        send(path, params("page", page, "id", id), body -> callback.onFriendsLoaded(list(body, o -> {
            // Each row goes through UserInfo first. Only id, name, level, avatar and power are
            // copied into the result item; cities and other fields are dropped.
            SearchResultItem item = new SearchResultItem();
            UserInfo user = new UserInfo(o);
            item.setUserId(user.userId);
            item.setName(user.name);
            item.setLevel(user.level);
            item.setAvatar(user.avatar);
            item.setPower(user.power);
            return item;
        })), callback::onLoadFailed);
    }

    /** "friendships": a page of the player's friends; "friend_applications/search": the players named like query. */
    public void request(String path, String method, int page, String query,
            final com.minelor.kings_empire.net.api.callback.RequestsCallback callback) {
        // Fixed when the request is made. A SearchCallback given a null query is treated as a
        // friends request, and both of its paths use the RequestsCallback methods.
        final boolean search = callback instanceof SearchCallback && query != null;
        send(path, params("method", method, "page", page, "query", query), body -> {
            if (search) {
                ((SearchCallback) callback).onSearchResultsLoaded(list(body, UserInfo::new));
            } else {
                callback.onFriendsLoaded(list(body, UserInfo::new));
            }
        }, () -> {
            if (search) {
                ((SearchCallback) callback).onSearchFailed();
            } else {
                callback.onLoadFailed();
            }
        });
    }

    /** Binds an e-mail address to the account (kept unconfirmed); the answer names the address's mail domain. */
    public void bindEmail(String email, final EmailBindCallback callback) {
        send("users/bind_email", params("email", email), body -> {
            // PlayerProfile.update() resets any field the answer leaves out, so the answer's
            // "player" must carry the whole profile.
            GameContext.getInstance().player.update(body.getJSONObject("player"));
            callback.onEmailSent(body.getString("domain"));
        }, callback::onBindFailed);
    }

    public void resendBindEmail(final EmailBindCallback callback) {
        // Sends no parameters. Success reports the answer's "domain" through the same onEmailSent
        // used by binding.
        send("users/resend_email", params(), body -> callback.onEmailSent(body.getString("domain")), callback::onResendFailed);
    }

    // ---- mails ----

    /** "messages.json" lists a page of a mailbox type; "messages/mark_all_as_read.json" and "messages/<id>" (delete) act on it. */
    public void request(String path, String scope, String playerId, String box, int page, String type,
            final MailRequestListener listener) {
        // Every path other than "messages.json" is an action, and the listener is told which kind
        // the rows answer.
        final boolean action = !path.equals("messages.json");
        send(path, params("scope", scope, "player_id", playerId, "box", box, "page", page, "type", type), body -> {
            // "counters" is optional here, unlike in login().
            GameContext.getInstance().buildingData.update(body.optJSONObject("counters"));
            listener.onMailsLoaded(list(body, MailData::new), action);
            // onLoadFinished runs after the rows on success and alone on failure.
            listener.onLoadFinished();
        }, listener::onLoadFinished);
    }

    /** Sends a mail to a player by name, or to all of the player's alliance. */
    public void sendMail(String to, String subject, String body, boolean alliance, boolean withSpeaker, final MailCallback callback) {
        // The lambda's parameter is named answer because body is already the mail-text parameter,
        // and a Java lambda may not reuse an enclosing local name.
        send("mails/send", params("to", to, "subject", subject, "body", body, "alliance", alliance, "speaker", withSpeaker),
                answer -> callback.onMailSent(list(answer, MailData::new), true), callback::onMailSendFailed);
    }

    // ---- pages of HTML ----

    public void request(String path, String width, String method, final NetworkCallback callback) {
        // The answer must carry "html". Without it, getString throws and the caller gets
        // hideLoading as on any failure.
        send(path, params("width", width, "method", method), body -> callback.showHtml(body.getString("html")), callback::hideLoading);
    }

    public void requestNewsContent(int id, final NetworkCallback callback) {
        send("news/content", params("id", id), body -> callback.showHtml(body.getString("html")), callback::hideLoading);
    }

    public void requestList(final NewsListListener listener, final String tag) {
        // The tag picks the row type: "news" gives NewsEntry rows, and any other tag gives
        // ActivityEntry rows. The tag is passed back so the listener knows which list it got.
        send("news/list", params("tag", tag), body -> listener.onListLoaded(
                "news".equals(tag) ? list(body, NewsEntry::new) : list(body, ActivityEntry::new), tag), null);
    }

    public void requestDetail(final NewsDetailListener listener, int id, final String type) {
        send("news/detail", params("id", id, "type", type), body -> {
            JSONObject entry = body.getJSONObject("entry");
            // The type given in the request picks the class, in the same way as the list's tag.
            listener.onDetailLoaded("news".equals(type) ? new NewsEntry(entry) : new ActivityEntry(entry), type);
        }, null);
    }

    // ---- gift, items, store ----

    /** Action 0 shows the gift, 1 claims it. */
    public void requestGift(int action, final GiftCallback callback) {
        send("gift", params("action", action), body -> {
            applyCity(body);
            // The null defaults give null, not an empty string, when "html" or "title" is missing.
            // "finished" is required.
            callback.onGiftLoaded(body.optString("html", null), body.optString("title", null), body.getBoolean("finished"));
        }, callback::onGiftRequestFailed);
    }

    /** The player's items, all or those of a group. */
    public void requestItems(String from, int filter, String group, final ListDataCallback callback, boolean refresh) {
        // The answer rows become GameItem objects; this request does not change the model.
        send("items", params("from", from, "filter", filter, "group", group),
                body -> callback.onListLoaded(list(body, GameItem::new)), callback::onLoadFailed);
    }

    /** Uses one of an item; the answer is the player's items as they are now, and the city it acted on. */
    public void useItem(String key, final ListDataCallback callback) {
        send("items/use", params("key", key), body -> {
            applyCity(body);
            ArrayList<GameItem> items = list(body, GameItem::new);
            // The shared item list is replaced with the same rows handed to the callback, so both
            // see the use at once.
            GameContext.getInstance().gameData.items.clear();
            GameContext.getInstance().gameData.items.addAll(items);
            callback.onListLoaded(items);
        }, callback::onLoadFailed);
    }

    /** The store's items for gems (its first tab). */
    public void request(final StoreListener listener) {
        // Always asks for the "items" category, and a failure is silent.
        send("store", params("category", "items"), body -> listener.onListLoaded(list(body, GameItem::new)), null);
    }

    public void request(String category, HashMap filter, final StoreDataListener listener) {
        // Only the category is sent. The rows are handed over with a false flag, and a failure is
        // silent.
        send("store", params("category", category), body -> listener.onFilteredLoaded(list(body, GameItem::new), false), null);
    }

    /** A paid gem pack: the server checks the purchase once and credits the pack's gems to the city. */
    public void buyGems(String productId, String purchaseToken, final DataListener listener) {
        // The product id is sent as "key" along with the purchase token. The credited gems arrive
        // through the returned city.
        send("store/buy", params("key", productId, "token", purchaseToken), body -> {
            applyCity(body);
            listener.onRequestCompleted();
        }, listener::onRequestFailed);
    }

    // ---- novice tasks and quests ----

    public void requestNoviceTask(final TaskCallback callback) {
        // The answer's "task" object becomes a NoviceTask.
        send("novice_task", params(), body -> callback.onTaskLoaded(new NoviceTask(body.getJSONObject("task"))), callback::onRequestFailed);
    }

    public void completeNoviceTask(int id, final TaskCallback callback) {
        send("novice_task/complete", params("id", id), body -> {
            // The returned city carries any reward before the callback hears the task is done.
            applyCity(body);
            callback.onTaskFinished();
        }, callback::onRequestFailed);
    }

    /** type "quests" or "daily_quest". */
    public void requestQuests(final String type, String userId, final QuestListListener listener) {
        // Quest rows from "daily_quest" are built with kind 2, and all others with kind 1.
        send(type, params("user_id", userId), body -> listener.onQuestsLoaded(
                list(body, o -> new Quest(o, type.equals("daily_quest") ? 2 : 1))), listener::onQuestsFailed);
    }

    /** path "quests/&lt;id&gt;" or "daily_quest/&lt;id&gt;". */
    public void requestQuestDetail(String path, final QuestDetailListener listener) {
        send(path, params(), body -> listener.onQuestDetailLoaded(new QuestDetail(body.getJSONObject("detail"))), listener::onQuestDetailFailed);
    }

    public void requestQuestReward(String path, String method, String action, final QuestRewardListener listener) {
        // Always posts to "quests/reward". The caller's path travels as the "quest" parameter.
        send("quests/reward", params("quest", path, "method", method, "action", action), body -> {
            applyCity(body);
            listener.onRewardCollected();
        }, listener::onRewardFailed);
    }

    /** top_users, top_battle_users, top_alliances by page; my_rank, my_battle_rank, my_alliance by offset. */
    public void requestRank(int pageOrOffset, String board, int allianceId, final RankListListener listener) {
        // page and offset share the "page" key. Which one it means depends on the board named.
        send("rank", params("page", pageOrOffset, "board", board, "alliance_id", allianceId),
                body -> listener.onRankLoaded(list(body, RankEntry::new)), listener::onRankFailed);
    }

    // ---- buildings ----

    /** buildingId -1 asks the wheel's rewards; else a wish (paid 1 costs a gem) answers the reward won. */
    public void requestWishing(String userId, long buildingId, int paid, final ProtocolCallback callback) {
        // Both the reward list and a wish's result come back as rows of WishingReward.
        send("wishing", params("user_id", userId, "building_id", buildingId, "paid", paid),
                body -> callback.onRewardsLoaded(list(body, WishingReward::new)), callback::onRequestFailed);
    }

    /** Refreshes the city's buildings (and wall) for a view that shows them. */
    public void request(final com.minelor.kings_empire.network.api.callback.DataListener listener) {
        send("city", params(), body -> {
            applyCity(body);
            // The city is merged first, then its wall is replaced whole. The answer must carry
            // "city" with a "wall" object, and GameContext's city must be set.
            GameContext.getInstance().city.wall = new WallData(body.getJSONObject("city").getJSONObject("wall"));
            // Only a BuildingActionListener is told of the refresh. Other listeners, and every
            // failure, hear nothing.
            if (listener instanceof BuildingActionListener) {
                ((BuildingActionListener) listener).onBuildingRefresh();
            }
        }, null);
    }

    /** Builds or upgrades a building: free starts its timer, with gems it is done at once. */
    public void requestBuild(int buildingId, boolean useGems, int gemCost, final BuildCallback callback) {
        // Same endpoint as upgradeBuilding(); the two differ only in which callback hears the
        // result.
        send("build", params("building_id", buildingId, "gems", useGems, "gem_cost", gemCost), body -> {
            applyCity(body);
            callback.onRequestDone();
        }, callback::onRequestFailed);
    }

    /** A building's upgrade from its header; the header hears it done, or refreshed when refused. */
    public void upgradeBuilding(int buildingId, boolean useGems, int gemCost, final BuildingActionListener listener) {
        send("build", params("building_id", buildingId, "gems", useGems, "gem_cost", gemCost), body -> {
            applyCity(body);
            // A refusal calls onBuildingRefresh instead of a failure method.
            listener.onBuildingUpdated();
        }, listener::onBuildingRefresh);
    }

    public void requestWallInfo(final DataListener listener) {
        send("wall", params(), body -> {
            // The wall object is replaced, not merged.
            GameContext.getInstance().city.wall = new WallData(body.getJSONObject("wall"));
            listener.onRequestCompleted();
        }, listener::onRequestFailed);
    }

    public void requestWallRepair(final ListItemListener listener, final boolean start) {
        send("wall/repair", params("start", start), body -> {
            // Resources and wall are merged directly, without the id check of applyCity(). The
            // wall must already exist from requestWallInfo() or request(DataListener); if it is
            // null, the exception ends in onRepairDone(false).
            GameContext.getInstance().city.resources.update(body.getJSONObject("city").getJSONObject("resources"));
            GameContext.getInstance().city.wall.update(body.getJSONObject("wall"));
            // The start flag sent in the request decides which success callback runs.
            if (start) {
                listener.onRepairDone(true);
            } else {
                listener.onRepairAborted();
            }
        }, () -> listener.onRepairDone(false));
    }

    /** Sends the picked wounded soldiers (their dispatch counts) of a city to be healed. */
    public void healSoldiers(boolean useGold, ArrayList soldiers, int gems, long cityId, final RequestCallback callback) {
        JSONArray picked = new JSONArray();
        try {
            // Every element must be a BattleSoldier, or the cast throws before anything is sent.
            for (Object o : soldiers) {
                BattleSoldier soldier = (BattleSoldier) o;
                // Only picked rows go out. For example, dispatch counts 5 and 0 send one row,
                // {"id":<soldierId>,"count":5}.
                if (soldier.getDispatchCount() > 0) {
                    picked.put(new JSONObject().put("id", soldier.getSoldierId()).put("count", soldier.getDispatchCount()));
                }
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        send("heal", params("soldiers", picked, "city_id", cityId), body -> {
            applyCity(body);
            callback.onComplete();
        }, callback::onFailure);
    }

    /** Acts on a march; the answer is the player's cities and villages. */
    public void requestMarch(int marchId, long playerId, long cityId, final RequestCallback callback) {
        // The raw body goes to onResult, and a failure calls onError rather than onFailure.
        send("march", params("march_id", marchId, "player_id", playerId, "city_id", cityId), callback::onResult, callback::onError);
    }

    /** Sends the city's picked soldiers (or, for a transport, resources) on a march to a tile; the answer is the player's cities and villages. */
    public void sendMarch(ActionType action, MapTile tile, int itemId, final RequestCallback callback) {
        City city = GameContext.getInstance().city;
        JSONArray soldiers = new JSONArray();
        JSONObject resources = new JSONObject();
        try {
            for (BattleSoldier soldier : city.soldiers) {
                // A transport never sends soldiers, and any other action never sends resources.
                // For example, a transport with 500 wood and 0 iron picked sends {"wood":500}.
                if (action != ActionType.transport && soldier.getDispatchCount() > 0) {
                    soldiers.put(new JSONObject().put("id", soldier.getSoldierId()).put("count", soldier.getDispatchCount()));
                }
            }
            for (Mine mine : city.resources.all()) {
                if (action == ActionType.transport && mine.amount > 0) {
                    resources.put(mine.key, mine.amount);
                }
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        // Both "soldiers" and "resources" are always sent, even when empty. The action travels as
        // its enum name.
        send("march/start", params("action", action.name(), "x", tile.x, "y", tile.y, "soldiers", soldiers, "resources", resources,
                "item", itemId), body -> {
            applyCity(body);
            callback.onResult(body);
        }, callback::onFailure);
    }

    /**
     * "soldier": the picked (transport count) soldiers of a village march home to the city;
     * "friend": the picked resources of the city go to another player's city.
     */
    public void sendTransport(String type, long fromId, long toPlayerId, long toCityId, List soldiers, final ActivityCallbackA callback) {
        JSONArray picked = new JSONArray();
        JSONObject resources = new JSONObject();
        try {
            for (Object o : soldiers) {
                BattleSoldier soldier = (BattleSoldier) o;
                // Reads the transport count, which is the same field as the dispatch count used by
                // sendMarch().
                if (soldier.getTransportCount() > 0) {
                    picked.put(new JSONObject().put("id", soldier.getSoldierId()).put("count", soldier.getTransportCount()));
                }
            }
            for (Mine mine : GameContext.getInstance().city.resources.all()) {
                // Resources are sent only for "friend". A "soldier" transport sends an empty
                // object.
                if ("friend".equals(type) && mine.transportCount > 0) {
                    resources.put(mine.key, mine.transportCount);
                }
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        // Called at once, before the request is posted, so the caller sees the start before any
        // result.
        callback.onRequestStarted();
        send("transport", params("type", type, "from", fromId, "to_player", toPlayerId, "to_city", toCityId, "soldiers", picked,
                "resources", resources), body -> {
            applyCity(body);
            callback.onRequestSuccess(body);
            callback.onRequestFinished();
        }, () -> {
            // onRequestFinished follows both success and failure, so the caller can always end its
            // waiting state.
            callback.onNetworkError();
            callback.onRequestFinished();
        });
    }

    public void requestTerritoryData(final ResponseListener listener) {
        // The raw body goes to the listener, and a failure is silent.
        send("territory", params(), listener::handleUserResponse, null);
    }

    // ---- alliances ----

    public void requestLeagueInfo(String playerId, String arg1, String arg2, final LeagueCallback callback) {
        send("league", params("player_id", playerId), body -> {
            // LeagueInfo is built from the whole answer, not a sub-object, and replaces the league
            // in GameContext.
            GameContext.getInstance().setLeague(new LeagueInfo(body));
            callback.onLeagueLoaded();
        }, callback::onLeagueLoadFailed);
    }

    public void requestAlliance(long allianceId, final AllianceCallback callback) {
        send("alliance", params("id", allianceId), body -> callback.onAllianceLoaded(new Alliance(body.getJSONObject("alliance"))), null);
    }

    /** A page of the alliance list, 20 a page. */
    public void searchMembers(int page, final AllianceListListener listener) {
        // Called at once, before the page is requested.
        listener.onSearchStarted();
        send("alliances", params("page", page), body -> listener.onSearchResult(list(body, Alliance::new)), listener::onSearchFailed);
    }

    /** The alliances whose name contains name. */
    public void searchAlliances(String name, final AllianceSearchListener listener) {
        send("alliances/search", params("query", name), body -> listener.onSearchResultsReplaced(list(body, Alliance::new)), listener::onSearchFailed);
    }

    /** orderBy "order_by_level" or "order_by_donate". */
    public void requestMembers(long allianceId, String orderBy, final AllianceMemberListener listener) {
        send("alliance/members", params("id", allianceId, "order", orderBy), body -> listener.onMembersLoaded(list(body, UserInfo::new)), listener::hideLoading);
    }

    /** A page of an alliance's event log; rows are the server's JSON objects. */
    public void requestEvents(long allianceId, int page, final AllianceEventListener listener) {
        send("alliance/events", params("id", allianceId, "page", page), body -> listener.onEventsLoaded(list(body, o -> o)), listener::onLoadFailed);
    }

    public void requestApplications(long allianceId, final ApplicationListCallback callback) {
        send("alliance/applications", params("id", allianceId), body -> callback.onApplicationsLoaded(list(body, UserInfo::new)), callback::onApplicationsLoadFailed);
    }

    /** Accepts (the player joins) or refuses a player's application; the answer is the applications left. */
    public void answerApplication(long allianceId, long playerId, boolean accept, final ApplicationListCallback callback) {
        send("alliance/applications", params("id", allianceId, "player", playerId, "accept", accept),
                body -> callback.onApplicationsLoaded(list(body, UserInfo::new)), callback::onApplicationsLoadFailed);
    }

    /** Asks to join an alliance; the answer is the player's league standing, now ApplyJoin. */
    public void applyToAlliance(long allianceId, final LeagueCallback callback) {
        send("alliance/apply", params("id", allianceId), body -> {
            GameContext.getInstance().setLeague(new LeagueInfo(body));
            callback.onLeagueLoaded();
        }, callback::onLeagueLoadFailed);
    }

    // ---- capitals ----

    /** The capital of that id (or of that country); it becomes GameContext.currentCapital. */
    public void requestCapital(int id, final CapitalCallback callback) {
        send("capital", params("id", id), body -> {
            // The single capital replaces GameContext.currentCapital and is handed over as a
            // one-item list.
            Capital capital = new Capital(body.getJSONObject("capital"));
            GameContext.getInstance().currentCapital = capital;
            ArrayList<Capital> capitals = new ArrayList<Capital>();
            capitals.add(capital);
            callback.onCapitalsLoaded(capitals);
        }, callback::onCapitalsFailed);
    }

    /** troops -1 asks the terms of a declaration; else declares war with that many troops, which leave the city. */
    public void requestDeclare(int capitalId, int allianceId, final int troops, final DeclareListener listener) {
        send("capital/declare", params("id", capitalId, "alliance_id", allianceId, "troops", troops), body -> {
            applyCity(body);
            // A negative count only asks for the terms. For example, troops -1 reads the answer's
            // "info" and leaves currentCapital unchanged, while troops 300 replaces the capital.
            if (troops < 0) {
                listener.onDeclareInfoLoaded(new CapitalDeclareInfo(body.getJSONObject("info")));
            } else {
                GameContext.getInstance().currentCapital = new Capital(body.getJSONObject("capital"));
                listener.onDeclareSucceeded();
            }
        }, listener::onDeclareFailed);
    }

    /** A country's history reports; rows are the server's JSON objects. */
    public void requestReports(String path, int countryId, final MuseumListener listener) {
        // Rows reach the listener as the server's raw JSONObjects.
        send(path, params("country_id", countryId), body -> listener.onReportsLoaded(list(body, o -> o)), listener::onReportsFailed);
    }

    /** A country's capital skills, grouped: a list of non-empty lists of GameItem. */
    public void requestByCountry(String path, int countryId, final SkillListCallback callback) {
        send(path, params("country_id", countryId), body -> {
            ArrayList<ArrayList<GameItem>> groups = new ArrayList<ArrayList<GameItem>>();
            // Groups only neighbouring skills. Rows with group names A, A, B, A give [[A, A], [B],
            // [A]], and no answer rows give an empty list.
            for (GameItem skill : list(body, GameItem::new)) {
                ArrayList<GameItem> group = groups.isEmpty() ? null : groups.get(groups.size() - 1);
                // groupName comes from optString, which gives "" rather than null when "group" is
                // missing, so equals() here always has a string to call on.
                if (group == null || !group.get(0).groupName.equals(skill.groupName)) {
                    group = new ArrayList<GameItem>();
                    groups.add(group);
                }
                group.add(skill);
            }
            callback.onSkillsLoaded(groups);
        }, callback::hideLoading);
    }
}
