package com.veltatra.library.widgets.camera.picture;

/**
 * A picture or video in the media store: path of its image, name, time.
 */
public class Image {
    public String path;
    public String name;
    public long time;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
