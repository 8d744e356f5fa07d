/*
 * Models a product bundle received as JSON: the items that make it up, and gift tiers that each
 * carry an amount and a list of gift products. Every class here is both Serializable and
 * Parcelable. Each writeToParcel writes its fields in exactly the order its Parcel constructor
 * reads them back. Nested lists are handed to the child class's CREATOR. Gift products choose
 * which stored price to return from the VAT mode that AppSettings.getVat2() reports at the moment
 * a RespectVat getter is called.
 */
package app.catalog.model;

import com.google.gson.annotations.SerializedName;
import android.os.Parcel;
import android.os.Parcelable;

import app.config.model.AppConfig;
import app.catalog.model2.Product2.ProductOption;
import app.catalog.model2.Product2.ProductVariant;
import app.shop.util.AppSettings;

import java.io.Serializable;
import java.util.ArrayList;

public class Bundle2 implements Parcelable, Serializable {

    //region FIELDS

    private ArrayList<BundleItem> products;
    /**
     * Both lists stay null when the JSON omits them. The getters return the live lists, so callers
     * must check for null, and any change they make alters this bundle.
     */
    private ArrayList<GiftTier> gifts;

    //endregion FIELDS

    //region GETTERS

    public ArrayList<GiftTier> getGifts() {
        return gifts;
    }

    public ArrayList<BundleItem> getProducts() {
        return products;
    }

    //endregion GETTERS

    //region -------------------- INNER CLASSES --------------------

    public static class BundleItem implements Parcelable, Serializable {

        //region FIELDS

        private long id;
        /**
         * Gson maps the "img" and "img_s" keys to the full-size and small image URLs.
         */
        @SerializedName("img")
        private String imgUrl;
        @SerializedName("img_s")
        private String imgUrlSmall;
        /**
         * Variants and options reuse the nested types of Product2, so they are parcelled through
         * those types' own CREATORs.
         */
        private ArrayList<ProductVariant> variants;
        private ArrayList<ProductOption> options;

        //endregion FIELDS

        //region GETTERS

        public long getId() {
            return id;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public String getImgUrlSmall() {
            return imgUrlSmall;
        }

        public ArrayList<ProductOption> getOptions() {
            return options;
        }

        public ArrayList<ProductVariant> getVariants() {
            return variants;
        }

        //endregion GETTERS

        //region PARCELABLE

        public BundleItem(Parcel in) {
            // Reads id, the two image URLs, then variants and options, in the order writeToParcel
            // writes them. Reordering either side alone would shift every later field.
            id = in.readLong();
            imgUrl = in.readString();
            imgUrlSmall = in.readString();
            variants = in.createTypedArrayList(ProductVariant.CREATOR);
            options = in.createTypedArrayList(ProductOption.CREATOR);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(id);
            dest.writeString(imgUrl);
            dest.writeString(imgUrlSmall);
            // writeTypedList records a null list as a length of -1, and createTypedArrayList then
            // returns null, so a null list survives the round trip as null.
            dest.writeTypedList(variants);
            dest.writeTypedList(options);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<BundleItem> CREATOR = new Creator<BundleItem>() {
            @Override
            public BundleItem createFromParcel(Parcel in) {
                return new BundleItem(in);
            }

            @Override
            public BundleItem[] newArray(int size) {
                return new BundleItem[size];
            }
        };

        //endregion PARCELABLE
    }

    /**
     * One gift tier: an id, a name, the amount taken from the "fromamount" key, and the gift
     * products listed for it.
     */
    public static class GiftTier implements Parcelable, Serializable {

        //region FIELDS

        private long id;
        private String name;
        @SerializedName("fromamount")
        private double fromAmount;
        private ArrayList<GiftProduct> products;

        //endregion FIELDS

        //region GETTERS

        public GiftTier(GiftTier giftTier) { //Copy constructor
            // Copies the scalar fields directly and the product list into a new ArrayList. Adding
            // or removing products on the copy leaves the source tier unchanged, but the
            // GiftProduct objects themselves are shared. The source list must be non-null, because
            // new ArrayList<>(null) throws NullPointerException.
            this.id = giftTier.id;
            this.name = giftTier.name;
            this.fromAmount = giftTier.fromAmount;
            this.products = new ArrayList<>(giftTier.products);
        }

        public double getFromAmount() {
            return fromAmount;
        }

        public long getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public ArrayList<GiftProduct> getProducts() {
            return products;
        }

        //endregion GETTERS

        //region PARCELABLE

        public GiftTier(Parcel in) {
            // Field order mirrors writeToParcel: long id, string name, double amount, then the
            // typed product list.
            id = in.readLong();
            name = in.readString();
            fromAmount = in.readDouble();
            products = in.createTypedArrayList(GiftProduct.CREATOR);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(id);
            dest.writeString(name);
            dest.writeDouble(fromAmount);
            dest.writeTypedList(products);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<GiftTier> CREATOR = new Creator<GiftTier>() {
            @Override
            public GiftTier createFromParcel(Parcel in) {
                return new GiftTier(in);
            }

            @Override
            public GiftTier[] newArray(int size) {
                return new GiftTier[size];
            }
        };

        //endregion PARCELABLE

        //region -------------------- INNER CLASSES --------------------

        public static class GiftProduct implements Parcelable, Serializable {

            //region FIELDS

            private long id;
            private String name;
            private String brand;
            private double price;
            /**
             * The "_ex" keys carry the excluding-VAT figures and the plain keys the including-VAT
             * ones. Both price and originalprice come in both forms, and the RespectVat getters
             * decide which one is returned.
             */
            @SerializedName("price_ex")
            private double priceEx;
            @SerializedName("originalprice")
            private double originalPrice;
            @SerializedName("originalprice_ex")
            private double originalPriceEx;
            @SerializedName("img")
            private String imgUrl;
            @SerializedName("img_s")
            private String imgUrlSmall;
            private ArrayList<ProductOption> options;
            private ArrayList<ProductVariant> variants;
            @SerializedName("taxrate")
            private double taxRate;

            //endregion FIELDS

            //region GETTERS

            public String getBrand() {
                return brand;
            }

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

            public ArrayList<ProductOption> getOptions() {
                return options;
            }

            public double getOriginalPriceExclVat() {
                return originalPriceEx;
            }

            public double getOriginalPriceInclVat() {
                return originalPrice;
            }

            /**
             * Returns the including- or excluding-VAT original price according to the current
             * AppSettings.getVat2() value. Any value matching neither constant gives -1.0, which
             * callers must not treat as a real amount.
             */
            public double getOriginalPriceRespectVat() {
                if (AppSettings.getVat2() == AppConfig.GeneralSettings.VatMode.INCL_VAT) {
                    return getOriginalPriceInclVat();
                }
                else if (AppSettings.getVat2() == AppConfig.GeneralSettings.VatMode.EXCL_VAT) {
                    return getOriginalPriceExclVat();
                }
                else {
                    return -1.0;
                }
            }

            public double getPriceExclVat() {
                return priceEx;
            }

            public double getPriceInclVat() {
                return price;
            }

            /**
             * Makes the same choice for the current price. For example, with price 12.10 and
             * price_ex 10.00 it returns 12.10 under INCL_VAT, 10.00 under EXCL_VAT, and -1.0
             * otherwise.
             */
            public double getPriceRespectVat() {
                if (AppSettings.getVat2() == AppConfig.GeneralSettings.VatMode.INCL_VAT) {
                    return getPriceInclVat();
                }
                else if (AppSettings.getVat2() == AppConfig.GeneralSettings.VatMode.EXCL_VAT) {
                    return getPriceExclVat();
                }
                else {
                    return -1.0;
                }
            }

            public double getTaxRate() {
                return taxRate;
            }

            public ArrayList<ProductVariant> getVariants() {
                return variants;
            }

            //endregion GETTERS

            //region PARCELABLE

            public GiftProduct(Parcel in) {
                // Reads twelve values in writeToParcel order. Options come before variants here,
                // the reverse of BundleItem, so each class's read/write pair must be kept in step
                // on its own.
                id = in.readLong();
                name = in.readString();
                brand = in.readString();
                price = in.readDouble();
                priceEx = in.readDouble();
                originalPrice = in.readDouble();
                originalPriceEx = in.readDouble();
                imgUrl = in.readString();
                imgUrlSmall = in.readString();
                options = in.createTypedArrayList(ProductOption.CREATOR);
                variants = in.createTypedArrayList(ProductVariant.CREATOR);
                taxRate = in.readDouble();
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeLong(id);
                dest.writeString(name);
                dest.writeString(brand);
                dest.writeDouble(price);
                dest.writeDouble(priceEx);
                dest.writeDouble(originalPrice);
                dest.writeDouble(originalPriceEx);
                dest.writeString(imgUrl);
                dest.writeString(imgUrlSmall);
                dest.writeTypedList(options);
                dest.writeTypedList(variants);
                // taxRate is written after both typed lists, so a reader must consume both lists
                // before this double.
                dest.writeDouble(taxRate);
            }

            @Override
            public int describeContents() {
                return 0;
            }

            public static final Creator<GiftProduct> CREATOR = new Creator<GiftProduct>() {
                @Override
                public GiftProduct createFromParcel(Parcel in) {
                    return new GiftProduct(in);
                }

                @Override
                public GiftProduct[] newArray(int size) {
                    return new GiftProduct[size];
                }
            };

            //endregion PARCELABLE
        }

        //endregion -------------------- INNER CLASSES --------------------
    }

    //endregion -------------------- INNER CLASSES --------------------

    //region PARCELABLE

    private Bundle2(Parcel in) {
        // The top-level order is products, then gifts, matching writeToParcel. The constructor is
        // private, so other classes can rebuild a bundle from a Parcel only through CREATOR.
        products = in.createTypedArrayList(BundleItem.CREATOR);
        gifts = in.createTypedArrayList(GiftTier.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(products);
        dest.writeTypedList(gifts);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * CREATOR is the static field the Android framework looks up to rebuild a Bundle2 from a
     * Parcel. newArray only sizes the array and leaves every slot null.
     */
    public static final Creator<Bundle2> CREATOR = new Creator<Bundle2>() {
        @Override
        public Bundle2 createFromParcel(Parcel in) {
            return new Bundle2(in);
        }

        @Override
        public Bundle2[] newArray(int size) {
            return new Bundle2[size];
        }
    };

    //endregion PARCELABLE
}
