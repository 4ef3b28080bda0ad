/*
 * Stand-in for the ypx ImagePicker library (not served by Maven Central): the picked-media item
 * that the customer-service screens fill from the system photo picker's URIs.
 */
package com.ypx.imagepicker.bean;

public class ImageItem {
    public String path;
    private boolean video;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isVideo() {
        return video;
    }

    public void setVideo(boolean video) {
        this.video = video;
    }
}
