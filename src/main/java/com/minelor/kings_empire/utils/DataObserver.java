package com.minelor.kings_empire.utils;

import android.graphics.drawable.Drawable;

/**
 * Told on the main thread when an ImageLoader has the image of url (null when there is none).
 */
public interface DataObserver {
    void onImageLoaded(String url, Drawable drawable);
}
