/*
 * Data model for a customer holding two identifier strings, filled from JSON through Gson's
 * serialized names or rebuilt from an Android Parcel. writeToParcel and the Parcel constructor
 * must keep the same field order, customerId then customerIdentifier, because a Parcel is read
 * back by position. CREATOR is the static hook Android uses to rebuild instances and arrays.
 */
package app.order.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Customer implements Parcelable, Serializable {

    @SerializedName("customerid")
    private String customerId;

    @SerializedName("customeridentifier")
    private String customerIdentifier;

    /**
     * Reads the two strings in the order writeToParcel wrote them. Swapping the reads would
     * silently exchange the two ids.
     */
    public Customer(Parcel parcel) {
        this.customerId = parcel.readString();
        this.customerIdentifier = parcel.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.customerId);
        dest.writeString(this.customerIdentifier);
    }

    public static final Creator<Customer> CREATOR = new Creator<Customer>() {
        @Override
        public Customer createFromParcel(Parcel source) {
            return new Customer(source);
        }

        @Override
        public Customer[] newArray(int size) {
            return new Customer[size];
        }
    };

    public String getCustomerId() {
        return customerId;
    }

    public String getCustomerIdentifier() {
        return customerIdentifier;
    }
}
