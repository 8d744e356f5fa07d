/*
 * Compact view of an order holding its id, order number, creation date string, item count and
 * total, mapped from JSON with Gson's serialized names. It round-trips through an Android Parcel
 * in the fixed order id, orderNumber, dateAdd, items, total, and the Parcel constructor must read
 * that same sequence.
 */
package app.order.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class OrderSummary implements Parcelable, Serializable {

    @SerializedName("date_add")
    private String dateAdd;

    private String id;
    private int items;

    @SerializedName("ordernumber")
    private String orderNumber;

    private double total;

    /**
     * Leaves every field at its default: null strings, 0 items and a 0.0 total. The class has no
     * setters, so values arrive only through Gson reflection or a Parcel.
     */
    public OrderSummary() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.orderNumber);
        dest.writeString(this.dateAdd);
        dest.writeInt(this.items);
        dest.writeDouble(this.total);
    }

    /**
     * Reads in writeToParcel's order. Swapping items and total would read an int where a double
     * was written and misalign every later value.
     */
    public OrderSummary(Parcel in) {
        this.id = in.readString();
        this.orderNumber = in.readString();
        this.dateAdd = in.readString();
        this.items = in.readInt();
        this.total = in.readDouble();
    }

    public static final Parcelable.Creator<OrderSummary> CREATOR = new Parcelable.Creator<OrderSummary>() {
        @Override
        public OrderSummary createFromParcel(Parcel source) {
            return new OrderSummary(source);
        }

        @Override
        public OrderSummary[] newArray(int size) {
            return new OrderSummary[size];
        }
    };

    public String getDateAdd() {
        return dateAdd;
    }

    public String getId() {
        return id;
    }

    public int getItems() {
        return items;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public double getTotal() {
        return total;
    }
}
