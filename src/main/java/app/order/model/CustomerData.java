/*
 * Holds a customer record (two identifiers, one CustomerProfile.Customer, a list of
 * CustomerProfile.Address entries and a newsletter flag), filled by Gson from JSON keys such as
 * customerid and passed between Android components through Parcel. The Parcel constructor and
 * writeToParcel must handle the five fields in the same order: both ids, the customer, the address
 * list, then the newsletter byte.
 */
package app.order.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

import app.order.model.CustomerProfile.Customer;
import com.google.gson.annotations.SerializedName;
import app.address.AddressUtils;

public class CustomerData implements Parcelable, Serializable {
    @SerializedName("customerid")
    private String customerId;
    @SerializedName("customeridentifier")
    private String customerIdentifier;
    private Customer customer;
    private ArrayList<CustomerProfile.Address> addresses;
    private boolean newsletter;

    public CustomerData(Parcel in) {
        customerId = in.readString();
        customerIdentifier = in.readString();
        customer = in.readParcelable(Customer.class.getClassLoader());
        // Each element is rebuilt with Address.CREATOR, and a list written as null by
        // writeTypedList reads back as null here.
        addresses = in.createTypedArrayList(CustomerProfile.Address.CREATOR);
        // Booleans travel as one byte, so any non-zero byte reads as true, matching the 1 or 0
        // written in writeToParcel.
        newsletter = in.readByte() != 0;
    }

    public ArrayList<CustomerProfile.Address> getAddresses() {
        // Hands the stored field to AddressUtils.emptyIfNull instead of returning it directly,
        // because the list may be null after parsing or unparcelling.
        return AddressUtils.emptyIfNull(addresses);
    }

    public Customer getCustomer() {
        return customer;
    }

    public String getCustomerId() {
        return customerId;
    }

    public String getCustomerIdentifier() {
        return customerIdentifier;
    }

    public boolean isNewsletter() {
        return newsletter;
    }

    public static final Creator<CustomerData> CREATOR = new Creator<CustomerData>() {
        @Override
        public CustomerData createFromParcel(Parcel in) {
            return new CustomerData(in);
        }

        @Override
        public CustomerData[] newArray(int size) {
            return new CustomerData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(customerId);
        dest.writeString(customerIdentifier);
        dest.writeParcelable(customer, flags);
        dest.writeTypedList(addresses);
        dest.writeByte((byte) (newsletter ? 1 : 0));
    }
}
