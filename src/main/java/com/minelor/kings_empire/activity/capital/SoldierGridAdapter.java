package com.minelor.kings_empire.activity.capital;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.minelor.kings_empire.model.soldier.BattleSoldier;
import com.minelor.kings_empire.utils.ListBaseAdapter;

import java.util.ArrayList;

/** A battle side's soldiers: one cell a kind, with its count. */
public class SoldierGridAdapter extends ListBaseAdapter<BattleSoldier> {
    private final Context context;

    public SoldierGridAdapter(Context context, ArrayList soldiers) {
        super(soldiers);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BattleSoldier soldier = getItem(position);
        LinearLayout cell = new LinearLayout(context);
        cell.setOrientation(LinearLayout.VERTICAL);
        ImageView icon = new ImageView(context);
        icon.setImageDrawable(soldier.getIcon());
        cell.addView(icon);
        TextView text = new TextView(context);
        text.setTextColor(0xFFFFFFFF);
        text.setText(soldier.getName() + " x" + soldier.getCount());
        cell.addView(text);
        return cell;
    }
}
