package com.minelor.kings_empire.utils;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;

/**
 * Loads the image of a URL and hands it to its observer on the main thread. The images ship with
 * the app: a URL's last path segment names a file in the assets' images/ folder.
 */
public class ImageLoader implements Runnable {
    private final String url;
    private final DataObserver observer;

    public ImageLoader(String url, DataObserver observer) {
        this.url = url;
        this.observer = observer;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(this);
    }

    @Override
    public void run() {
        Drawable drawable = null;
        if (url != null && ActiveActivityHolder.currentActivity != null) {
            try {
                InputStream in = ActiveActivityHolder.currentActivity.getAssets().open("images/" + url.substring(url.lastIndexOf('/') + 1));
                drawable = Drawable.createFromStream(in, url);
                in.close();
            } catch (Exception e) {
                drawable = null;
            }
        }
        observer.onImageLoaded(url, drawable);
    }
}
