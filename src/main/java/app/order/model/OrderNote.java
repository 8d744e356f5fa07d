/*
 * Wraps a single message string for an order and parcels it as that one string. The Parcel
 * constructor and writeToParcel must stay in step, and CREATOR lets Android rebuild notes and
 * allocate note arrays.
 */
package app.order.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class OrderNote implements Parcelable, Serializable {

    private String message;

    public OrderNote(Parcel parcel) {
        this.message = parcel.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.message);
    }

    public static final Creator<OrderNote> CREATOR = new Creator<OrderNote>() {
        @Override
        public OrderNote createFromParcel(Parcel source) {
            return new OrderNote(source);
        }

        @Override
        public OrderNote[] newArray(int size) {
            return new OrderNote[size];
        }
    };

    public String getMessage() {
        return message;
    }
}
