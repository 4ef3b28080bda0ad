package com.minelor.kings_empire.overview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.minelor.kings_empire.activity.game.GameContext;
import com.minelor.kings_empire.model.soldier.BattleSoldier;

import java.util.ArrayList;

/** The soldiers tab: the city's soldiers, one cell a kind. */
public class SoldiersAdapter extends BaseAdapter {
    private final OverviewActivity activity;
    private final ArrayList<BattleSoldier> soldiers = new ArrayList<BattleSoldier>();

    public SoldiersAdapter(OverviewActivity activity) {
        this.activity = activity;
        for (BattleSoldier soldier : GameContext.getInstance().currentCity.soldiers) {
            if (soldier.getCount() > 0) {
                soldiers.add(soldier);
            }
        }
    }

    public void release() {
        soldiers.clear();
    }

    @Override
    public int getCount() {
        return soldiers.size();
    }

    @Override
    public Object getItem(int position) {
        return soldiers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BattleSoldier soldier = soldiers.get(position);
        LinearLayout cell = new LinearLayout(activity);
        cell.setOrientation(LinearLayout.VERTICAL);
        ImageView icon = new ImageView(activity);
        icon.setImageDrawable(soldier.getIcon());
        cell.addView(icon);
        TextView text = new TextView(activity);
        text.setTextColor(0xFFFFFFFF);
        text.setText(soldier.getName() + " x" + soldier.getCount());
        cell.addView(text);
        return cell;
    }
}
