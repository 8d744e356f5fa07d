/*
 * Carries the order number, payment amount, payment URL and order id returned for an order. Gson
 * reads it from JSON, and it is passed between components as a Parcel.
 */
package app.purchase.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PaymentLink implements Parcelable, Serializable {
    @SerializedName("ordernumber")
    private String orderNumber;
    @SerializedName("paymentamount")
    private double paymentAmount;
    @SerializedName("paymenturl")
    private String paymentUrl;
    /**
     * Filled from the JSON key "datasourceorderid", not from a key named after the field.
     */
    @SerializedName("datasourceorderid")
    private String orderId;

    /**
     * Reads the order number, amount, URL and order id, the same order writeToParcel uses.
     */
    public PaymentLink(Parcel in) {
        orderNumber = in.readString();
        paymentAmount = in.readDouble();
        paymentUrl = in.readString();
        orderId = in.readString();
    }

    public static final Creator<PaymentLink> CREATOR = new Creator<PaymentLink>() {
        @Override
        public PaymentLink createFromParcel(Parcel in) {
            return new PaymentLink(in);
        }

        @Override
        public PaymentLink[] newArray(int size) {
            return new PaymentLink[size];
        }
    };

    // Getters

    public String getOrderId() {
        return orderId;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public double getPaymentAmount() {
        return paymentAmount;
    }

    public String getPaymentUrl() {
        return paymentUrl;
    }

    // end Getters

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(orderNumber);
        dest.writeDouble(paymentAmount);
        dest.writeString(paymentUrl);
        dest.writeString(orderId);
    }
}
