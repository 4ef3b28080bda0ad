/*
 * Lists the player's items. On creation it reads a filter and an origin screen from the Intent,
 * shows the loading view and asks NetworkManager for the items, passing this activity as the
 * ListDataCallback. The reply fills the ListView through an ItemsAdapter that also gets the
 * ItemsHandler and the origin. When the list is empty or the load fails, a placeholder view is
 * added to the body instead. Back navigation returns to the city or the region screen, according
 * to the origin.
 */
package com.minelor.kings_empire.activity.items;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.minelor.kings_empire.R;
import com.minelor.kings_empire.activity.GameHelpActivity;
import com.minelor.kings_empire.animtion.LoadingView;
import com.minelor.kings_empire.network.NetworkManager;
import com.minelor.kings_empire.network.api.callback.ListDataCallback;
import com.minelor.kings_empire.overview.OvOnView;
import com.minelor.kings_empire.utils.UiUtils;
import com.minelor.kings_empire.utils.system.BaseActivity;

import java.util.ArrayList;

public class ItemsActivity extends BaseActivity implements View.OnClickListener, ListDataCallback {
    private Button backButton;
    private Button helpButton;
    private TextView titleView;
    private ImageView iconView;
    private OvOnView emptyView;
    LoadingView loadingView;
    ListView listView;
    private ArrayList items;
    private ViewGroup container;
    /**
     * Overwritten in onCreate by the "filter" extra, which is Integer.MAX_VALUE when the extra is
     * absent.
     */
    int filter = 0;
    /**
     * Only "city" and "region" lead anywhere on back; with any other value, back leaves this
     * screen open.
     */
    String from;
    /**
     * Created with this activity and handed to each adapter built in onListLoaded.
     */
    private Handler handler = new ItemsHandler(this);

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.items_layout);

        filter = getIntent().getIntExtra("filter", Integer.MAX_VALUE);
        from = getIntent().getStringExtra("from");
        container = (ViewGroup) findViewById(R.id.body);
        UiUtils.adaptLayout(container);

        backButton = (Button) findViewById(R.id.title_back);
        helpButton = (Button) findViewById(R.id.title_help);
        titleView = (TextView) findViewById(R.id.title_text);
        titleView.setText(getResources().getString(R.string.btn_items));
        iconView = ((ImageView) findViewById(R.id.title_icon));
        iconView.setVisibility(View.GONE);

        loadingView = (LoadingView) findViewById(R.id.loadingView);
        loadingView.show();

        listView = (ListView) findViewById(R.id.items_list);
        listView.setSelected(false);

        backButton.setOnClickListener(this);
        helpButton.setOnClickListener(this);

        NetworkManager networkManager = NetworkManager.getInstance();

        // The result arrives in onListLoaded or onLoadFailed, and both hide the loading view shown
        // above.
        networkManager.requestItems(from, filter, null, this, true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                if (from.equals("city")) {
                    UiUtils.returnToCity(this);
                }
                else if (from.equals("region")) {
                    UiUtils.returnToRegion(this);
                }
                break;

            case R.id.title_help:
                Intent intent = new Intent();
                intent.putExtra("bottom_string", "bottom_bar_items");
                intent.setClass(this, GameHelpActivity.class);
                startActivity(intent);
                break;

            default:
                break;
        }
    }

    @Override
    public final void onListLoaded(ArrayList list) {
        items = list;
        listView.setVisibility(View.VISIBLE);
        ItemsAdapter adapter = new ItemsAdapter(this, items, handler, from);
        listView.setAdapter(adapter);
        loadingView.hide();
        listView.setEnabled(true);
        if (list.size() <= 0 || list == null) {
            showEmpty();
        }
    }

    @Override
    public final void onLoadFailed() {
        loadingView.hide();
        showEmpty();
    }

    @Override
    public void onBackPressed() {
        if (from.equals("city")) {
            UiUtils.returnToCity(this);
        }
        else if (from.equals("region")) {
            UiUtils.returnToRegion(this);
        }
    }

    /**
     * The placeholder is built once, with 200 pixels of top padding, and then reused; each call
     * adds it to the body container.
     */
    private void showEmpty() {
        if (emptyView == null) {
            emptyView = new OvOnView(this);
            emptyView.setShowText(getResources().getString(R.string.tip_empty_list));
            emptyView.setPadding(0, 200, 0, 0);
        }
        container.addView(emptyView);
    }
}
