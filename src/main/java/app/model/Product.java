/*
 * A parcelable product that carries prices incl. and excl. VAT, images, options, variants, the
 * chosen variant and option selections, a quantity and gift data. Which price is returned depends
 * on the global VAT mode from AppSettings, and the tax rate can also be derived from the two
 * prices. Equality and hashing use only the id, so the same product with different selections or
 * quantities counts as equal. The Parcel constructor reads the fields in the exact order
 * writeToParcel writes them.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.catalog.model.Bundle2.GiftTier.GiftProduct;
import app.catalog.model2.Product2.ProductOption;
import app.catalog.model2.Product2.ProductVariant;
import app.config.model.AppConfig.GeneralSettings.VatMode;
import app.shop.util.AppSettings;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;

public class Product implements Parcelable, Serializable {
    private long id;
    private String name;
    private String brand;
    /**
     * price and originalPrice hold values incl. VAT, and the Ex fields hold the same values excl.
     * VAT.
     */
    private double price;
    private double priceEx;
    private double originalPrice;
    private double originalPriceEx;
    private String imgUrl;
    private String imgUrlSmall;
    private ArrayList<ProductOption> options;
    private double taxRate;
    private ArrayList<ProductVariant> variants;
    private String categoryName;
    private String selectedVariantImgUrl;
    private String selectedVariantId;
    /**
     * Selected option ids and values, parcelled as string lists; a null list stays null after a
     * round trip.
     */
    private ArrayList<String> selectedOptionsIds;
    private ArrayList<String> selectedOptionsValues;
    private int quantity;
    private boolean isGift;
    private long giftId;
    /**
     * Stays -1.0 until set, including for products made by the main constructor, which does not
     * touch the gift fields.
     */
    private double giftFromAmount = -1.0;

    /**
     * Leaves options and variants null, isGift false and giftId 0; the lists passed in are stored,
     * not copied.
     */
    public Product(long id, String name, String brand, double price, double priceEx, double originalPrice, double originalPriceEx, String imgUrl, String imgUrlSmall, double taxRate, String categoryName, String selectedVariantImgUrl, String selectedVariantId, ArrayList<String> selectedOptionsIds, ArrayList<String> selectedOptionsValues, int quantity) {
        this.id = id;
        this.name = name;
        this.brand = brand;
        this.price = price;
        this.priceEx = priceEx;
        this.originalPrice = originalPrice;
        this.originalPriceEx = originalPriceEx;
        this.imgUrl = imgUrl;
        this.imgUrlSmall = imgUrlSmall;
        this.taxRate = taxRate;
        this.categoryName = categoryName;
        this.selectedVariantImgUrl = selectedVariantImgUrl;
        this.selectedVariantId = selectedVariantId;
        this.selectedOptionsIds = selectedOptionsIds;
        this.selectedOptionsValues = selectedOptionsValues;
        this.quantity = quantity;
    }

    @Override

    public boolean equals(final Object o) {

        if (this == o) {
            return true;
        }

        // Same id and exact class means equal, while name, prices, quantity and selections are
        // ignored, so collection lookups match any entry with that id whatever its quantity or
        // selections.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        final Product product = (Product) o;

        if (id != product.id) {
            return false;
        }

        return true;
    }

    public String getBrand() {
        return brand;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public double getGiftFromAmount() {
        return giftFromAmount;
    }

    public long getGiftId() {
        return giftId;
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

    // Returns -1.0 when no VAT mode is set
    public double getOriginalPriceRespectVat() {
        // The VAT mode is read from the global AppSettings on each call, so the result follows any
        // change to that setting.
        if (AppSettings.getVat2() == VatMode.INCL_VAT) return getOriginalPriceInclVat();
        else if (AppSettings.getVat2() == VatMode.EXCL_VAT) return getOriginalPriceExclVat();
        return -1.0;
    }

    public double getPriceExclVat() {
        return priceEx;
    }

    public double getPriceInclVat() {
        return price;
    }

    // Returns -1.0 when no VAT mode is set
    public double getPriceRespectVat() {
        // For example, INCL_VAT mode returns price 121.0 and EXCL_VAT mode returns priceEx 100.0.
        if (AppSettings.getVat2() == VatMode.INCL_VAT) return getPriceInclVat();
        if (AppSettings.getVat2() == VatMode.EXCL_VAT) return getPriceExclVat();

        return -1.0;
    }

    public int getQuantity() {
        return quantity;
    }

    public ArrayList<String> getSelectedOptionsIds() {
        return selectedOptionsIds;
    }

    public ArrayList<String> getSelectedOptionsValues() {
        return selectedOptionsValues;
    }

    public String getSelectedVariantId() {
        return selectedVariantId;
    }

    public String getSelectedVariantImgUrl() {
        return selectedVariantImgUrl;
    }

    // Derives the tax rate from the prices incl. and excl. VAT, rounded to two decimals
    public double getTaxRateManually() {
        // For example, price 121.0 and priceEx 100.0 give 0.21; 112.5 and 100.0 give 0.125, which
        // rounds up to 0.13; a priceEx of 0.0 yields 0.0 instead of dividing by zero. The result
        // does not depend on the taxRate field.
        return (priceEx != 0.0)
                ? BigDecimal.valueOf((price - priceEx) / priceEx)
                .setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue()
                : 0.0;
    }

    public ArrayList<ProductVariant> getVariants() {
        return variants;
    }

    @Override
    public int hashCode() {
        // Same formula as Long.hashCode of the id, which keeps it consistent with equals.
        return (int) (id ^ (id >>> 32));
    }

    public boolean isGift() {
        return isGift;
    }

    public void setGift(boolean gift) {
        isGift = gift;
    }

    public void setGiftFromAmount(double giftFromAmount) {
        this.giftFromAmount = giftFromAmount;
    }

    public void setGiftId(long giftId) {
        this.giftId = giftId;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setImgUrlSmall(String imgUrlSmall) {
        this.imgUrlSmall = imgUrlSmall;
    }

    public void setOptions(ArrayList<ProductOption> options) {
        this.options = options;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public void setSelectedOptionsIds(ArrayList<String> selectedOptionsIds) {
        this.selectedOptionsIds = selectedOptionsIds;
    }

    public void setSelectedVariantId(String variantId) {
        this.selectedVariantId = variantId;
    }

    public void setVariants(ArrayList<ProductVariant> variants) {
        this.variants = variants;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override

    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the Parcel constructor field for field: options and variants
        // sit between imgUrlSmall and taxRate rather than in declaration order, and a new field
        // must be added at the same spot in both.
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeString(brand);
        dest.writeDouble(price);
        dest.writeDouble(priceEx);
        dest.writeDouble(originalPrice);
        dest.writeDouble(originalPriceEx);
        dest.writeString(imgUrl);
        dest.writeString(imgUrlSmall);
        // Each option and variant is written with its own writeToParcel and read back through its
        // CREATOR; a null list is written as -1 and comes back null.
        dest.writeTypedList(options);
        dest.writeTypedList(variants);
        dest.writeDouble(taxRate);
        dest.writeString(categoryName);
        dest.writeString(selectedVariantImgUrl);
        dest.writeString(selectedVariantId);
        dest.writeStringList(selectedOptionsIds);
        dest.writeStringList(selectedOptionsValues);
        dest.writeInt(quantity);
        // The boolean travels as one byte, 1 or 0, and on reading any non-zero byte means true.
        dest.writeByte((byte) (isGift ? 1 : 0));
        dest.writeLong(giftId);
        dest.writeDouble(giftFromAmount);
    }

    /**
     * Builds a gift entry: prices, images, options, variants and tax rate come from the gift
     * product and isGift is forced true, while categoryName and all selections stay null and
     * quantity stays 0.
     */
    public Product(final GiftProduct giftProduct, final long giftId, final double giftFromAmount) {
        this.id = giftProduct.getId();
        this.name = giftProduct.getName();
        this.brand = giftProduct.getBrand();
        this.price = giftProduct.getPriceInclVat();
        this.priceEx = giftProduct.getPriceExclVat();
        this.originalPrice = giftProduct.getOriginalPriceInclVat();
        this.originalPriceEx = giftProduct.getOriginalPriceExclVat();
        this.imgUrl = giftProduct.getImgUrl();
        this.imgUrlSmall = giftProduct.getImgUrlSmall();
        this.options = giftProduct.getOptions();
        this.variants = giftProduct.getVariants();
        this.taxRate = giftProduct.getTaxRate();
        this.isGift = true;
        this.giftId = giftId;
        this.giftFromAmount = giftFromAmount;
    }

    /**
     * Reads in the order writeToParcel writes, so reading one field out of place shifts every
     * field after it.
     */
    public Product(Parcel p) {
        id = p.readLong();
        name = p.readString();
        brand = p.readString();
        price = p.readDouble();
        priceEx = p.readDouble();
        originalPrice = p.readDouble();
        originalPriceEx = p.readDouble();
        imgUrl = p.readString();
        imgUrlSmall = p.readString();
        options = p.createTypedArrayList(ProductOption.CREATOR);
        variants = p.createTypedArrayList(ProductVariant.CREATOR);
        taxRate = p.readDouble();
        categoryName = p.readString();
        selectedVariantImgUrl = p.readString();
        selectedVariantId = p.readString();
        selectedOptionsIds = p.createStringArrayList();
        selectedOptionsValues = p.createStringArrayList();
        quantity = p.readInt();
        isGift = p.readByte() != 0;
        giftId = p.readLong();
        giftFromAmount = p.readDouble();
    }

    /**
     * Used by Parcel readers such as createTypedArrayList to rebuild Product instances.
     */
    public static final Creator<Product> CREATOR = new Creator<Product>() {
        @Override
        public Product createFromParcel(Parcel in) {
            return new Product(in);
        }

        @Override
        public Product[] newArray(int size) {
            return new Product[size];
        }
    };
}
