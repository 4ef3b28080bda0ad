package aics;

import android.widget.ImageView;

import com.bumptech.glide.Glide;

/** Shows an image from a URL in a view. */
public class ImageLoader {
    public void display(ImageView view, String url) {
        // Glide.with(view) ties the request to the view, and into replaces any earlier request on
        // it.
        Glide.with(view).load(url).into(view);
    }
}
