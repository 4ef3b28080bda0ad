package com.minelor.kings_empire.activity.friends;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.minelor.kings_empire.model.city.City;

/** A city was tapped: it is the one picked, and the list answers it. */
class AllCityHandler extends Handler {
    private final AllCityActivity activity;

    AllCityHandler(AllCityActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // msg.obj must be a City. Its id is set before onBackPressed, which answers the picked
        // city.
        activity.cityId = ((City) msg.obj).id;
        activity.onBackPressed();
    }
}
