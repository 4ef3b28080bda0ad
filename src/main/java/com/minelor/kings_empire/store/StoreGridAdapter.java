package com.minelor.kings_empire.store;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.minelor.kings_empire.model.item.GameItem;
import com.minelor.kings_empire.network.NetworkManager;
import com.minelor.kings_empire.network.store.listener.StoreDataListener;

import java.util.ArrayList;

/** The store's gem packs, as the server offers them. */
public class StoreGridAdapter extends BaseAdapter implements StoreDataListener {
    private final StoreActivity activity;
    private final ArrayList<GameItem> packs = new ArrayList<GameItem>();

    public StoreGridAdapter(StoreActivity activity) {
        this.activity = activity;
        NetworkManager.getInstance().request("gems", null, this);
    }

    @Override
    public void onFilteredLoaded(ArrayList items, boolean inventory) {
        packs.clear();
        packs.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return packs.size();
    }

    @Override
    public Object getItem(int position) {
        return packs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return StoreCells.cell(activity, packs.get(position));
    }
}
