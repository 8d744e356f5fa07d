/*
 * Wraps a payment's status, as sent in JSON under "paymentstatus", made of an error message and a
 * raw status string, and carries it through Parcels. The outer object parcels the inner one as a
 * nested Parcelable. The inner getPaymentStatus turns the raw string into a PaymentState and
 * returns null for any text it does not know.
 */
package app.purchase.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PaymentResponse implements Parcelable, Serializable {
    @SerializedName("paymentstatus")
    private PaymentStatusInfo paymentStatus;

    public PaymentResponse(Parcel in) {
        // Uses the inner class's loader to find its CREATOR; a null written by writeParcelable is
        // read back as null.
        paymentStatus = in.readParcelable(PaymentStatusInfo.class.getClassLoader());
    }

    public static final Creator<PaymentResponse> CREATOR = new Creator<PaymentResponse>() {
        @Override
        public PaymentResponse createFromParcel(Parcel in) {
            return new PaymentResponse(in);
        }

        @Override
        public PaymentResponse[] newArray(int size) {
            return new PaymentResponse[size];
        }
    };

    // Getters

    public PaymentStatusInfo getPaymentStatus() {
        return paymentStatus;
    }

    // end Getters

    public static class PaymentStatusInfo implements Parcelable, Serializable {
        @SerializedName("errormessage")
        private String errorMessage;
        /**
         * Raw status text as received; getPaymentStatus maps it to a PaymentState.
         */
        @SerializedName("paymentstatus")
        private String paymentStatus;

        public PaymentStatusInfo(Parcel in) {
            errorMessage = in.readString();
            paymentStatus = in.readString();
        }

        // Getters

        public String getErrorMessage() {
            return errorMessage;
        }

        /**
         * Trims the text and compares it with each PaymentState value, ignoring case, so "PAID "
         * gives PAID. Null, blank or unknown text such as "failed" returns null, so callers have
         * to handle null.
         */
        public PaymentState getPaymentStatus() {
            PaymentState selectedPaymentStatus = null; // default
            if((paymentStatus != null) && !paymentStatus.trim().isEmpty()) {
                for(PaymentState possibleState : PaymentState.values()) {
                    if(paymentStatus.trim().equalsIgnoreCase(possibleState.value())) {
                        selectedPaymentStatus = possibleState;
                        break;
                    }
                }
            }
            return selectedPaymentStatus;
        }

        // end Getters

        public static final Creator<PaymentStatusInfo> CREATOR = new Creator<PaymentStatusInfo>() {
            @Override
            public PaymentStatusInfo createFromParcel(Parcel in) {
                return new PaymentStatusInfo(in);
            }

            @Override
            public PaymentStatusInfo[] newArray(int size) {
                return new PaymentStatusInfo[size];
            }
        };

        /**
         * Known states, each holding the lowercase text that getPaymentStatus matches.
         */
        public enum PaymentState {
            AWAITING("awaiting"), PAID("paid"), CANCELLED("cancelled");

            private String value;

            PaymentState(String value) {
                this.value = value;
            }

            public String value() {
                return value;
            }
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes the same two strings, in the same order, that the Parcel constructor reads.
            dest.writeString(errorMessage);
            dest.writeString(paymentStatus);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Passes the flags on to the nested object's own writeToParcel.
        dest.writeParcelable(paymentStatus, flags);
    }
}
