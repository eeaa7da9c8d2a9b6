/*
 * Server reply for the launch-screen advert: a show switch and a list of adverts, each with a
 * title, a target link and an image address.
 */
package com.fenvovel.lanzoom.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 启动页广告: is_show 1 = 显示
 */
public class ZSAdvert implements Serializable {
    private int is_show;
    /**
     * getAdvertising returns this list itself, not a copy.
     */
    private List<Advertising> advertising;

    public int getIs_show() {
        return is_show;
    }

    public List<Advertising> getAdvertising() {
        return advertising;
    }

    public static class Advertising implements Serializable {
        private String title;
        private String link;
        private String img_url;

        public String getTitle() {
            return title;
        }

        public String getLink() {
            return link;
        }

        public String getImg_url() {
            return img_url;
        }
    }
}
