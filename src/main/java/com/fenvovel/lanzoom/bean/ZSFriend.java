/*
 * Parcelable contact entry with a relation id, avatar string, type, nickname and phone number, so
 * it can be passed between components in an Intent or Bundle. The fields are public and also have
 * plain accessors; writeToParcel and CREATOR together form the round trip, writing and reading the
 * five fields in one fixed order.
 */
package com.fenvovel.lanzoom.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 好友
 */

public class ZSFriend implements Parcelable {
    public Integer relate_id;
    public String head;
    public Integer type;
    public String nickname;
    /**
     * 手机号
     */
    public String number;

    public ZSFriend() {

    }

    /**
     * Sets only the phone number; every other field stays null.
     */
    public ZSFriend(String number) {
        this.number = number;
    }

    public ZSFriend(Integer relate_id, String head, Integer type, String nickname, String number) {
        this.relate_id = relate_id;
        this.head = head;
        this.type = type;
        this.nickname = nickname;
        this.number = number;
    }

    /**
     * 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue keeps relate_id and type boxed, so a null value is preserved. The
        // write order here must match the read order in createFromParcel.
        dest.writeValue(this.relate_id);
        dest.writeString(this.head);
        dest.writeValue(this.type);
        dest.writeString(this.nickname);
        dest.writeString(this.number);
    }

    /**
     * The platform looks this field up by the name CREATOR when unparceling, so it must stay
     * public, static and named exactly so.
     */
    public static final Creator<ZSFriend> CREATOR = new Creator<ZSFriend>() {
        @Override
        public ZSFriend createFromParcel(Parcel source) {
            ZSFriend friend = new ZSFriend();
            // Fields are read in exactly the order writeToParcel wrote them. relate_id and type
            // come back as written, null included.
            friend.relate_id = (Integer) source.readValue(Integer.class.getClassLoader());
            friend.head = source.readString();
            friend.type = (Integer) source.readValue(Integer.class.getClassLoader());
            friend.nickname = source.readString();
            friend.number = source.readString();
            return friend;
        }

        @Override
        public ZSFriend[] newArray(int size) {
            return new ZSFriend[size];
        }
    };

    public Integer getRelate_id() {
        return relate_id;
    }

    public void setRelate_id(Integer relate_id) {
        this.relate_id = relate_id;
    }

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }
}
