/*
 * Carries the same customer fields as CustomerProfile (identifiers, a Customer, an address list
 * and a newsletter flag) plus a leading result boolean, parsed by Gson from JSON keys such as
 * customerid and passed between Android components via Parcel. The Parcel constructor and
 * writeToParcel handle six fields in one fixed order, starting with the result byte. Because every
 * later value sits one byte further on, a CustomerResult parcel is not laid out like a
 * CustomerData or CustomerProfile parcel.
 */
package app.order.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

import app.order.model.CustomerProfile.Address;
import app.order.model.CustomerProfile.Customer;
import com.google.gson.annotations.SerializedName;
import app.address.AddressUtils;

public class CustomerResult implements Parcelable, Serializable {
    private boolean result;
    @SerializedName("customerid")
    private String customerId;
    @SerializedName("customeridentifier")
    private String customerIdentifier;
    private Customer customer;
    private ArrayList<Address> addresses;
    private boolean newsletter;

    public CustomerResult(Parcel in) {
        // The result flag is the first byte of the parcel, so moving this read without moving the
        // matching write in writeToParcel would shift every later read.
        result = in.readByte() != 0;
        customerId = in.readString();
        customerIdentifier = in.readString();
        customer = in.readParcelable(Customer.class.getClassLoader());
        addresses = in.createTypedArrayList(Address.CREATOR);
        newsletter = in.readByte() != 0;
    }

    public ArrayList<Address> getAddresses() {
        // Goes through AddressUtils.emptyIfNull instead of returning the list directly, because
        // the list is null when it was written as null or missing from the parsed JSON.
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

    public boolean isResult() {
        return result;
    }

    public static final Creator<CustomerResult> CREATOR = new Creator<CustomerResult>() {
        @Override
        public CustomerResult createFromParcel(Parcel in) {
            return new CustomerResult(in);
        }

        @Override
        public CustomerResult[] newArray(int size) {
            return new CustomerResult[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (result ? 1 : 0));
        dest.writeString(customerId);
        dest.writeString(customerIdentifier);
        dest.writeParcelable(customer, flags);
        dest.writeTypedList(addresses);
        dest.writeByte((byte) (newsletter ? 1 : 0));
    }
}
