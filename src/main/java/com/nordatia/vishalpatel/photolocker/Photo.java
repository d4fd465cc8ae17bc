/*
 * Holds one photo's file path and a selection flag that callers set directly, and makes the pair
 * Parcelable so a list of photos can travel in an Intent.
 */
package com.nordatia.vishalpatel.photolocker;

import android.os.Parcel;
import android.os.Parcelable;

public class Photo implements Parcelable {

    String photoPath;
    public boolean isSelected;

    public Photo(String photoPath, boolean isSelected) {
        this.photoPath = photoPath;
        this.isSelected = isSelected;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(photoPath);
        // The boolean is written as one byte, 1 or 0; createFromParcel must read the string first
        // and then the byte, in the same order as here.
        dest.writeByte((byte) (isSelected ? 1 : 0));
    }

    public static final Creator<Photo> CREATOR = new Creator<Photo>() {
        @Override
        public Photo createFromParcel(Parcel in) {
            // Any nonzero byte reads back as selected.
            return new Photo(in.readString(), in.readByte() != 0);
        }

        @Override
        public Photo[] newArray(int size) {
            return new Photo[size];
        }
    };
}
