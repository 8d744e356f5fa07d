/*
 * Defines the customer profile model: an outer record with two identifiers, a newsletter flag, one
 * nested Customer with name, contact and registration numbers, and a list of nested Address
 * entries. Gson fills fields from the lowercase JSON keys given by @SerializedName. Each class
 * also writes and rebuilds itself through Parcel, and the outer writeToParcel delegates to
 * writeParcelable for Customer and writeTypedList for Address. Name formatting, Address.equals and
 * Address.hashCode branch on the ordinal of AppSettings.getShopType(), read again on every call,
 * so ordinals 0 and 1 use different name layouts and different address fields.
 */
package app.order.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.shop.util.AppSettings;
import com.google.gson.annotations.SerializedName;
import app.address.AddressUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Objects;

public class CustomerProfile implements Parcelable, Serializable {
    @SerializedName("customerid")
    private String customerId;
    @SerializedName("customeridentifier")
    private String customerIdentifier;
    private Customer customer;
    private ArrayList<Address> addresses;
    private boolean newsletter;

    /**
     * Reads back in the exact order writeToParcel writes: two strings, the nested Customer via its
     * class loader, the typed Address list, then one byte for the newsletter flag.
     */
    public CustomerProfile(Parcel in) {
        customerId = in.readString();
        customerIdentifier = in.readString();
        customer = in.readParcelable(Customer.class.getClassLoader());
        addresses = in.createTypedArrayList(Address.CREATOR);
        newsletter = in.readByte() != 0;
    }

    /**
     * Passes the field through AddressUtils.emptyIfNull, since addresses can be null when Gson
     * parses JSON without that key or when a null list is unparcelled.
     */
    public ArrayList<Address> getAddresses() {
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

    /**
     * Android's unparcelling finds this static CREATOR field, and it simply forwards to the Parcel
     * constructor.
     */
    public static final Creator<CustomerProfile> CREATOR = new Creator<CustomerProfile>() {
        @Override
        public CustomerProfile createFromParcel(Parcel in) {
            return new CustomerProfile(in);
        }

        @Override
        public CustomerProfile[] newArray(int size) {
            return new CustomerProfile[size];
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
        // writeParcelable stores the Customer's class name before its data, which the
        // constructor's readParcelable resolves with Customer's class loader; a null customer
        // comes back as null.
        dest.writeParcelable(customer, flags);
        dest.writeTypedList(addresses);
        dest.writeByte((byte) (newsletter ? 1 : 0));
    }

    /**
     * Name, email, phone and registration numbers of a customer, all kept as strings; the
     * four-argument constructor leaves middleName, both phone numbers and the three number fields
     * null.
     */
    public static class Customer implements Parcelable, Serializable {
        @SerializedName("companyname")
        private String companyName;
        @SerializedName("firstname")
        private String firstName;
        @SerializedName("middlename")
        private String middleName;
        @SerializedName("lastname")
        private String lastName;
        private String email;
        @SerializedName("phonenumber")
        private String phoneNumber;
        @SerializedName("mobilephonenumber")
        private String mobilePhoneNumber;
        @SerializedName("idnumber")
        private String idNumber;
        @SerializedName("vatnumber")
        private String vatNumber;
        @SerializedName("cocnumber")
        private String cocNumber;

        public Customer(String companyName, String firstName, String lastName, String email) {
            this.companyName = companyName;
            this.firstName = firstName;
            this.lastName = lastName;
            this.email = email;
        }

        public Customer(String companyName, String firstName, String middleName, String lastName, String email, String phoneNumber, String mobilePhoneNumber, String idNumber, String vatNumber, String cocNumber) {
            this.companyName = companyName;
            this.firstName = firstName;
            this.middleName = middleName;
            this.lastName = lastName;
            this.email = email;
            this.phoneNumber = phoneNumber;
            this.mobilePhoneNumber = mobilePhoneNumber;
            this.idNumber = idNumber;
            this.vatNumber = vatNumber;
            this.cocNumber = cocNumber;
        }

        /**
         * Reads the ten strings in the same order writeToParcel writes them; a new field must be
         * added at the same position in both methods.
         */
        public Customer(Parcel in) {
            this.companyName = in.readString();
            this.firstName = in.readString();
            this.middleName = in.readString();
            this.lastName = in.readString();
            this.email = in.readString();
            this.phoneNumber = in.readString();
            this.mobilePhoneNumber = in.readString();
            this.idNumber = in.readString();
            this.vatNumber = in.readString();
            this.cocNumber = in.readString();
        }

        public String getCocNumber() {
            return cocNumber;
        }

        public String getCompanyName() {
            return companyName;
        }

        public String getEmail() {
            return email;
        }

        public String getFirstName() {
            return firstName;
        }

        public String getIdNumber() {
            return idNumber;
        }

        public String getLastName() {
            return lastName;
        }

        public String getMiddleName() {
            return middleName;
        }

        public String getMobilePhoneNumber() {
            return mobilePhoneNumber;
        }

        public String getNameFormatted() {
            // The name layout depends on the configured shop type
            switch (AppSettings.getShopType().ordinal()) {
                case 0:
                    return String.format("%s %s", firstName, lastName);
                case 1:
                    return String.format(
                            "%s %s%s",
                            firstName,
                            middleName != null && !middleName.trim().isEmpty()
                                    ? middleName + " "
                                    : "",
                            lastName
                    );
            }
            return "";
        }

        public String getPhoneNumber() {
            return phoneNumber;
        }

        public String getVatNumber() {
            return vatNumber;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Position alone links these writes to the reads in the Parcel constructor, so swapping
         * two writes would swap the values silently.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(companyName);
            dest.writeString(firstName);
            dest.writeString(middleName);
            dest.writeString(lastName);
            dest.writeString(email);
            dest.writeString(phoneNumber);
            dest.writeString(mobilePhoneNumber);
            dest.writeString(idNumber);
            dest.writeString(vatNumber);
            dest.writeString(cocNumber);
        }

        public static final Creator<Customer> CREATOR = new Creator<Customer>() {
            @Override
            public Customer createFromParcel(Parcel in) {
                return new Customer(in);
            }

            @Override
            public Customer[] newArray(int size) {
                return new Customer[size];
            }
        };
    }

    /**
     * One postal address with default, billing and delivery flags. The first constructor leaves
     * both billing and delivery flags false and extension and theAttentionOf null, and the second
     * also sets the two flags. The third sets theAttentionOf and extension (the fields used under
     * ordinal 1) but leaves isDefault false and firstName, lastName, regionCode and phone null.
     */
    public static class Address implements Parcelable, Serializable {
        private String id;
        @SerializedName("isdefault")
        private boolean isDefault;
        @SerializedName("isbillingaddress")
        private boolean isBillingAddress;
        @SerializedName("isdeliveryaddress")
        private boolean isDeliveryAddress;
        @SerializedName("companyname")
        private String companyName;
        @SerializedName("firstname")
        private String firstName;
        @SerializedName("lastname")
        private String lastName;
        private String street;
        @SerializedName("housenumber")
        private String houseNumber;
        private String extension;
        @SerializedName("zipcode")
        private String zipCode;
        private String city;
        @SerializedName("countrycode")
        private String countryCode;
        @SerializedName("regioncode")
        private String regionCode;
        private String phone;
        /**
         * Read from the JSON key theattentionof; under ordinal 1 getNameFormatted returns it as
         * the address's display name.
         */
        @SerializedName("theattentionof")
        private String theAttentionOf;

        public Address(String id, boolean isDefault, String companyName, String firstName, String lastName, String street, String houseNumber, String zipCode, String city, String countryCode, String regionCode, String phone) {
            this.id = id;
            this.isDefault = isDefault;
            this.companyName = companyName;
            this.firstName = firstName;
            this.lastName = lastName;
            this.street = street;
            this.houseNumber = houseNumber;
            this.zipCode = zipCode;
            this.city = city;
            this.countryCode = countryCode;
            this.regionCode = regionCode;
            this.phone = phone;
        }

        public Address(String id, boolean isDefault, boolean isBillingAddress, boolean isDeliveryAddress, String companyName, String firstName, String lastName, String street, String houseNumber, String zipCode, String city, String countryCode, String regionCode, String phone) {
            this.id = id;
            this.isDefault = isDefault;
            this.isBillingAddress = isBillingAddress;
            this.isDeliveryAddress = isDeliveryAddress;
            this.companyName = companyName;
            this.firstName = firstName;
            this.lastName = lastName;
            this.street = street;
            this.houseNumber = houseNumber;
            this.zipCode = zipCode;
            this.city = city;
            this.countryCode = countryCode;
            this.regionCode = regionCode;
            this.phone = phone;
        }

        public Address(String id, boolean isBillingAddress, boolean isDeliveryAddress, String companyName, String theAttentionOf, String street, String houseNumber, String extension, String zipCode, String city, String countryCode) {
            this.id = id;
            this.isBillingAddress = isBillingAddress;
            this.isDeliveryAddress = isDeliveryAddress;
            this.companyName = companyName;
            this.theAttentionOf = theAttentionOf;
            this.street = street;
            this.houseNumber = houseNumber;
            this.extension = extension;
            this.zipCode = zipCode;
            this.city = city;
            this.countryCode = countryCode;
        }

        /**
         * The flags come right after id as three bytes, in billing, delivery, default order, and
         * theAttentionOf comes before firstName; writeToParcel must keep this exact sequence of
         * sixteen values.
         */
        public Address(Parcel in) {
            this.id = in.readString();
            this.isBillingAddress = in.readByte() != 0;
            this.isDeliveryAddress = in.readByte() != 0;
            this.isDefault = in.readByte() != 0;
            this.companyName = in.readString();
            this.theAttentionOf = in.readString();
            this.firstName = in.readString();
            this.lastName = in.readString();
            this.street = in.readString();
            this.houseNumber = in.readString();
            this.extension = in.readString();
            this.zipCode = in.readString();
            this.city = in.readString();
            this.countryCode = in.readString();
            this.regionCode = in.readString();
            this.phone = in.readString();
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

        public String getFirstName() {
            return firstName;
        }

        public String getHouseNumber() {
            return houseNumber;
        }

        public String getId() {
            return id;
        }

        public String getLastName() {
            return lastName;
        }

        public String getNameFormatted() {
            // Ordinal 0 joins firstName and lastName with a space. Ordinal 1 returns
            // theAttentionOf as is, which is null for addresses built by the first two
            // constructors. Other ordinals give the empty string.
            switch (AppSettings.getShopType().ordinal()) {
                case 0:
                    return String.format("%s %s", firstName, lastName);
                case 1:
                    return theAttentionOf;
            }
            return "";
        }

        public String getPhone() {
            return phone;
        }

        public String getRegionCode() {
            return regionCode;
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

        public boolean isBillingAddress() {
            return isBillingAddress;
        }

        public boolean isDefault() {
            return isDefault;
        }

        public boolean isDeliveryAddress() {
            return isDeliveryAddress;
        }

        /**
         * Changes only the flag; none of isBillingAddress, isDeliveryAddress or isDefault is among
         * the fields either equals branch compares.
         */
        public void setBillingAddress(boolean billingAddress) {
            isBillingAddress = billingAddress;
        }

        public void setDefault(boolean aDefault) {
            isDefault = aDefault;
        }

        public void setDeliveryAddress(boolean deliveryAddress) {
            isDeliveryAddress = deliveryAddress;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
            dest.writeByte((byte) (isBillingAddress ? 1 : 0));
            dest.writeByte((byte) (isDeliveryAddress ? 1 : 0));
            dest.writeByte((byte) (isDefault ? 1 : 0));
            dest.writeString(companyName);
            dest.writeString(theAttentionOf);
            dest.writeString(firstName);
            dest.writeString(lastName);
            dest.writeString(street);
            dest.writeString(houseNumber);
            dest.writeString(extension);
            dest.writeString(zipCode);
            dest.writeString(city);
            dest.writeString(countryCode);
            dest.writeString(regionCode);
            dest.writeString(phone);
        }

        public static final Creator<Address> CREATOR = new Creator<Address>() {
            @Override
            public Address createFromParcel(Parcel in) {
                return new Address(in);
            }

            @Override
            public Address[] newArray(int size) {
                return new Address[size];
            }
        };

        @Override
        public boolean equals(Object obj) {
            // Identity short-circuits to true, and only an object whose class is exactly Address
            // can match, so a subclass instance never equals an Address.
            if (this == obj) {
                return true;
            } else if (obj == null || Address.class != obj.getClass()) {
                return false;
            } else {
                Address that = (Address) obj;

                // The compared fields depend on the configured shop type
                switch (AppSettings.getShopType().ordinal()) {
                    // Ordinal 0 compares ten fields: companyName, firstName, lastName, street,
                    // houseNumber, zipCode, city, countryCode, regionCode and phone. Ordinal 1
                    // compares eight: companyName, theAttentionOf, street, houseNumber, extension,
                    // zipCode, city and countryCode. id is never compared, so entries with
                    // different ids but matching address fields are equal, and two nulls match
                    // through Objects.equals.
                    case 0:
                        // The negated OR of mismatches is true only when every listed pair
                        // matches.
                        return !(!Objects.equals(companyName, that.companyName) || !Objects.equals(firstName, that.firstName) || !Objects.equals(lastName, that.lastName) || !Objects.equals(street, that.street) || !Objects.equals(houseNumber, that.houseNumber) || !Objects.equals(zipCode, that.zipCode) || !Objects.equals(city, that.city) || !Objects.equals(countryCode, that.countryCode) || !Objects.equals(regionCode, that.regionCode) || !Objects.equals(phone, that.phone));
                    case 1:
                        return !(!Objects.equals(companyName, that.companyName) || !Objects.equals(theAttentionOf, that.theAttentionOf) || !Objects.equals(street, that.street) || !Objects.equals(houseNumber, that.houseNumber) || !Objects.equals(extension, that.extension) || !Objects.equals(zipCode, that.zipCode) || !Objects.equals(city, that.city) || !Objects.equals(countryCode, that.countryCode));
                }
                // Under ordinals other than 0 and 1, distinct instances are never equal, even when
                // all their fields match.
                return false;
            }
        }

        @Override
        public int hashCode() {
            // Under ordinal 0 this hashes id, isDefault and the ordinal-0 address fields. Under
            // ordinal 1 it hashes id, both billing and delivery flags and the ordinal-1 fields.
            // Any other ordinal hashes to 0, and the result depends on the shop type at call time.
            switch (AppSettings.getShopType().ordinal()) {
                case 0:
                    return Objects.hash(id, isDefault, companyName, firstName, lastName, street, houseNumber, zipCode, city, countryCode, regionCode, phone);
                case 1:
                    return Objects.hash(id, isBillingAddress, isDeliveryAddress, companyName, theAttentionOf, street, houseNumber, extension, zipCode, city, countryCode);
            }
            return 0;
        }
    }
}
