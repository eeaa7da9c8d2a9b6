/*
 * Parcelable item with a nullable id, a title, three icon strings, a selected flag and a position,
 * for passing between components. Several constructors fill different subsets, and the parcel
 * round trip turns the boxed flag and position into values that are never null.
 */
package com.fenvovel.lanzoom.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ZSFunction implements Parcelable {
    public Long id;
    public String title;
    public String iconNo;
    public String iconYes;
    public String iconHomeYes;
    public Boolean isSelect;
    public Integer selectPosition;

    public ZSFunction() {

    }

    public ZSFunction(Long id) {
        this.id = id;
    }

    public ZSFunction(Long id, String title, String iconNo, String iconYes, String iconHomeYes, Boolean isSelect, Integer selectPosition) {
        this.id = id;
        this.title = title;
        this.iconNo = iconNo;
        this.iconYes = iconYes;
        this.iconHomeYes = iconHomeYes;
        this.isSelect = isSelect;
        this.selectPosition = selectPosition;
    }

    /**
     * Leaves id null.
     */
    public ZSFunction(String title, String iconNo, String iconYes,String iconHomeYes, Boolean isSelect, Integer selectPosition) {
        this.title = title;
        this.iconNo = iconNo;
        this.iconYes = iconYes;
        this.iconHomeYes = iconHomeYes;
        this.isSelect = isSelect;
        this.selectPosition = selectPosition;
    }
    /**
     * Leaves id and iconHomeYes null; writeString accepts null, so such an item still parcels.
     */
    public ZSFunction(String title, String iconNo, String iconYes, Boolean isSelect, Integer selectPosition) {
        this.title = title;
        this.iconNo = iconNo;
        this.iconYes = iconYes;
        this.isSelect = isSelect;
        this.selectPosition = selectPosition;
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
        // The boolean test and writeInt unbox isSelect and selectPosition. Both must be
        // non-null before parceling; id may be null.
        dest.writeValue(id);
        dest.writeString(title);
        dest.writeString(iconNo);
        dest.writeString(iconYes);
        dest.writeString(iconHomeYes);
        // Stored as one byte, 1 for true and 0 for false.
        dest.writeByte(isSelect ? (byte) 1 : (byte) 0);
        dest.writeInt(selectPosition);
    }

    public static final Parcelable.Creator<ZSFunction> CREATOR = new Parcelable.Creator<ZSFunction>() {
        @Override
        public ZSFunction createFromParcel(Parcel in) {
            ZSFunction data = new ZSFunction();
            // readValue gives back null when null was written, so a missing id survives the round
            // trip.
            data.id = (Long) in.readValue(Long.class.getClassLoader());
            data.title = in.readString();
            data.iconNo = in.readString();
            data.iconYes = in.readString();
            data.iconHomeYes = in.readString();
            // Any nonzero byte reads as true, so isSelect is never null after unparceling.
            data.isSelect = in.readByte() != 0;
            // A position of 3 written by writeInt comes back as Integer 3; it is never null after
            // reading.
            data.selectPosition = in.readInt();
            return data;
        }

        @Override
        public ZSFunction[] newArray(int size) {
            return new ZSFunction[size];
        }
    };

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIconNo() {
        return iconNo;
    }

    public void setIconNo(String iconNo) {
        this.iconNo = iconNo;
    }

    public String getIconYes() {
        return iconYes;
    }

    public void setIconYes(String iconYes) {
        this.iconYes = iconYes;
    }

    public String getIconHomeYes() {
        return iconHomeYes;
    }

    public void setIconHomeYes(String iconHomeYes) {
        this.iconHomeYes = iconHomeYes;
    }

    public Boolean getIsSelect() {
        return isSelect;
    }

    public void setIsSelect(Boolean select) {
        isSelect = select;
    }

    public Integer getSelectPosition() {
        return selectPosition;
    }

    public void setSelectPosition(Integer selectPosition) {
        this.selectPosition = selectPosition;
    }
}
