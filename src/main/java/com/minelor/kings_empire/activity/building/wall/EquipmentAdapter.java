package com.minelor.kings_empire.activity.building.wall;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.minelor.kings_empire.activity.game.GameContext;
import com.minelor.kings_empire.data.wall.BuildingObserver;

import java.util.List;

/** The wall's equipment: one cell a piece, with its level and count. */
public class EquipmentAdapter extends BaseAdapter {
    private final Context context;

    public EquipmentAdapter(Context context) {
        this.context = context;
    }

    private List<BuildingObserver> equipment() {
        return GameContext.getInstance().city.wall.equipment;
    }

    @Override
    public int getCount() {
        return GameContext.getInstance().city.wall == null ? 0 : equipment().size();
    }

    @Override
    public Object getItem(int position) {
        return equipment().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BuildingObserver piece = equipment().get(position);
        LinearLayout cell = new LinearLayout(context);
        cell.setOrientation(LinearLayout.VERTICAL);
        ImageView icon = new ImageView(context);
        icon.setImageDrawable(piece.getIcon());
        cell.addView(icon);
        TextView text = new TextView(context);
        text.setTextColor(0xFFFFFFFF);
        text.setText(piece.name + " Lv " + piece.level + " x" + piece.count);
        cell.addView(text);
        return cell;
    }
}
