/*
 * Holds the name, image and link of one livery and lets it cross Android component boundaries as a
 * Parcel. writeToParcel flattens the three strings, and CREATOR rebuilds the object through the
 * private Parcel constructor.
 */
package com.jalnotia.modtruckwahyuabadi.data;

import android.os.Parcel;
import android.os.Parcelable;

public class LiveryEntity implements Parcelable {

    String liveryName;
    String liveryImage;
    String liveryLink;

    public LiveryEntity(String liveryName, String liveryImage, String liveryLink) {
        this.liveryName = liveryName;
        this.liveryImage = liveryImage;
        this.liveryLink = liveryLink;
    }

    public String getLiveryName() {
        return liveryName;
    }

    public String getLiveryImage() {
        return liveryImage;
    }

    public String getLiveryLink() {
        return liveryLink;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the Parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel values are read back by position, so this write order must match the reads in the
        // Parcel constructor. Null strings survive the round trip.
        dest.writeString(liveryName);
        dest.writeString(liveryImage);
        dest.writeString(liveryLink);
    }

    private LiveryEntity(Parcel in){
        liveryName = in.readString();
        liveryImage = in.readString();
        liveryLink = in.readString();
    }

    /**
     * Android looks up this static CREATOR to unmarshal a LiveryEntity, and newArray supplies
     * typed arrays.
     */
    public static final Creator<LiveryEntity> CREATOR = new Creator<LiveryEntity>() {
        @Override
        public LiveryEntity createFromParcel(Parcel in) {
            return new LiveryEntity(in);
        }

        @Override
        public LiveryEntity[] newArray(int size) {
            return new LiveryEntity[size];
        }
    };
}
