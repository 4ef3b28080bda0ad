package com.minelor.kings_empire.activity.friends;

import android.view.View;

/** Back out of the city list (answering the city picked). */
class BackClickListener implements View.OnClickListener {
    private final AllCityActivity activity;

    BackClickListener(AllCityActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Takes the same path as the back key, so the picked city is answered here too.
        activity.onBackPressed();
    }
}
