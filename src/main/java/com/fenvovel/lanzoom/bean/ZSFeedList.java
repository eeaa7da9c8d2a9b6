/*
 * One feedback thread: its id, author nickname, title, reply text and reply link, plus the files
 * attached to the question and to the reply.
 */
package com.fenvovel.lanzoom.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 反馈: content 为官方回复, 空 = 等待回复
 */
public class ZSFeedList implements Serializable {
    private String feed_id;
    private String nickname;
    private String title;
    private String content;
    private String reply_link;
    /**
     * Files the user attached, each a feeds entry holding a type and a path.
     */
    private List<feeds> feed_list;
    /**
     * Files attached to the official reply, in the same shape as feed_list.
     */
    private List<feeds> reply_list;

    public String getFeed_id() {
        return feed_id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getReply_link() {
        return reply_link;
    }

    public List<feeds> getFeed_list() {
        return feed_list;
    }

    public List<feeds> getReply_list() {
        return reply_list;
    }

    /**
     * type 1 = 图片, 2 = 视频
     */
    public static class feeds implements Serializable {
        private int type;
        private String file_path;

        public int getType() {
            return type;
        }

        public String getFile_path() {
            return file_path;
        }
    }
}
