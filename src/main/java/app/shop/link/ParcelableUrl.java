/*
 * Wraps one URL string so it can pass through an Android Parcel or Java serialization. CREATOR
 * rebuilds each object through the Parcel constructor, which reads back the single string that
 * writeToParcel wrote.
 */
package app.shop.link;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class ParcelableUrl implements Parcelable, Serializable {

    private String url;

    /**
     * Reads exactly the one string that writeToParcel writes, so the two must keep the same fields
     * in the same order.
     */
    public ParcelableUrl(Parcel parcel) {
        this.url = parcel.readString();
    }

    public String getUrl() {
        return url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(url);
    }

    public static final Creator<ParcelableUrl> CREATOR = new Creator<ParcelableUrl>() {

        @Override
        public ParcelableUrl createFromParcel(Parcel parcel) {
            return new ParcelableUrl(parcel);
        }

        @Override
        public ParcelableUrl[] newArray(int i) {
            return new ParcelableUrl[i];
        }
    };
}
