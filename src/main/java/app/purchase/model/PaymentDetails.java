/*
 * Holds a payment amount and the list of payment methods offered for it. Gson fills it from JSON
 * through the SerializedName keys, and it is passed between Android components as a Parcel. Each
 * method carries its cost with and without VAT, a tax rate and a list of input fields. The user's
 * choices live in three places: the method's selected flag, its map of chosen option values and
 * each field's payload. Every Parcel constructor reads values in exactly the order its
 * writeToParcel writes them, so each pair must be changed together.
 */
package app.purchase.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.config.model.AppConfig;
import app.shop.util.AppSettings;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * The details of the payment needed for a purchase.
 */
public class PaymentDetails implements Parcelable, Serializable {
    /**
     * Total to be paid; it is written first in the parcel and read first by the constructor.
     */
    @SerializedName("paymentamount")
    private double paymentAmount;
    /**
     * Null when the JSON has no such key; writeTypedList and createTypedArrayList carry a null
     * list through a parcel round trip as null.
     */
    @SerializedName("paymentmethods")
    private ArrayList<PaymentMethod> paymentMethods;

    /**
     * One payment option with its costs, its input fields and the user's choices for those fields.
     */
    public static class PaymentMethod implements Parcelable, Serializable {
        @SerializedName("providerid")
        private String providerId;
        @SerializedName("methodid")
        private String methodId;
        private String name;
        private String icon;
        /**
         * Cost of using this method including VAT; paymentCostsEx holds the same cost without VAT.
         */
        @SerializedName("paymentcosts")
        private double paymentCosts;
        @SerializedName("paymentcosts_ex")
        private double paymentCostsEx;
        @SerializedName("taxrate")
        private double taxRate;
        /**
         * Input fields the user must fill for this method; isAllOptionsSelected treats null as
         * nothing left to fill.
         */
        private ArrayList<PaymentMethodField> options;
        /**
         * Changed through setSelected and carried across parcels as a single byte.
         */
        private boolean selected;
        /**
         * Values chosen for this method's fields. It stays null until getSelectedOptions first
         * runs, and the parcel format keeps null apart from an empty map.
         */
        private HashMap<String, String> selectedOptions;

        /**
         * Reads in the order writeToParcel writes; reading one value out of place would shift
         * every later read.
         */
        public PaymentMethod(Parcel in) {
            providerId = in.readString();
            methodId = in.readString();
            name = in.readString();
            icon = in.readString();
            paymentCosts = in.readDouble();
            paymentCostsEx = in.readDouble();
            taxRate = in.readDouble();
            options = in.createTypedArrayList(PaymentMethodField.CREATOR);
            selected = in.readByte() != 0;
            // A leading byte tells whether a map was written; a zero byte restores null rather
            // than an empty map.
            if(in.readByte() != 0) {
                selectedOptions = new HashMap<>();
                // The count written before the pairs sets how many key and value reads follow.
                int size = in.readInt();
                String key;
                String value;
                for(int i=0; i<size; i++) {
                    key = in.readString();
                    value = in.readString();
                    selectedOptions.put(key, value);
                }
            } else {
                selectedOptions = null;
            }
        }

        /**
         * True when there are no fields, or when the map holds one entry per field. For example, 3
         * fields and 2 chosen values give false. Only the counts are compared, so it does not
         * check which keys were chosen, and calling it creates the map if it was null.
         */
        public boolean isAllOptionsSelected() {
            return (options == null) || (getSelectedOptions().size() == options.size());
        }

        public boolean isSelected() {
            return selected;
        }

        /**
         * Creates the map lazily, so callers never get null and can add to the returned map
         * directly. After the first call, a parcel writes the map instead of the null flag.
         */
        public HashMap<String, String> getSelectedOptions() {
            if(selectedOptions == null) {
                selectedOptions = new HashMap<>();
            }
            return selectedOptions;
        }

        public double getTaxRate() {
            return taxRate;
        }

        // Getters

        public String getProviderId() {
            return providerId;
        }

        public String getMethodId() {
            return methodId;
        }

        public String getName() {
            return name;
        }

        public String getIcon() {
            return icon;
        }

        public ArrayList<PaymentMethodField> getOptions() {
            return options;
        }

        // end Getters

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        /**
         * Empties the chosen values and sets every field's payload to null. Both places hold user
         * input, and this empties both of them.
         */
        public void resetSelectedOptions() {
            getSelectedOptions().clear();
            if(options != null) {
                for(PaymentMethodField pmField : options) {
                    pmField.setPayload(null);
                }
            }
        }

        // VAT Calculations
        public double getPaymentCostsExclVat() {
            return paymentCostsEx;
        }

        public double getPaymentCostsInclVat() {
            return paymentCosts;
        }

        /**
         * Returns the cost with VAT in INCL_VAT mode and the cost without VAT in EXCL_VAT mode.
         * Any other mode leaves -1, so -1 is not a price. With paymentCosts 2.42 and
         * paymentCostsEx 2.00, the result is 2.42 in INCL_VAT mode and 2.00 in EXCL_VAT mode.
         */
        public double getPaymentCostsRespectVat() {
            double value = -1;
            if(AppSettings.getVat2() == AppConfig.GeneralSettings.VatMode.INCL_VAT) {
                value = getPaymentCostsInclVat();
            } else if(AppSettings.getVat2() == AppConfig.GeneralSettings.VatMode.EXCL_VAT) {
                value = getPaymentCostsExclVat();
            }
            return value;
        }
        // end VAT Calculations

        public static final Creator<PaymentMethod> CREATOR = new Creator<PaymentMethod>() {
            @Override
            public PaymentMethod createFromParcel(Parcel in) {
                return new PaymentMethod(in);
            }

            @Override
            public PaymentMethod[] newArray(int size) {
                return new PaymentMethod[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(providerId);
            dest.writeString(methodId);
            dest.writeString(name);
            dest.writeString(icon);
            dest.writeDouble(paymentCosts);
            dest.writeDouble(paymentCostsEx);
            dest.writeDouble(taxRate);
            dest.writeTypedList(options);
            dest.writeByte((byte)(selected ? 1 : 0));
            if(selectedOptions != null) {
                dest.writeByte((byte) 1);
                dest.writeInt(selectedOptions.size());
                // HashMap iteration order is unspecified, but the reader puts each pair into a new
                // map, so the order does not matter.
                for(Map.Entry<String, String> entry : selectedOptions.entrySet()) {
                    dest.writeString(entry.getKey()); dest.writeString(entry.getValue());
                }
            } else {
                dest.writeByte((byte) 0);
            }
        }

        /**
         * Represents each input field inside a payment method.
         */
        public static class PaymentMethodField implements Parcelable, Serializable {
            private String key;
            /**
             * Raw type text from JSON; getType turns it into a FieldType.
             */
            private String type;
            private String name;
            private String label;
            private String[] validation;
            @SerializedName("selectboxvalues")
            private ArrayList<SelectOption> selectBoxValues;
            /**
             * The user's entry for this field; resetSelectedOptions in the owning method sets it
             * back to null.
             */
            private String payload;

            /**
             * Reads values in the same order that writeToParcel below writes them.
             */
            public PaymentMethodField(Parcel in) {
                key = in.readString();
                type = in.readString();
                name = in.readString();
                label = in.readString();
                validation = in.createStringArray();
                selectBoxValues = in.createTypedArrayList(SelectOption.CREATOR);
                payload = in.readString();
            }

            /**
             * One choice in a select box: an id and a display name.
             */
            public static class SelectOption implements Parcelable, Serializable {
                private String id;
                private String name;

                public SelectOption(Parcel in) {
                    id = in.readString();
                    name = in.readString();
                }

                // Getters

                public String getId() {
                    return id;
                }

                public String getName() {
                    return name;
                }

                // end Getters

                public static final Creator<SelectOption> CREATOR = new Creator<SelectOption>() {
                    @Override
                    public SelectOption createFromParcel(Parcel in) {
                        return new SelectOption(in);
                    }

                    @Override
                    public SelectOption[] newArray(int size) {
                        return new SelectOption[size];
                    }
                };

                @Override
                public int describeContents() {
                    return 0;
                }

                @Override
                public void writeToParcel(Parcel dest, int flags) {
                    dest.writeString(id);
                    dest.writeString(name);
                }
            }

            /**
             * Validation rule names, each holding the lowercase text that value() returns.
             */
            public enum FieldRule {
                PHONE("phone"), TERMS("terms");

                private String value;

                private FieldRule(String value) {
                    this.value = value;
                }

                public String value() {
                    return value;
                }
            }

            /**
             * Input kinds. Each constant holds the text that getType matches, so INPUT matches
             * "textbox" and CHECK matches "checkbox".
             */
            public enum FieldType {
                SELECTBOX("selectbox"), INPUT("textbox"), CHECK("checkbox"), DATE("date");

                private String type;

                private FieldType(String type) {
                    this.type = type;
                }

                public String type() {
                    return type;
                }
            }

            // Getters

            public String getKey() {
                return key;
            }

            public String getName() {
                return name;
            }

            public String getLabel() {
                return label;
            }

            /**
             * Trims the raw type and matches it against each FieldType text, ignoring case, so "
             * Textbox " gives INPUT. Null, blank or unknown text such as "radio" falls back to
             * SELECTBOX, so the result is never null.
             */
            public FieldType getType() {
                FieldType selectedType = FieldType.SELECTBOX; // default
                if((type != null) && !type.trim().isEmpty()) {
                    for(FieldType possibleType : FieldType.values()) {
                        if(type.trim().equalsIgnoreCase(possibleType.type())) {
                            selectedType = possibleType;
                            break;
                        }
                    }
                }
                return selectedType;
            }

            public String[] getValidation() {
                return validation;
            }

            public ArrayList<SelectOption> getSelectBoxValues() {
                return selectBoxValues;
            }

            public String getPayload() {
                return payload;
            }

            // end Getters

            public void setPayload(String payload) {
                this.payload = payload;
            }

            // Object

            @Override
            public boolean equals(Object o) {
                if (this == o) return true;
                if (o == null || PaymentMethodField.class != o.getClass()) return false;
                PaymentMethodField that = (PaymentMethodField) o;
                return Objects.equals(key, that.key);
            }

            @Override
            public int hashCode() {
                return Objects.hash(key);
            }

            // end Object

            public static final Creator<PaymentMethodField> CREATOR = new Creator<PaymentMethodField>() {
                @Override
                public PaymentMethodField createFromParcel(Parcel in) {
                    return new PaymentMethodField(in);
                }

                @Override
                public PaymentMethodField[] newArray(int size) {
                    return new PaymentMethodField[size];
                }
            };

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(key);
                dest.writeString(type);
                dest.writeString(name);
                dest.writeString(label);
                dest.writeStringArray(validation);
                dest.writeTypedList(selectBoxValues);
                dest.writeString(payload);
            }
        }
    }

    /**
     * Reads the amount, then the method list, in the same order that writeToParcel uses.
     */
    public PaymentDetails(Parcel in) {
        paymentAmount = in.readDouble();
        paymentMethods = in.createTypedArrayList(PaymentMethod.CREATOR);
    }

    // Getters

    public double getPaymentAmount() {
        return paymentAmount;
    }

    public ArrayList<PaymentMethod> getPaymentMethods() {
        return paymentMethods;
    }

    // end Getters

    public static final Creator<PaymentDetails> CREATOR = new Creator<PaymentDetails>() {
        @Override
        public PaymentDetails createFromParcel(Parcel in) {
            return new PaymentDetails(in);
        }

        @Override
        public PaymentDetails[] newArray(int size) {
            return new PaymentDetails[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each method in the list writes itself through its own writeToParcel, nesting its fields
        // and their options.
        dest.writeDouble(paymentAmount);
        dest.writeTypedList(paymentMethods);
    }
}
