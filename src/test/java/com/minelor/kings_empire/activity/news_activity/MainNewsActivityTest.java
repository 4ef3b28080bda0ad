/*
 * Opens the news popup screen in mode 2 and lets two simulated seconds pass. With no pending
 * popup, it lists the single news entry with the detail panel hidden. The server's world data then
 * marks popup 1 with state 2, and the client logs in again to pick that up. Reopening the screen
 * now opens that entry's detail by itself.
 */
package com.minelor.kings_empire.activity.news_activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.minelor.kings_empire.R;
import com.minelor.kings_empire.network.NetworkManager;
import com.minelor.kings_empire.network.request.listener.DataListener;

import gameserver.GameServer;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testutil.GameLogin;

/** The news popup: the news list, and the pending popup's entry opened by itself. */
@RunWith(RobolectricTestRunner.class)
public class MainNewsActivityTest {
    @Before
    public void setUp() {
        GameLogin.login();
    }

    private static MainNewsActivity open() {
        MainNewsActivity news = Robolectric.buildActivity(MainNewsActivity.class, new Intent().putExtra("show_news_or_activity", 2)).setup().get();
        // idleFor runs the work the screen queued within the next two simulated seconds, so its
        // list is filled before assertions.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return news;
    }

    @Test
    public void listsTheNewsAndOpensThePendingPopupsEntry() throws Exception {
        MainNewsActivity news = open();
        assertEquals(1, ((ListView) news.findViewById(R.id.popup_news_listview)).getAdapter().getCount());
        assertEquals(View.GONE, news.detailLayout.getVisibility());

        GameServer.get().world.put("popup", new JSONObject().put("id", 1).put("state", 2));
        // Logging in again is what carries the changed popup state to the client; the screen is
        // then reopened rather than refreshed.
        NetworkManager.getInstance().login("Arthur", new DataListener() {
            @Override public void onRequestCompleted() { }
            @Override public void onRequestFailed() { }
        });
        shadowOf(Looper.getMainLooper()).idle();
        news = open();
        assertEquals(View.VISIBLE, news.detailLayout.getVisibility());
        assertEquals("Welcome to Avalon", ((TextView) news.findViewById(R.id.popup_detail_title_text)).getText().toString());
    }
}
