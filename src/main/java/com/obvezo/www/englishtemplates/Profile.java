/*
 * Carries a profile's name, image resource id and position, and can be sent through a Parcel by
 * way of CREATOR.
 */
package com.obvezo.www.englishtemplates;

import android.os.Parcel;
import android.os.Parcelable;

public class Profile implements Parcelable {

    private String name;
    private int imageRes;
    private int position;

    public static final Creator<Profile> CREATOR = new Creator<Profile>() {
        @Override
        public Profile createFromParcel(Parcel in) {
            return new Profile(in);
        }

        @Override
        public Profile[] newArray(int size) {
            return new Profile[size];
        }
    };

    /**
     * Reads fields in the same order writeToParcel writes them: name, imageRes, position. Changing
     * one order without the other shifts the values into the wrong fields.
     */
    protected Profile(Parcel in) {
        name = in.readString();
        imageRes = in.readInt();
        position = in.readInt();
    }

    public Profile(String name, int imageRes, int position) {
        this.name = name;
        this.imageRes = imageRes;
        this.position = position;

    }

    public int getPosition() {return position;}

    public int getImageRes() {
        return imageRes;
    }

    public String getName() {
        return name;
    }


    @Override
    public int describeContents() {
        // Returns 0 because the object holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeInt(imageRes);
        dest.writeInt(position);
    }
}
