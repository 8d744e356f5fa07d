package app.shop.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.order.model.OrderSummary;

import java.io.Serializable;

/**
 * A date row in the order history. It stands in the same list as the orders, so it is an
 * OrderSummary with no order data of its own, only the formatted date it shows.
 */
public class DateHeader extends OrderSummary implements Parcelable, Serializable {
    private String headerDate;

    public DateHeader(String headerDate) {
        this.headerDate = headerDate;
    }

    public String getHeaderDate() {
        return headerDate;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.headerDate);
    }

    public DateHeader(Parcel in) {
        super(in);
        this.headerDate = in.readString();
    }

    public static final Parcelable.Creator<DateHeader> CREATOR = new Parcelable.Creator<DateHeader>() {
        @Override
        public DateHeader createFromParcel(Parcel source) {
            return new DateHeader(source);
        }

        @Override
        public DateHeader[] newArray(int size) {
            return new DateHeader[size];
        }
    };
}
