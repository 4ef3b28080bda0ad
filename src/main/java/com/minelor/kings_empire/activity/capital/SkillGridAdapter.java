package com.minelor.kings_empire.activity.capital;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.minelor.kings_empire.model.item.GameItem;

import java.util.ArrayList;

/** A group of capital skills: one SkillItemView each, made when the group is set. */
public class SkillGridAdapter extends BaseAdapter {
    private final CraftesmanActivity activity;
    public final ArrayList items = new ArrayList();

    public SkillGridAdapter(CraftesmanActivity activity) {
        this.activity = activity;
    }

    public void setItems(ArrayList skills) {
        items.clear();
        for (Object skill : skills) {
            items.add(new SkillItemView(activity, (GameItem) skill));
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return (View) items.get(position);
    }
}
