package com.fenvovel.lanzoom.bean;

/**
 * An uploaded feedback file: url is where the server keeps it, videoImage the local thumbnail of a
 * video, type 0 an image.
 */
public class ZSFeedbackImage {

    private String url;
    private String videoImage;
    private int type;

    public ZSFeedbackImage(String url, String videoImage, int type) {
        this.url = url;
        this.videoImage = videoImage;
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public String getVideoImage() {
        return videoImage;
    }

    public int getType() {
        return type;
    }
}
