/*
 * Holds one purchase order as Gson maps it from JSON keys. Each amount is kept twice: the
 * unsuffixed field is what the InclVat getter returns and the _ex field is what the ExclVat getter
 * returns. The order also carries tax lines, delivery methods and a checkout URL. The RespectVat
 * getters read the current mode from AppSettings.getVat2 on every call and return one of the two
 * variants. The nested DeliveryMethod, DeliveryOption and SelectBoxValue describe the delivery
 * choices and record which options the user filled in. Every class here writes itself to an
 * Android Parcel, and each Parcel constructor must read its fields in exactly the order
 * writeToParcel wrote them.
 */
package app.purchase.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.config.model.AppConfig;
import app.shop.util.AppSettings;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * Implements both Parcelable and Serializable. Java serialization walks into the tax and delivery
 * lists, so TaxAmount, DeliveryMethod, DeliveryOption and SelectBoxValue each declare Serializable
 * as well.
 */
public class PurchaseOrder implements Parcelable, Serializable {
    /**
     * IDs
     */
    @SerializedName("purchaseorderid")
    private long purchaseOrderId;
    /**
     * Gson fills this from its own JSON key, separately from the numeric purchaseOrderId above.
     * Nothing in this class keeps the two in step.
     */
    @SerializedName("purchaseorderidentifier")
    private String purchaseOrderIdentifier;

    /**
     * amounts
     */
    @SerializedName("deliverycosts")
    private double deliveryCosts;
    /**
     * Delivery costs excluding VAT, returned by getDeliveryCostsExclVat. The unsuffixed field
     * above is the one returned by getDeliveryCostsInclVat.
     */
    @SerializedName("deliverycosts_ex")
    private double deliveryCostsEx;
    @SerializedName("discountamount")
    private double discountAmount;
    /**
     * The JSON key is spelled disctounamount_ex, so Gson fills this field only when the payload
     * uses that exact key. Otherwise it keeps the default 0.0.
     */
    @SerializedName("disctounamount_ex")
    private double discountAmountEx;
    @SerializedName("subtotalamount")
    private double subtotalAmount;
    @SerializedName("subtotalamount_ex")
    private double subtotalAmountEx;
    @SerializedName("totalamount")
    private double totalAmount;
    @SerializedName("totalamount_ex")
    private double totalAmountEx;
    /**
     * One entry per tax rate. It stays null if the JSON has no taxamounts key, or if a Parcel
     * carried a null list, because writeTypedList and createTypedArrayList round-trip null as
     * null.
     */
    @SerializedName("taxamounts")
    private ArrayList<TaxAmount> taxAmounts;
    /**
     * Delivery methods offered for this order. Their own selected flags and selectedOptions travel
     * with them through the Parcel.
     */
    @SerializedName("deliverymethods")
    private ArrayList<DeliveryMethod> deliveryMethods;
    /**
     * Not a parameter of the field-wise constructor and has no setter. It is filled only by Gson
     * or by the Parcel constructor, where it is the last value read.
     */
    @SerializedName("checkouturl")
    private String checkoutUrl;

    /**
     * Assigns every field except checkoutUrl, which stays null. Both lists are stored by
     * reference, so later changes the caller makes to them show through this order.
     */
    public PurchaseOrder(long purchaseOrderId, String purchaseOrderIdentifier, double deliveryCosts, double deliveryCostsEx, double discountAmount, double discountAmountEx, double subtotalAmount, double subtotalAmountEx, double totalAmount, double totalAmountEx, ArrayList<TaxAmount> taxAmounts, ArrayList<DeliveryMethod> deliveryMethods) {
        this.purchaseOrderId = purchaseOrderId;
        this.purchaseOrderIdentifier = purchaseOrderIdentifier;
        this.deliveryCosts = deliveryCosts;
        this.deliveryCostsEx = deliveryCostsEx;
        this.discountAmount = discountAmount;
        this.discountAmountEx = discountAmountEx;
        this.subtotalAmount = subtotalAmount;
        this.subtotalAmountEx = subtotalAmountEx;
        this.totalAmount = totalAmount;
        this.totalAmountEx = totalAmountEx;
        this.taxAmounts = taxAmounts;
        this.deliveryMethods = deliveryMethods;
    }

    public String getCheckoutUrl() {
        return checkoutUrl;
    }

    public double getDeliveryCostsExclVat() {
        return deliveryCostsEx;
    }

    public double getDeliveryCostsInclVat() {
        return deliveryCosts;
    }

    /**
     * Calls AppSettings.getVat2 twice and compares the result against the VatMode constants. For
     * example, with deliveryCosts 12.10 and deliveryCostsEx 10.00, INCL_VAT yields 12.10 and
     * EXCL_VAT yields 10.00.
     */
    public double getDeliveryCostsRespectVat() {
        if (AppSettings.getVat2() == AppConfig.GeneralSettings.VatMode.INCL_VAT) {
            return getDeliveryCostsInclVat();
        } else if (AppSettings.getVat2() == AppConfig.GeneralSettings.VatMode.EXCL_VAT)
            return getDeliveryCostsExclVat();

        // Reached when getVat2 returns neither mode, including null, so callers get -1 rather than
        // either stored amount.
        return -1;
    }

    public ArrayList<DeliveryMethod> getDeliveryMethods() {
        return deliveryMethods;
    }

    public double getDiscountAmountExclVat() {
        return discountAmountEx;
    }

    public double getDiscountAmountInclVat() {
        return discountAmount;
    }

    /**
     * Same mode switch as getDeliveryCostsRespectVat, applied to the discount pair. It also falls
     * back to -1.
     */
    public double getDiscountAmountRespectVat() {
        if (AppSettings.getVat2() == AppConfig.GeneralSettings.VatMode.INCL_VAT) {
            return getDiscountAmountInclVat();
        } else if (AppSettings.getVat2() == AppConfig.GeneralSettings.VatMode.EXCL_VAT)
            return getDiscountAmountExclVat();

        return -1;
    }

    public long getPurchaseOrderId() {
        return purchaseOrderId;
    }

    public String getPurchaseOrderIdentifier() {
        return purchaseOrderIdentifier;
    }

    public double getSubtotalAmountExclVat() {
        return subtotalAmountEx;
    }

    public double getSubtotalAmountInclVat() {
        return subtotalAmount;
    }

    /**
     * Same mode switch applied to the subtotal pair, with -1 when the mode matches neither
     * constant.
     */
    public double getSubtotalAmountRespectVat() {
        if (AppSettings.getVat2() == AppConfig.GeneralSettings.VatMode.INCL_VAT) {
            return getSubtotalAmountInclVat();
        } else if (AppSettings.getVat2() == AppConfig.GeneralSettings.VatMode.EXCL_VAT)
            return getSubtotalAmountExclVat();

        return -1;
    }

    public ArrayList<TaxAmount> getTaxAmounts() {
        return taxAmounts;
    }

    public double getTotalAmountExclVat() {
        return totalAmountEx;
    }

    public double getTotalAmountInclVat() {
        return totalAmount;
    }

    /**
     * Same mode switch applied to the total pair, with -1 when the mode matches neither constant.
     */
    public double getTotalAmountRespectVat() {
        if (AppSettings.getVat2() == AppConfig.GeneralSettings.VatMode.INCL_VAT) {
            return getTotalAmountInclVat();
        } else if (AppSettings.getVat2() == AppConfig.GeneralSettings.VatMode.EXCL_VAT)
            return getTotalAmountExclVat();

        return -1;
    }

    public void setDeliveryCostsExclVat(double deliveryCostsEx) {
        this.deliveryCostsEx = deliveryCostsEx;
    }

    public void setDeliveryCostsInclVat(double deliveryCosts) {
        this.deliveryCosts = deliveryCosts;
    }

    public void setDeliveryMethods(ArrayList<DeliveryMethod> deliveryMethods) {
        this.deliveryMethods = deliveryMethods;
    }

    public void setDiscountAmountExclVat(double discountAmountEx) {
        this.discountAmountEx = discountAmountEx;
    }

    public void setDiscountAmountInclVat(double discountAmount) {
        this.discountAmount = discountAmount;
    }

    public void setPurchaseOrderId(long purchaseOrderId) {
        this.purchaseOrderId = purchaseOrderId;
    }

    public void setPurchaseOrderIdentifier(String purchaseOrderIdentifier) {
        this.purchaseOrderIdentifier = purchaseOrderIdentifier;
    }

    public void setSubtotalAmountExclVat(double subtotalAmountEx) {
        this.subtotalAmountEx = subtotalAmountEx;
    }

    public void setSubtotalAmountInclVat(double subtotalAmount) {
        this.subtotalAmount = subtotalAmount;
    }

    public void setTaxAmounts(ArrayList<TaxAmount> taxAmounts) {
        this.taxAmounts = taxAmounts;
    }

    public void setTotalAmountExclVat(double totalAmountEx) {
        this.totalAmountEx = totalAmountEx;
    }

    public void setTotalAmountInclVat(double totalAmount) {
        this.totalAmount = totalAmount;
    }

    /**
     * One delivery choice with its own cost pair, a selected flag and the extra options the user
     * must fill in. The chosen values live in selectedOptions, keyed by DeliveryOption.getKey.
     */
    public static class DeliveryMethod implements Parcelable, Serializable {
        /**
         * Used by PurchaseOrder's Parcel constructor through createTypedArrayList to rebuild each
         * element of the deliveryMethods list.
         */
        public static final Parcelable.Creator<DeliveryMethod> CREATOR = new Parcelable.Creator<DeliveryMethod>() {
            @Override
            public DeliveryMethod createFromParcel(Parcel source) {
                return new DeliveryMethod(source);
            }

            @Override
            public DeliveryMethod[] newArray(int size) {
                return new DeliveryMethod[size];
            }
        };
        /**
         * IDs
         */
        @SerializedName("deliverymethodid")
        private String deliveryMethodId;
        private String name;
        private String description;

        /**
         * amounts
         */
        @SerializedName("deliverycosts")
        private double deliveryCosts;
        @SerializedName("deliverycosts_ex")
        private double deliveryCostsEx;
        /**
         * Set through setSelected and written to the Parcel. It takes no part in equals or
         * hashCode.
         */
        private boolean selected;

        /**
         * additional delivery options
         */
        private ArrayList<DeliveryOption> options;
        /**
         * Maps an option key to the value the user chose. It may be null until getSelectedOptions
         * first runs, and the Parcel format keeps null and empty apart.
         */
        private HashMap<String, String> selectedOptions;

        /**
         * Reads in the order writeToParcel writes: three strings, two doubles, the selected byte,
         * the options list, then the flag byte for selectedOptions.
         */
        public DeliveryMethod(Parcel in) {
            deliveryMethodId = in.readString();
            name = in.readString();
            description = in.readString();
            deliveryCosts = in.readDouble();
            deliveryCostsEx = in.readDouble();
            selected = in.readByte() != 0;
            options = in.createTypedArrayList(DeliveryOption.CREATOR);
            // A zero byte means the writer had a null map, so the field is restored as null. A
            // nonzero byte is followed by a count and that many key/value string pairs.
            boolean usesSelectedOptions = in.readByte() != 0;
            if(usesSelectedOptions) {
                selectedOptions = new HashMap<>();
                // get count
                int count = in.readInt();
                // read key-value pairs
                for (int i = 0; i < count; i++) {
                    String key = in.readString();
                    String value = in.readString();
                    // save key-value pair
                    selectedOptions.put(key, value);
                }
            } else {
                selectedOptions = null;
            }
        }

        /**
         * Compares the id, name, description, both costs and the options list. It ignores selected
         * and selectedOptions, so two methods that differ only in what the user picked compare
         * equal.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            // Requires the exact class, so an instance of a subclass never equals a
            // DeliveryMethod.
            if (o == null || DeliveryMethod.class != o.getClass()) return false;
            DeliveryMethod that = (DeliveryMethod) o;
            // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, unlike ==.
            return Double.compare(that.deliveryCosts, deliveryCosts) == 0 &&
                    Double.compare(that.deliveryCostsEx, deliveryCostsEx) == 0 &&
                    Objects.equals(deliveryMethodId, that.deliveryMethodId) &&
                    Objects.equals(name, that.name) &&
                    Objects.equals(description, that.description) &&
                    Objects.equals(options, that.options);
        }

        public double getDeliveryCostsExclVat() {
            return deliveryCostsEx;
        }

        public double getDeliveryCostsInclVat() {
            return deliveryCosts;
        }

        /**
         * Same VAT-mode switch as PurchaseOrder, applied to this method's own cost pair. It
         * returns -1 when neither mode matches.
         */
        public double getDeliveryCostsRespectVat() {
            if (AppSettings.getVat2() == AppConfig.GeneralSettings.VatMode.INCL_VAT) {
                return getDeliveryCostsInclVat();
            } else if (AppSettings.getVat2() == AppConfig.GeneralSettings.VatMode.EXCL_VAT)
                return getDeliveryCostsExclVat();

            return -1;
        }

        public String getDeliveryMethodId() {
            return deliveryMethodId;
        }

        public String getDescription() {
            return description;
        }

        public String getName() {
            return name;
        }

        public ArrayList<DeliveryOption> getOptions() {
            return options;
        }

        /**
         * Creates an empty map on first call and keeps it. After any call, writeToParcel writes
         * flag 1 with count 0 instead of flag 0, and the reader rebuilds an empty map rather than
         * null.
         */
        public HashMap<String, String> getSelectedOptions() {
            if(selectedOptions == null) {
                selectedOptions = new HashMap<>();
            }

            return selectedOptions;
        }

        @Override
        public int hashCode() {
            // Hashes the same six fields equals compares, so equal methods always share a hash
            // code.
            return Objects.hash(deliveryMethodId, name, description, deliveryCosts, deliveryCostsEx, options);
        }

        /**
         * True when options is null or empty. Otherwise it stops at the first option without a
         * recorded value; with options keyed a and b and only a filled, it returns false.
         */
        public boolean isAllOptionsSelected() {
            if (options != null) {
                for (DeliveryOption o : options) {
                    if (!isOptionSelected(o)) {
                        return false;
                    }
                }
            }

            return true;
        }

        /**
         * Counts an option as selected only if its key maps to a non-null value. A key present
         * with a null value reads as unselected. Calling it allocates the map through
         * getSelectedOptions.
         */
        public boolean isOptionSelected(DeliveryOption option) {
            return getSelectedOptions().get(option.getKey()) != null;
        }

        public boolean isSelected() {
            return selected;
        }

        /**
         * Empties the chosen-value map and also clears the payload on every option. This leaves
         * the map and the options with no value filled in.
         */
        public void resetSelectedOptions() {
            HashMap<String, String> selectedOptions = getSelectedOptions();
            selectedOptions.clear();

            if (options != null) {
                for (DeliveryOption o : options) {
                    o.setPayload(null);
                }
            }
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes in the exact order the Parcel constructor reads. Reordering or adding a write
         * here requires the same change there.
         */
        @Override
        public void writeToParcel(Parcel parcel, int flags) {
            parcel.writeString(deliveryMethodId);
            parcel.writeString(name);
            parcel.writeString(description);
            parcel.writeDouble(deliveryCosts);
            parcel.writeDouble(deliveryCostsEx);
            parcel.writeByte((byte) (selected ? 1 : 0));
            // The count precedes the pairs so the reader knows how many reads to make. For
            // example, a map {a=x} writes byte 1, int 1, "a", "x", while a null map writes only
            // byte 0.
            parcel.writeTypedList(options);

            // write whether selected options are given or not
            parcel.writeByte((byte) (selectedOptions != null ? 1 : 0));

            // if given
            if(selectedOptions != null) {
                // write count
                parcel.writeInt(selectedOptions.size());

                // write each key-value pair
                for (Map.Entry<String, String> e : selectedOptions.entrySet()) {
                    // write a single key-value pair
                    parcel.writeString(e.getKey());
                    // Keys and values go through writeString, so a null value is written and read
                    // back as null. It then reads as unselected in isOptionSelected.
                    parcel.writeString(e.getValue());
                }
            }
        }

        /**
         * One field of extra input for a delivery method. Gson fills key, type, name, label and
         * validation from JSON keys of the same names, and payload holds the value entered for it.
         */
        public static class DeliveryOption implements Parcelable, Serializable {
            public static final Parcelable.Creator<DeliveryOption> CREATOR = new Parcelable.Creator<DeliveryOption>() {
                @Override
                public DeliveryOption createFromParcel(Parcel source) {
                    return new DeliveryOption(source);
                }

                @Override
                public DeliveryOption[] newArray(int size) {
                    return new DeliveryOption[size];
                }
            };
            private String key;
            private String type;
            private String name;
            private String label;
            /**
             * Array of validation strings. Content equality needs Arrays.equals and
             * Arrays.hashCode, which equals and hashCode use.
             */
            private String[] validation;
            @SerializedName("selectboxvalues")
            private ArrayList<SelectBoxValue> selectBoxValues;
            /**
             * Excluded from equals and hashCode, so filling in a value does not change how the
             * option compares or hashes. resetSelectedOptions sets it back to null.
             */
            private String payload;

            /**
             * Field order must mirror writeToParcel: four strings, the validation array, the
             * select-box list, then payload.
             */
            public DeliveryOption(Parcel in) {
                key = in.readString();
                type = in.readString();
                name = in.readString();
                label = in.readString();
                validation = in.createStringArray();
                selectBoxValues = in.createTypedArrayList(SelectBoxValue.CREATOR);
                payload = in.readString();
            }

            /**
             * Compares every field except payload. validation is compared by content rather than
             * by array reference.
             */
            @Override
            public boolean equals(Object o) {
                if (this == o) return true;
                if (o == null || DeliveryOption.class != o.getClass()) return false;
                DeliveryOption that = (DeliveryOption) o;
                return Objects.equals(key, that.key) &&
                        Objects.equals(type, that.type) &&
                        Objects.equals(name, that.name) &&
                        Objects.equals(label, that.label) &&
                        Arrays.equals(validation, that.validation) &&
                        Objects.equals(selectBoxValues, that.selectBoxValues);
            }

            public String getKey() {
                return key;
            }

            public String getLabel() {
                return label;
            }

            public String getName() {
                return name;
            }

            public String getPayload() {
                return payload;
            }

            public ArrayList<SelectBoxValue> getSelectBoxValues() {
                return selectBoxValues;
            }

            /**
             * Trims the raw type and matches it case-insensitively against each constant's type
             * string, so " SelectBox " gives SELECTBOX. Null, blank or unknown text also gives
             * SELECTBOX, so with one constant every input ends there.
             */
            public OptionType getType() {
                if (type == null || type.trim().isEmpty())
                    return OptionType.SELECTBOX;

                for (OptionType e : OptionType.values())
                    if (type.trim().equalsIgnoreCase(e.type()))
                        return e;

                return OptionType.SELECTBOX;
            }

            public String[] getValidation() {
                return validation;
            }

            public void setPayload(String payload) {
                this.payload = payload;
            }

            /**
             * Objects.hash on the array itself would use its identity hash and break agreement
             * with equals. The array is therefore folded in separately through Arrays.hashCode,
             * multiplied in by 31.
             */
            @Override
            public int hashCode() {
                int result = Objects.hash(key, type, name, label, selectBoxValues);
                result = 31 * result + Arrays.hashCode(validation);
                return result;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * Any change to this write order has to be made in the Parcel constructor as well.
             */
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

            /**
             * Known option kinds, each paired with the lower-case text the JSON type field
             * carries. getType matches against that text.
             */
            public enum OptionType {
                SELECTBOX("selectbox");

                private String type;

                OptionType(String type) {
                    this.type = type;
                }

                public String type() {
                    return type;
                }
            }

            /**
             * One entry of a select box: an id and a display name. Equality and hashing use both.
             */
            public static class SelectBoxValue implements Parcelable, Serializable {
                public static final Parcelable.Creator<SelectBoxValue> CREATOR = new Parcelable.Creator<SelectBoxValue>() {
                    @Override
                    public SelectBoxValue createFromParcel(Parcel source) {
                        return new SelectBoxValue(source);
                    }

                    @Override
                    public SelectBoxValue[] newArray(int size) {
                        return new SelectBoxValue[size];
                    }
                };
                private String id;
                private String name;

                public SelectBoxValue(Parcel in) {
                    id = in.readString();
                    name = in.readString();
                }

                @Override
                public boolean equals(Object o) {
                    if (this == o) return true;
                    if (o == null || SelectBoxValue.class != o.getClass()) return false;
                    SelectBoxValue that = (SelectBoxValue) o;
                    return Objects.equals(id, that.id) &&
                            Objects.equals(name, that.name);
                }

                public String getId() {
                    return id;
                }

                public String getName() {
                    return name;
                }

                @Override
                public int hashCode() {
                    int result = Objects.hash(id, name);
                    return result;
                }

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
        }
    }

    /**
     * One tax line pairing a rate with the amount charged at that rate. It is shared with
     * PurchaseOrderSummary and has no equals override, so it compares by identity.
     */
    public static class TaxAmount implements Parcelable, Serializable {
        public static final Parcelable.Creator<TaxAmount> CREATOR = new Parcelable.Creator<TaxAmount>() {
            @Override
            public TaxAmount createFromParcel(Parcel source) {
                return new TaxAmount(source);
            }

            @Override
            public TaxAmount[] newArray(int size) {
                return new TaxAmount[size];
            }
        };
        @SerializedName("taxrate")
        private double taxRate;
        @SerializedName("taxamount")
        private double taxAmount;

        /**
         * The only non-Parcel constructor; it stores the two values as given.
         */
        public TaxAmount(double taxRate, double taxAmount) {
            this.taxRate = taxRate;
            this.taxAmount = taxAmount;
        }

        public double getTaxAmount() {
            return taxAmount;
        }

        public double getTaxRate() {
            return taxRate;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes the rate and then the amount, the order the Parcel constructor reads them back.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeDouble(this.taxRate);
            dest.writeDouble(this.taxAmount);
        }

        /**
         * Reads taxRate first and taxAmount second, matching writeToParcel. Swapping these lines
         * would swap the two values.
         */
        public TaxAmount(Parcel in) {
            this.taxRate = in.readDouble();
            this.taxAmount = in.readDouble();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the long id, the identifier, eight doubles in incl/excl pairs, the two typed lists,
     * then checkoutUrl. The Parcel constructor reads the same sequence.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.purchaseOrderId);
        dest.writeString(this.purchaseOrderIdentifier);
        dest.writeDouble(this.deliveryCosts);
        dest.writeDouble(this.deliveryCostsEx);
        dest.writeDouble(this.discountAmount);
        dest.writeDouble(this.discountAmountEx);
        dest.writeDouble(this.subtotalAmount);
        dest.writeDouble(this.subtotalAmountEx);
        dest.writeDouble(this.totalAmount);
        dest.writeDouble(this.totalAmountEx);
        dest.writeTypedList(this.taxAmounts);
        dest.writeTypedList(this.deliveryMethods);
        dest.writeString(this.checkoutUrl);
    }

    /**
     * Must read in exactly the order writeToParcel wrote. Each nested list is rebuilt through its
     * element type's CREATOR.
     */
    public PurchaseOrder(Parcel in) {
        this.purchaseOrderId = in.readLong();
        this.purchaseOrderIdentifier = in.readString();
        this.deliveryCosts = in.readDouble();
        this.deliveryCostsEx = in.readDouble();
        this.discountAmount = in.readDouble();
        this.discountAmountEx = in.readDouble();
        this.subtotalAmount = in.readDouble();
        this.subtotalAmountEx = in.readDouble();
        this.totalAmount = in.readDouble();
        this.totalAmountEx = in.readDouble();
        this.taxAmounts = in.createTypedArrayList(TaxAmount.CREATOR);
        this.deliveryMethods = in.createTypedArrayList(DeliveryMethod.CREATOR);
        this.checkoutUrl = in.readString();
    }

    /**
     * Android looks this static field up by name to rebuild instances from a Parcel. It delegates
     * to the Parcel constructor.
     */
    public static final Parcelable.Creator<PurchaseOrder> CREATOR = new Parcelable.Creator<PurchaseOrder>() {
        @Override
        public PurchaseOrder createFromParcel(Parcel source) {
            return new PurchaseOrder(source);
        }

        @Override
        public PurchaseOrder[] newArray(int size) {
            return new PurchaseOrder[size];
        }
    };
}
