/*
 * Carries one mod's name, image and link, and makes it Parcelable so it can be passed between
 * Android components. The three strings go out in writeToParcel and come back through CREATOR and
 * the private constructor.
 */
package com.jalnotia.modtruckwahyuabadi.data;

import android.os.Parcel;
import android.os.Parcelable;

public class ModEntity implements Parcelable {

    String modName;
    String modImage;
    String modLink;

    public ModEntity(String modName, String modImage, String modLink) {
        this.modName = modName;
        this.modImage = modImage;
        this.modLink = modLink;
    }

    public String getModName() {
        return modName;
    }

    public String getModImage() {
        return modImage;
    }

    public String getModLink() {
        return modLink;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads these back in this exact order, so the two must change
        // together.
        dest.writeString(modName);
        dest.writeString(modImage);
        dest.writeString(modLink);
    }

    /**
     * Reached only through CREATOR, so a Parcel is always read from its start in write order.
     */
    private ModEntity(Parcel in){
        modName = in.readString();
        modImage = in.readString();
        modLink = in.readString();
    }

    /**
     * The Parcelable framework finds this static field to build ModEntity objects and arrays.
     */
    public static final Creator<ModEntity> CREATOR = new Creator<ModEntity>() {
        @Override
        public ModEntity createFromParcel(Parcel in) {
            return new ModEntity(in);
        }

        @Override
        public ModEntity[] newArray(int size) {
            return new ModEntity[size];
        }
    };
}
