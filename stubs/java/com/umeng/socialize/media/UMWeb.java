package com.umeng.socialize.media;

/**
 * Stand-in for Umeng share's web page (Umeng share is not served): the link shared, with its
 * title, description and thumbnail.
 */
public class UMWeb {
    public final String url;
    public String title, description;
    public UMImage thumb;

    public UMWeb(String url) {
        this.url = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }
}
