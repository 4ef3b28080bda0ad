package com.minelor.kings_empire.activity.items;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.minelor.kings_empire.R;
import com.minelor.kings_empire.overview.OvOnView;

import gameserver.GameServer;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testutil.GameLogin;

/** The items screen: the player's items, using one, or the empty panel. */
@RunWith(RobolectricTestRunner.class)
public class ItemsActivityTest {
    @Before
    public void setUp() {
        GameLogin.login();
    }

    private static ItemsActivity open() {
        ItemsActivity items = Robolectric.buildActivity(ItemsActivity.class, new Intent().putExtra("from", "city")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return items;
    }

    private static String row(ListAdapter adapter, int i) {
        return ((TextView) ((ViewGroup) adapter.getView(i, null, null)).getChildAt(0)).getText().toString();
    }

    @Test
    public void listsTheItemsAndUsingOneUsesItUp() throws Exception {
        ItemsActivity items = open();
        assertEquals(2, items.listView.getAdapter().getCount());
        assertEquals("Speed up 1h x3", row(items.listView.getAdapter(), 1));

        ((ViewGroup) items.listView.getAdapter().getView(1, null, null)).getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Speed up 1h x2", row(items.listView.getAdapter(), 1));
        assertEquals(2, GameServer.get().world.getJSONArray("items").getJSONObject(1).getLong("count"));
    }

    @Test
    public void noItemsShowTheEmptyPanel() throws Exception {
        GameServer.get().world.put("items", new JSONArray());
        ViewGroup body = open().findViewById(R.id.body);
        assertTrue(body.getChildAt(body.getChildCount() - 1) instanceof OvOnView);
    }
}
