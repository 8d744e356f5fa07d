/*
 * Models a product as sent in JSON: names, stock data in two nested types, prices stored both
 * including and excluding VAT, a discount, ratings and extra data, plus a local quantity. The
 * "RespectVat" getters choose between the two stored prices using the VAT mode from AppSettings,
 * which they read on every call. Equality and hashing look only at id and name. Every type here is
 * Parcelable, and each writeToParcel writes its fields in the exact order its Parcel constructor
 * reads them.
 */
package app.catalog.model2;

import android.os.Parcel;
import android.os.Parcelable;

import app.config.model.AppConfig.GeneralSettings.VatMode;
import app.shop.util.AppSettings;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Product implements Parcelable, Serializable {

    private long id;

    private String name;
    private String brand;

    @SerializedName("category_name")
    private String categoryName;

    @SerializedName("defaultvariant")
    private ProductVariant defaultVariant;

    @SerializedName("allvariants")
    private ProductStock allVariants;

    // Price including VAT
    private double price;

    // Price excluding VAT
    @SerializedName("price_ex")
    private double priceEx;

    /**
     * Read from "many_prices" and parcelled as a byte, 1 or 0.
     */
    @SerializedName("many_prices")
    private boolean manyPrices;

    // Original price including VAT
    @SerializedName("originalprice")
    private double originalPrice;

    // Original price excluding VAT
    @SerializedName("originalprice_ex")
    private double originalPriceEx;

    @SerializedName("discountpercentage")
    private double discountPercentage;

    @SerializedName("img")
    private String imgUrl;

    @SerializedName("img_s")
    private String imgUrlSmall;

    @SerializedName("averagerating")
    private float averageRating;

    @SerializedName("numberofratings")
    private int numberOfRatings;

    @SerializedName("extradata")
    private Product2.ExtraData extraData;

    /**
     * Has no SerializedName; it is 1 for instances made through the no-arg constructor unless the
     * JSON supplies a "quantity" key, and the Parcel constructor restores whatever value was
     * written.
     */
    private int quantity = 1;

    public Product() {
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getBrand() {
        return brand;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public ProductVariant getDefaultVariant() {
        return defaultVariant;
    }

    public ProductStock getAllVariants() {
        return allVariants;
    }

    public double getPriceInclVat() {
        return price;
    }

    public double getPriceExclVat() {
        return priceEx;
    }

    public boolean isManyPrices() {
        return manyPrices;
    }

    public double getOriginalPriceInclVat() {
        return originalPrice;
    }

    public double getOriginalPriceExclVat() {
        return originalPriceEx;
    }

    /**
     * Returns the price including or excluding VAT, depending on the current VAT mode,
     * or -1 if no VAT mode matches.
     */
    public double getPriceRespectVat() {
        // The mode is read from AppSettings on each call, up to twice, so the result follows a
        // change of mode without reloading the product.
        if (AppSettings.getVat2() == VatMode.INCL_VAT) {
            return getPriceInclVat();
        } else if (AppSettings.getVat2() == VatMode.EXCL_VAT) {
            return getPriceExclVat();
        }
        return -1;
    }

    /**
     * Makes the same choice as getPriceRespectVat, but between the original prices, and also gives
     * -1 when neither mode matches.
     */
    public double getOriginalPriceRespectVat() {
        if (AppSettings.getVat2() == VatMode.INCL_VAT) {
            return getOriginalPriceInclVat();
        } else if (AppSettings.getVat2() == VatMode.EXCL_VAT) {
            return getOriginalPriceExclVat();
        }
        return -1;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getImgUrlSmall() {
        return imgUrlSmall;
    }

    /**
     * Find if product is on sale or not
     *
     * @param saleThreshold sale threshold in percentage, use 0 to accept any discount
     * @return true if product is on sale with threshold otherwise false
     */
    public boolean isSale(double saleThreshold) {
        // A zero threshold uses a strict comparison, so a discount of exactly 0 is not a sale
        // while any positive discount is.
        if (saleThreshold == 0) {
            return discountPercentage > saleThreshold;
        }
        // A non-zero threshold is divided by 100, and the boundary counts: a threshold of 20
        // becomes 0.2, so a discountPercentage of 0.2 or 0.25 passes and 0.15 fails.
        return discountPercentage >= (saleThreshold / 100);
    }

    public double getDiscountPercentage() {
        return discountPercentage;
    }

    public float getAverageRating() {
        return averageRating;
    }

    public int getNumberOfRatings() {
        return numberOfRatings;
    }

    public Product2.ExtraData getExtraData() {
        return extraData;
    }


    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    /**
     * Two instances with the same id and name are equal even when their prices, stock or quantity
     * differ. The exact class check means an instance of a subclass never equals a Product.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null || Product.class != obj.getClass())
            return false;

        Product that = (Product) obj;
        if (id != that.id)
            return false;

        // Two null names count as equal; a null name and a non-null name do not.
        return name != null ? name.equals(that.name) : that.name == null;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into an int by XORing its high and low halves; an id of 5 gives 5,
        // and with a null name the result is 31*5 = 155.
        int result = (int) (id ^ (id >>> 32));
        return 31 * result + (name != null ? name.hashCode() : 0);
    }

    // ===============================================================
    // Parcelable
    // ===============================================================

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Wire order is id, the three strings, the two nested parcelables, the prices with manyPrices
     * as a byte after priceEx, then the discount, image URLs, rating data, extraData and quantity.
     * If a write is moved or added without the matching read, every later field is misread.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(this.name);
        dest.writeString(this.brand);
        dest.writeString(categoryName);
        // writeParcelable stores the class name ahead of the data so that readParcelable can
        // rebuild the right type; null is written as a marker and read back as null.
        dest.writeParcelable(defaultVariant, flags);
        dest.writeParcelable(allVariants, flags);
        dest.writeDouble(price);
        dest.writeDouble(priceEx);
        dest.writeByte((byte) (this.manyPrices ? 1 : 0));
        dest.writeDouble(this.originalPrice);
        dest.writeDouble(this.originalPriceEx);
        dest.writeDouble(this.discountPercentage);
        dest.writeString(imgUrl);
        dest.writeString(imgUrlSmall);
        dest.writeFloat(this.averageRating);
        dest.writeInt(this.numberOfRatings);
        dest.writeParcelable(this.extraData, flags);
        dest.writeInt(quantity);
    }

    public Product(Parcel in) {
        this.id = in.readLong();
        name = in.readString();
        this.brand = in.readString();
        this.categoryName = in.readString();
        // The class loader given here resolves the class name that writeParcelable stored.
        this.defaultVariant = in.readParcelable(ProductVariant.class.getClassLoader());
        this.allVariants = in.readParcelable(ProductStock.class.getClassLoader());
        this.price = in.readDouble();
        this.priceEx = in.readDouble();
        this.manyPrices = in.readByte() != 0;
        this.originalPrice = in.readDouble();
        this.originalPriceEx = in.readDouble();
        this.discountPercentage = in.readDouble();
        imgUrl = in.readString();
        imgUrlSmall = in.readString();
        this.averageRating = in.readFloat();
        this.numberOfRatings = in.readInt();
        this.extraData = in.readParcelable(Product2.ExtraData.class.getClassLoader());
        quantity = in.readInt();
    }

    public static final Parcelable.Creator<Product> CREATOR = new Parcelable.Creator<Product>() {
        @Override
        public Product createFromParcel(Parcel source) {
            return new Product(source);
        }

        @Override
        public Product[] newArray(int size) {
            return new Product[size];
        }
    };

    public static class ProductVariant implements Parcelable, Serializable {

        @SerializedName("isbackorder")
        private boolean isBackorder;

        @SerializedName("instock")
        private int inStock;

        public ProductVariant(boolean isBackorder, int inStock) {
            this.isBackorder = isBackorder;
            this.inStock = inStock;
        }

        public boolean isBackorder() {
            return isBackorder;
        }

        /**
         * A negative stock is reported as 0, so -3 gives 0; the raw value is kept in the field and
         * written to the Parcel unchanged.
         */
        public int getInStock() {
            return inStock < 0 ? 0 : inStock;
        }

        // ===========================================================================
        // Parcelable
        // ===========================================================================

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeByte(this.isBackorder ? (byte) 1 : (byte) 0);
            dest.writeInt(this.inStock);
        }

        public ProductVariant(Parcel in) {
            this.isBackorder = in.readByte() != 0;
            this.inStock = in.readInt();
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
    }

    public static class ProductStock implements Parcelable, Serializable {

        @SerializedName("isbackorder")
        private boolean isBackorder;

        @SerializedName("totalstock")
        private int totalStock;

        public int getTotalStock() {
            // Clamps negatives to 0 in the same way, so a raw total of -1 reads as 0.
            return totalStock < 0 ? 0 : totalStock;
        }

        public boolean isBackorder() {
            return isBackorder;
        }

        // ===========================================================================
        // Parcelable
        // ===========================================================================

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Unlike in ProductVariant, the int comes before the flag here; the Parcel constructor
         * reads in this order, so the parcel layouts of the two classes are not interchangeable.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(totalStock);
            dest.writeByte(this.isBackorder ? (byte) 1 : (byte) 0);
        }

        public ProductStock(Parcel in) {
            totalStock = in.readInt();
            this.isBackorder = in.readByte() != 0;
        }

        public static final Creator<ProductStock> CREATOR = new Creator<ProductStock>() {
            @Override
            public ProductStock createFromParcel(Parcel source) {
                return new ProductStock(source);
            }

            @Override
            public ProductStock[] newArray(int size) {
                return new ProductStock[size];
            }
        };
    }
}
