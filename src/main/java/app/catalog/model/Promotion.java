/*
 * Models a promotion parsed from JSON: its start and end strings, its banner position, how its
 * products are selected, a list of category ids, and the promoted products. The raw position and
 * productselection strings are resolved against the two enums on each getter call, falling back to
 * a default when they are blank or unknown. getProductsFormatted converts the promoted products
 * into the RelatedProduct type of Product2. The RespectVat getters pick a price according to
 * AppSettings.getVat2(). Promotion and PromotionProduct each read their Parcel fields back in the
 * order they write them.
 */
package app.catalog.model;

import com.google.gson.annotations.SerializedName;
import android.os.Parcel;
import android.os.Parcelable;

import app.config.model.AppConfig;
import app.catalog.model2.Product2.ExtraData;
import app.catalog.model2.Product2.RelatedProduct;
import app.shop.util.AppSettings;

import java.io.Serializable;
import java.util.ArrayList;

public class Promotion implements Parcelable, Serializable {

    //region FIELDS

    private long id;
    private String name;
    /**
     * The start and end values are kept and returned as raw strings; no date parsing happens here.
     */
    @SerializedName("datetimefrom")
    private String datetimeFrom;
    @SerializedName("datetimeto")
    private String datetimeTo;
    /**
     * Kept as the raw JSON string and converted to a BannerPosition only when getPosition is
     * called.
     */
    private String position;
    @SerializedName("productselection")
    private String productSelection;
    /**
     * Ids from the "productcategories" key. The array is null when the key is missing and is
     * returned by reference from getProductCategories, so changes made by callers affect this
     * object.
     */
    @SerializedName("productcategories")
    private long[] productCategories;
    private ArrayList<PromotionProduct> products;

    //endregion FIELDS

    //region GETTERS

    public String getDatetimeFrom() {
        return datetimeFrom;
    }

    public String getDatetimeTo() {
        return datetimeTo;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public BannerPosition getPosition() {
        // Null or blank text falls back to BELOW_HOME1 before the scan. Otherwise the trimmed text
        // is compared case-insensitively with each constant's value, so " BelowHome2 " resolves to
        // BELOW_HOME2, while an unknown value such as "sidebar" also ends at BELOW_HOME1.
        if (position == null || position.trim().isEmpty()) {
            return BannerPosition.BELOW_HOME1;
        }
        for (BannerPosition bannerPosition : BannerPosition.values()) {
            if (position.trim().equalsIgnoreCase(bannerPosition.value())) {
                return bannerPosition;
            }
        }
        return BannerPosition.BELOW_HOME1;
    }

    public long[] getProductCategories() {
        return productCategories;
    }

    public ProductSelection getProductSelection() {
        // Resolves the same way as getPosition, with PRODUCTS as the default. "ProductCategories"
        // gives PRODUCT_CATEGORIES, while null, blank or unrecognised text gives PRODUCTS.
        if (productSelection == null || productSelection.trim().isEmpty()) {
            return ProductSelection.PRODUCTS;
        }
        for (ProductSelection selection : ProductSelection.values()) {
            if (productSelection.trim().equalsIgnoreCase(selection.value())) {
                return selection;
            }
        }
        return ProductSelection.PRODUCTS;
    }

    public ArrayList<PromotionProduct> getProducts() {
        return products;
    }

    public ArrayList<RelatedProduct> getProductsFormatted() {
        // Returns null rather than an empty list when products is null. A promotion whose product
        // list is empty yields an empty list instead.
        if (products == null) {
            return null;
        }
        ArrayList<RelatedProduct> list = new ArrayList<>();
        // Each PromotionProduct becomes one RelatedProduct, in the same order, built from fourteen
        // of its fields passed by position. Views, tax rate, delivery time frame, ratings and
        // extra data are not carried over. Each price pair is two doubles, so the two values are
        // easy to swap unnoticed.
        for (int i = 0; i < products.size(); i++) {
            list.add(new RelatedProduct(products.get(i).getId(), products.get(i).getName(),
                    products.get(i).getFullTitle(), products.get(i).getBrandId(),
                    products.get(i).getBrand(), products.get(i).getCategoryName(),
                    products.get(i).getImgUrl(), products.get(i).getImgUrlSmall(),
                    products.get(i).getPriceInclVat(), products.get(i).getPriceExclVat(),
                    products.get(i).getOriginalPriceInclVat(), products.get(i).getOriginalPriceExclVat(),
                    products.get(i).isManyPrices(), products.get(i).getDiscountPercentage()));
        }
        return list;
    }

    public boolean hasProducts() {
        // True only for a non-null, non-empty list, so one check covers both cases before
        // getProductsFormatted is called.
        return products != null && !products.isEmpty();
    }

    //endregion GETTERS

    //region PARCELABLE

    public Promotion(Parcel in) {
        // Read order is id, name, both date strings, position, selection, the category id array
        // and the product list, matching writeToParcel. createLongArray returns null when a null
        // array was written.
        id = in.readLong();
        name = in.readString();
        datetimeFrom = in.readString();
        datetimeTo = in.readString();
        position = in.readString();
        productSelection = in.readString();
        productCategories = in.createLongArray();
        products = in.createTypedArrayList(PromotionProduct.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeString(datetimeFrom);
        dest.writeString(datetimeTo);
        dest.writeString(position);
        dest.writeString(productSelection);
        dest.writeLongArray(productCategories);
        dest.writeTypedList(products);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Promotion> CREATOR = new Creator<Promotion>() {
        @Override
        public Promotion createFromParcel(Parcel in) {
            return new Promotion(in);
        }

        @Override
        public Promotion[] newArray(int size) {
            return new Promotion[size];
        }
    };

    //endregion PARCELABLE

    //region -------------------- INNER CLASSES --------------------

    public static class PromotionProduct implements Parcelable, Serializable {

        //region FIELDS

        private long id;
        private String name;
        @SerializedName("fulltitle")
        private String fullTitle;
        @SerializedName("brandid")
        private long brandId;
        private String brand;
        @SerializedName("category_name")
        private String categoryName;
        private long views;
        private double price;
        @SerializedName("price_ex")
        private double priceEx;
        @SerializedName("originalprice")
        private double originalPrice;
        @SerializedName("originalprice_ex")
        private double originalPriceEx;
        /**
         * many_prices is a JSON boolean. In a Parcel it travels as a single byte, as shown in the
         * read and write code below.
         */
        @SerializedName("many_prices")
        private boolean manyPrices;
        @SerializedName("discountpercentage")
        private double discountPercentage;
        @SerializedName("taxrate")
        private double taxRate;
        @SerializedName("img")
        private String imgUrl;
        @SerializedName("img_s")
        private String imgUrlSmall;
        @SerializedName("deliverytimeframeid")
        private long deliveryTimeFrameId;
        @SerializedName("averagerating")
        private float averageRating;
        @SerializedName("numberofratings")
        private int numberOfRatings;
        @SerializedName("extradata")
        private ExtraData extraData;

        //endregion FIELDS

        //region GETTERS

        public float getAverageRating() {
            return averageRating;
        }

        public String getBrand() {
            return brand;
        }

        public long getBrandId() {
            return brandId;
        }

        public String getCategoryName() {
            return categoryName;
        }

        public long getDeliveryTimeFrameId() {
            return deliveryTimeFrameId;
        }

        public double getDiscountPercentage() {
            return discountPercentage;
        }

        public ExtraData getExtraData() {
            return extraData;
        }

        public String getFullTitle() {
            return fullTitle;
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

        public int getNumberOfRatings() {
            return numberOfRatings;
        }

        public double getOriginalPriceExclVat() {
            return originalPriceEx;
        }

        public double getOriginalPriceInclVat() {
            return originalPrice;
        }

        /**
         * Returns the including- or excluding-VAT original price according to
         * AppSettings.getVat2(). When the mode matches neither constant the result is -1.0, so
         * callers must not use it as an amount.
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
         * Makes the same choice for the current price. For example, price 24.20 and price_ex 20.00
         * give 24.20 in INCL_VAT mode, 20.00 in EXCL_VAT mode, and -1.0 otherwise.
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

        public long getViews() {
            return views;
        }

        public boolean isManyPrices() {
            return manyPrices;
        }

        //endregion GETTERS

        //region PARCELABLE

        public PromotionProduct(Parcel in) {
            id = in.readLong();
            name = in.readString();
            fullTitle = in.readString();
            brandId = in.readLong();
            brand = in.readString();
            categoryName = in.readString();
            views = in.readLong();
            price = in.readDouble();
            priceEx = in.readDouble();
            originalPrice = in.readDouble();
            originalPriceEx = in.readDouble();
            // Booleans are encoded as one byte, 1 for true and 0 for false. Any non-zero byte
            // reads back as true.
            manyPrices = in.readByte() != 0;
            discountPercentage = in.readDouble();
            taxRate = in.readDouble();
            imgUrl = in.readString();
            imgUrlSmall = in.readString();
            deliveryTimeFrameId = in.readLong();
            averageRating = in.readFloat();
            numberOfRatings = in.readInt();
            // ExtraData is read with its own class loader so its class can be resolved. A null
            // written by writeParcelable comes back as null.
            extraData = in.readParcelable(ExtraData.class.getClassLoader());
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(id);
            dest.writeString(name);
            dest.writeString(fullTitle);
            dest.writeLong(brandId);
            dest.writeString(brand);
            dest.writeString(categoryName);
            dest.writeLong(views);
            dest.writeDouble(price);
            dest.writeDouble(priceEx);
            dest.writeDouble(originalPrice);
            dest.writeDouble(originalPriceEx);
            dest.writeByte((byte) (manyPrices ? 1 : 0));
            dest.writeDouble(discountPercentage);
            dest.writeDouble(taxRate);
            dest.writeString(imgUrl);
            dest.writeString(imgUrlSmall);
            dest.writeLong(deliveryTimeFrameId);
            dest.writeFloat(averageRating);
            dest.writeInt(numberOfRatings);
            // The flags are passed on to the nested ExtraData. This must stay the last value
            // written, because the constructor reads it last.
            dest.writeParcelable(extraData, flags);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<PromotionProduct> CREATOR = new Creator<PromotionProduct>() {
            @Override
            public PromotionProduct createFromParcel(Parcel in) {
                return new PromotionProduct(in);
            }

            @Override
            public PromotionProduct[] newArray(int size) {
                return new PromotionProduct[size];
            }
        };

        //endregion PARCELABLE
    }

    //endregion -------------------- INNER CLASSES --------------------

    //region ENUMS

    public enum ProductSelection {

        /**
         * These value strings are what getProductSelection matches against the JSON text, ignoring
         * case and surrounding spaces. Changing one changes which JSON values resolve to that
         * constant.
         */
        PRODUCTS("products"),
        PRODUCT_CATEGORIES("productcategories");

        //region CONSTRUCTOR

        private String value;

        ProductSelection(String value) {
            this.value = value;
        }

        public String value() {
            return value;
        }

        //endregion CONSTRUCTOR
    }

    /**
     * Each constant's value is the JSON text that getPosition matches, ignoring case and
     * surrounding spaces. BELOW_HOME1 is also the fallback when nothing matches.
     */
    public enum BannerPosition {
        BELOW_HOME1("belowhome1"),
        BELOW_HOME2("belowhome2"),
        BELOW_HOME3("belowhome3");

        //region CONSTRUCTOR

        private String value;

        BannerPosition(String value) {
            this.value = value;
        }

        public String value() {
            return value;
        }

        //endregion CONSTRUCTOR
    }

    //endregion ENUMS
}
