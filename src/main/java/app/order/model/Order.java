/*
 * Holds one placed order as received in JSON, mapped by Gson's serialized names. It carries two
 * addresses, the product lines, tax amounts, money fields in VAT-inclusive and VAT-exclusive form,
 * and raw payment and shipping status strings. Every nested type also round-trips through an
 * Android Parcel, where each Parcel constructor reads fields in exactly the order its
 * writeToParcel writes them, so both sides must be edited together. The RespectVat getters pick a
 * figure from the global VAT mode in AppSettings, and Address equality and formatting depend on
 * the global shop type, so their results can change without the object changing.
 */
package app.order.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.purchase.model.PurchaseOrder;
import app.config.model.AppConfig.GeneralSettings.VatMode;
import app.shop.util.AppSettings;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Objects;

public class Order implements Parcelable, Serializable {

    /**
     * Known payment states; value() is the lowercase text that getPaymentStatusParsed matches the
     * raw paymentStatus string against.
     */
    public enum PaymentStatus {
        AWAITING("awaiting"),
        PAID("paid");

        private String value;

        PaymentStatus(String value) {
            this.value = value;
        }

        public String value() {
            return value;
        }
    }

    /**
     * Known shipping states, matched by value() against the raw shippingStatus string in
     * getShippingStatusParsed.
     */
    public enum ShippingStatus {
        SHIPPED("shipped"),
        NOTSHIPPED("notshipped"),
        CANCELLED("cancelled");

        private String value;

        ShippingStatus(String value) {
            this.value = value;
        }

        public String value() {
            return value;
        }
    }

    @SerializedName("billingaddress")
    private Address billingAddress;

    /**
     * Kept as the raw date text from the server; nothing in this class parses it.
     */
    @SerializedName("date_add")
    private String dateAdd;

    @SerializedName("deliveryaddress")
    private Address deliveryAddress;

    /**
     * Each money figure is stored twice: the plain field is the VAT-inclusive amount and the _ex
     * field the exclusive one, as the InclVat and ExclVat getters below show.
     */
    @SerializedName("deliverycosts_ex")
    private double deliveryCostsEx;

    @SerializedName("deliverycosts")
    private double deliveryCosts;

    @SerializedName("disctounamount_ex")
    private double discountAmountEx;

    @SerializedName("discountamount")
    private double discountAmount;

    private String id;

    @SerializedName("ordernumber")
    private String orderNumber;

    @SerializedName("paymentdetails")
    private String paymentDetails;

    /**
     * Raw server string; getPaymentStatusParsed offers the enum view, tolerating case and
     * surrounding spaces.
     */
    @SerializedName("paymentstatus")
    private String paymentStatus;

    /**
     * Line items. The field is null when the parcel carried a null list, because
     * createTypedArrayList returns null for the marker writeTypedList writes for null.
     */
    private ArrayList<OrderProduct> products;

    @SerializedName("shippingstatus")
    private String shippingStatus;

    @SerializedName("subtotalamount_ex")
    private double subtotalAmountEx;

    @SerializedName("subtotalamount")
    private double subtotalAmount;

    /**
     * Reuses the purchase module's TaxAmount type, parcelled through its own CREATOR.
     */
    @SerializedName("taxamounts")
    private ArrayList<PurchaseOrder.TaxAmount> taxAmounts;

    @SerializedName("totalamount_ex")
    private double totalAmountEx;

    @SerializedName("totalamount")
    private double totalAmount;

    @SerializedName("usercomments")
    private String userComments;

    /**
     * Reads in the exact sequence of writeToParcel: three strings, two Parcelable addresses, the
     * product list, eight doubles, the tax list and four strings. Inserting or reordering a field
     * on one side only shifts every later read and corrupts the rebuilt order.
     */
    public Order(Parcel parcel) {
        this.id = parcel.readString();
        this.dateAdd = parcel.readString();
        this.orderNumber = parcel.readString();
        // readParcelable needs the Address class loader to resolve the class name that
        // writeParcelable stored ahead of the fields.
        this.billingAddress = parcel.readParcelable(Address.class.getClassLoader());
        this.deliveryAddress = parcel.readParcelable(Address.class.getClassLoader());
        // Builds each product with the element CREATOR; this pairs with writeTypedList, which
        // writes the list length before the elements.
        this.products = parcel.createTypedArrayList(OrderProduct.CREATOR);
        this.deliveryCosts = parcel.readDouble();
        this.deliveryCostsEx = parcel.readDouble();
        this.discountAmount = parcel.readDouble();
        this.discountAmountEx = parcel.readDouble();
        this.subtotalAmount = parcel.readDouble();
        this.subtotalAmountEx = parcel.readDouble();
        this.totalAmount = parcel.readDouble();
        this.totalAmountEx = parcel.readDouble();
        this.taxAmounts = parcel.createTypedArrayList(PurchaseOrder.TaxAmount.CREATOR);
        this.paymentStatus = parcel.readString();
        this.paymentDetails = parcel.readString();
        this.shippingStatus = parcel.readString();
        this.userComments = parcel.readString();
    }

    /**
     * Zero means the parcelled data carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // flags is handed on to the nested Parcelables so that the addresses are written in the
        // same mode as the order.
        dest.writeString(this.id);
        dest.writeString(this.dateAdd);
        dest.writeString(this.orderNumber);
        dest.writeParcelable(this.billingAddress, flags);
        dest.writeParcelable(this.deliveryAddress, flags);
        dest.writeTypedList(this.products);
        dest.writeDouble(this.deliveryCosts);
        dest.writeDouble(this.deliveryCostsEx);
        dest.writeDouble(this.discountAmount);
        dest.writeDouble(this.discountAmountEx);
        dest.writeDouble(this.subtotalAmount);
        dest.writeDouble(this.subtotalAmountEx);
        dest.writeDouble(this.totalAmount);
        dest.writeDouble(this.totalAmountEx);
        dest.writeTypedList(this.taxAmounts);
        dest.writeString(this.paymentStatus);
        dest.writeString(this.paymentDetails);
        dest.writeString(this.shippingStatus);
        dest.writeString(this.userComments);
    }

    /**
     * Android finds this static field by name to rebuild an Order from a Parcel; newArray only
     * allocates an empty array of the requested size.
     */
    public static final Parcelable.Creator<Order> CREATOR = new Parcelable.Creator<Order>() {
        @Override
        public Order createFromParcel(Parcel source) {
            return new Order(source);
        }

        @Override
        public Order[] newArray(int size) {
            return new Order[size];
        }
    };

    public Address getBillingAddress() {
        return billingAddress;
    }

    public String getDateAdd() {
        return dateAdd;
    }

    public Address getDeliveryAddress() {
        return deliveryAddress;
    }

    public double getDeliveryCostsExclVat() {
        return deliveryCostsEx;
    }

    public double getDeliveryCostsInclVat() {
        return deliveryCosts;
    }

    /**
     * Returns the inclusive figure when AppSettings reports INCL_VAT and the exclusive one for
     * EXCL_VAT. With deliveryCosts 12.10 and deliveryCostsEx 10.00, INCL_VAT gives 12.10 and
     * EXCL_VAT gives 10.00.
     */
    public double getDeliveryCostsRespectVat() {
        if (AppSettings.getVat2() == VatMode.INCL_VAT) {
            return getDeliveryCostsInclVat();
        } else if (AppSettings.getVat2() == VatMode.EXCL_VAT) {
            return getDeliveryCostsExclVat();
        }
        // Reached for any other mode, including null, so callers that display or add up this value
        // must treat -1 as no valid amount.
        return -1;
    }

    public double getDiscountAmountExclVat() {
        return discountAmountEx;
    }

    public double getDiscountAmountInclVat() {
        return discountAmount;
    }

    /**
     * Same mode switch as getDeliveryCostsRespectVat, returning -1 for an unrecognised mode.
     */
    public double getDiscountAmountRespectVat() {
        if (AppSettings.getVat2() == VatMode.INCL_VAT) {
            return getDiscountAmountInclVat();
        } else if (AppSettings.getVat2() == VatMode.EXCL_VAT) {
            return getDiscountAmountExclVat();
        }
        return -1;
    }

    public String getId() {
        return id;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public String getPaymentDetails() { return paymentDetails; }

    public String getPaymentStatus() { return paymentStatus; }

    /**
     * Trims the raw string and compares it case-insensitively with each PaymentStatus value, so "
     * Paid " yields PAID. Null, blank or an unknown string such as "refunded" yields null, which
     * callers must handle.
     */
    public PaymentStatus getPaymentStatusParsed() {
        if (paymentStatus != null && !paymentStatus.trim().isEmpty()) {
            for (PaymentStatus ps : PaymentStatus.values()) {
                if (paymentStatus.trim().equalsIgnoreCase(ps.value()))
                    return ps;
            }
        }
        return null;
    }

    public ArrayList<OrderProduct> getProducts() {
        return products;
    }

    public String getShippingStatus() { return shippingStatus; }

    /**
     * Same trimmed, case-insensitive match as getPaymentStatusParsed; " SHIPPED" gives SHIPPED,
     * and a null, blank or unmatched value gives null.
     */
    public ShippingStatus getShippingStatusParsed() {
        if (shippingStatus != null && !shippingStatus.trim().isEmpty()) {
            for (ShippingStatus ps : ShippingStatus.values()) {
                if (shippingStatus.trim().equalsIgnoreCase(ps.value()))
                    return ps;
            }
        }
        return null;
    }

    public double getSubtotalAmountExclVat() {
        return subtotalAmountEx;
    }

    public double getSubtotalAmountInclVat() {
        return subtotalAmount;
    }

    /**
     * Same mode switch as the other RespectVat getters, with -1 when the mode is neither inclusive
     * nor exclusive.
     */
    public double getSubtotalAmountRespectVat() {
        if (AppSettings.getVat2() == VatMode.INCL_VAT) {
            return getSubtotalAmountInclVat();
        } else if (AppSettings.getVat2() == VatMode.EXCL_VAT) {
            return getSubtotalAmountExclVat();
        }
        return -1;
    }

    /**
     * Returns the list held by this order itself, so any change a caller makes is seen by the
     * order.
     */
    public ArrayList<PurchaseOrder.TaxAmount> getTaxAmounts() {
        return taxAmounts;
    }

    public double getTotalAmountExclVat() {
        return totalAmountEx;
    }

    public double getTotalAmountInclVat() {
        return totalAmount;
    }

    /**
     * Chooses totalAmount or totalAmountEx by the current VAT mode; -1 signals an unrecognised
     * mode.
     */
    public double getTotalAmountRespectVat() {
        if (AppSettings.getVat2() == VatMode.INCL_VAT) {
            return getTotalAmountInclVat();
        } else if (AppSettings.getVat2() == VatMode.EXCL_VAT) {
            return getTotalAmountExclVat();
        }
        return -1;
    }

    public String getUserComments() { return userComments; }

    /**
     * Postal address used for both billing and delivery. Its fields come from JSON via Gson, or
     * from a Parcel in the fixed order companyName, theAttentionOf, street, houseNumber,
     * extension, zipCode, city, countryCode.
     */
    public static class Address implements Parcelable, Serializable {

        @SerializedName("companyname")
        private String companyName;

        @SerializedName("countrycode")
        private String countryCode;

        private String city;

        private String extension;

        @SerializedName("housenumber")
        private String houseNumber;
        private String street;

        @SerializedName("theattentionof")
        private String theAttentionOf;

        @SerializedName("zipcode")
        private String zipCode;

        public Address(Parcel parcel) {
            this.companyName = parcel.readString();
            this.theAttentionOf = parcel.readString();
            this.street = parcel.readString();
            this.houseNumber = parcel.readString();
            this.extension = parcel.readString();
            this.zipCode = parcel.readString();
            this.city = parcel.readString();
            this.countryCode = parcel.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.companyName);
            dest.writeString(this.theAttentionOf);
            dest.writeString(this.street);
            dest.writeString(this.houseNumber);
            dest.writeString(this.extension);
            dest.writeString(this.zipCode);
            dest.writeString(this.city);
            dest.writeString(this.countryCode);
        }

        public static final Creator<Address> CREATOR = new Creator<Address>() {
            @Override
            public Address createFromParcel(Parcel source) {
                return new Address(source);
            }

            @Override
            public Address[] newArray(int size) {
                return new Address[size];
            }
        };

        /**
         * Identical references are always equal, and otherwise both objects must be exactly
         * Address, not a subclass. When the global shop type's ordinal is not 1, distinct
         * instances never compare equal even with identical fields, so an order's billing and
         * delivery addresses then count as different. Under ordinal 1, all eight fields are
         * compared with null-safe Objects.equals.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || Address.class != o.getClass()) return false;
            Address address = (Address) o;
            // Address fields are only compared for the shop type with ordinal 1
            if (AppSettings.getShopType().ordinal() != 1) {
                return false;
            }
            return Objects.equals(companyName, address.companyName) && Objects.equals(theAttentionOf, address.theAttentionOf) && Objects.equals(street, address.street) && Objects.equals(houseNumber, address.houseNumber) && Objects.equals(extension, address.extension) && Objects.equals(zipCode, address.zipCode) && Objects.equals(city, address.city) && Objects.equals(countryCode, address.countryCode);
        }

        public String getCity() {
            return city;
        }

        public String getCompanyName() {
            return companyName;
        }

        public String getCountryCode() {
            return countryCode;
        }

        public String getExtension() {
            return extension;
        }

        public String getHouseNumber() {
            return houseNumber;
        }

        /**
         * Returns theAttentionOf only when the shop type ordinal is 1; for any other shop type it
         * returns an empty string whatever is stored.
         */
        public String getNameFormatted() {
            if (AppSettings.getShopType().ordinal() != 1) {
                return "";
            }
            return theAttentionOf;
        }

        public String getStreet() {
            return street;
        }

        public String getTheAttentionOf() {
            return theAttentionOf;
        }

        public String getZipCode() {
            return zipCode;
        }

        /**
         * Mirrors equals. Outside shop type ordinal 1 every Address hashes to 0, which stays
         * consistent because only the same instance is equal then; under ordinal 1 it hashes the
         * same eight fields that equals compares. The shop type must not change while Addresses
         * are keys in a hash-based collection, or lookups stop finding them.
         */
        @Override
        public int hashCode() {
            if (AppSettings.getShopType().ordinal() != 1) {
                return 0;
            }
            return Objects.hash(companyName, theAttentionOf, street, houseNumber, extension, zipCode, city, countryCode);
        }
    }

    /**
     * One product line of the order, with its quantity, price in both VAT forms, tax rate, two
     * image URLs and a variant.
     */
    public static class OrderProduct implements Parcelable, Serializable {

        @SerializedName("img")
        private String imgUrl;

        @SerializedName("img_s")
        private String imgUrlSmall;

        private String name;
        private double price;

        @SerializedName("price_ex")
        private double priceEx;

        private int quantity;

        @SerializedName("taxrate")
        private double taxRate;
        private long id;
        private ProductVariant variant;

        /**
         * Parcel order is id, name, both image URLs, variant, quantity, then price, priceEx and
         * taxRate; writeToParcel must stay in step with it.
         */
        public OrderProduct(Parcel parcel) {
            this.id = parcel.readLong();
            this.name = parcel.readString();
            this.imgUrl = parcel.readString();
            this.imgUrlSmall = parcel.readString();
            // The ProductVariant class loader lets readParcelable resolve the class name written
            // before the variant's fields.
            this.variant = parcel.readParcelable(ProductVariant.class.getClassLoader());
            this.quantity = parcel.readInt();
            this.price = parcel.readDouble();
            this.priceEx = parcel.readDouble();
            this.taxRate = parcel.readDouble();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(this.id);
            dest.writeString(this.name);
            dest.writeString(this.imgUrl);
            dest.writeString(this.imgUrlSmall);
            dest.writeParcelable(this.variant, flags);
            dest.writeInt(this.quantity);
            dest.writeDouble(this.price);
            dest.writeDouble(this.priceEx);
            dest.writeDouble(this.taxRate);
        }

        public static final Creator<OrderProduct> CREATOR = new Creator<OrderProduct>() {
            @Override
            public OrderProduct createFromParcel(Parcel source) {
                return new OrderProduct(source);
            }

            @Override
            public OrderProduct[] newArray(int size) {
                return new OrderProduct[size];
            }
        };

        public long getId() {
            return id;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public String getImgUrlSmall() {
            return imgUrlSmall;
        }

        public String getName() {
            return name;
        }

        public double getPriceExclVat() {
            return priceEx;
        }

        public double getPriceInclVat() {
            return price;
        }

        /**
         * Picks price or priceEx by the global VAT mode, falling back to -1 when the mode is
         * neither inclusive nor exclusive.
         */
        public double getPriceRespectVat() {
            if (AppSettings.getVat2() == VatMode.INCL_VAT) {
                return getPriceInclVat();
            } else if (AppSettings.getVat2() == VatMode.EXCL_VAT) {
                return getPriceExclVat();
            }
            return -1;
        }

        public int getQuantity() {
            return quantity;
        }

        public double getTaxRate() {
            return taxRate;
        }

        public ProductVariant getVariant() {
            return variant;
        }

        /**
         * A line counts as available only when its id is non-zero. An id of 0, the default value
         * of a long field, reports false.
         */
        public boolean isAvailable() {
            return this.id != 0;
        }

        /**
         * Chosen variant of a product line, identified by id and name and parcelled as id then
         * name.
         */
        public static class ProductVariant implements Parcelable, Serializable {

            private long id;
            private String name;

            public ProductVariant(Parcel parcel) {
                this.id = parcel.readLong();
                this.name = parcel.readString();
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeLong(this.id);
                dest.writeString(this.name);
            }

            public static final Creator<ProductVariant> CREATOR = new Creator<ProductVariant>() {
                @Override
                public ProductVariant createFromParcel(Parcel source) {
                    return new ProductVariant(source);
                }

                @Override
                public ProductVariant[] newArray(int size) {
                    return new ProductVariant[size];
                }
            };

            public long getId() {
                return id;
            }

            public String getName() {
                return name;
            }
        }
    }
}
