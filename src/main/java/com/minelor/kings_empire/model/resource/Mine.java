package com.minelor.kings_empire.model.resource;

import android.graphics.drawable.Drawable;

import com.minelor.kings_empire.model.ObservableData;
import com.minelor.kings_empire.utils.ActiveActivityHolder;

import org.json.JSONObject;

/**
 * One resource of a city (wood, iron, stone, food, gold, gems, or a building's workers): what is
 * stored (count, up to capacity), what may be sent (total), and the amount picked to send
 * (amount = transportCount). A change of count fires "&lt;key&gt;_count", of the pick
 * "res_transport_count".
 */
public class Mine extends ObservableData {
    public final String key;
    public int id;
    public long count;
    public long capacity;
    public long total;
    public long amount;
    public long transportCount;

    public Mine(String key) {
        this.key = key;
    }

    /** Reads {"count":n,"capacity":m}; what may be sent is what is stored. */
    public void update(JSONObject o) {
        if (o != null) {
            // Each default is the current value, so a missing key keeps it; setCount fires even
            // when the count is unchanged.
            capacity = o.optLong("capacity", capacity);
            setCount(o.optLong("count", count));
        }
    }

    public void setCount(long count) {
        this.count = count;
        // Whatever is stored may be sent: total follows count on every change.
        this.total = count;
        notifyChanged(key + "_count");
    }

    public void setAmount(long amount) {
        // amount and transportCount are always the same value; every pick setter goes through
        // here.
        this.amount = amount;
        this.transportCount = amount;
        notifyChanged("res_transport_count");
    }

    public void setTransportCount(long count) {
        setAmount(count);
    }

    public void setReserved(long count) {
        setAmount(count);
    }

    public void clearSelection() {
        // Clearing the pick still fires "res_transport_count".
        setAmount(0);
    }

    public long getTransportCount() {
        return transportCount;
    }

    public Drawable getIcon() {
        // Looked up on each call by "res_<key>"; getName uses the same name for its string.
        return ActiveActivityHolder.getDrawable("res_" + key);
    }

    public String getName() {
        return ActiveActivityHolder.getString("res_" + key);
    }
}
