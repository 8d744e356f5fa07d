/*
 * Holds one shop product as read from JSON, where @SerializedName binds each field to its JSON
 * key, and lets it be passed between Android components as a Parcelable. The nested types
 * (delivery time frame, extra data, categories, images, options, ratings, specifications,
 * variants, related products) each pair a Parcel constructor with a writeToParcel that must read
 * and write the same fields in the same order. Prices come in incl/excl VAT pairs. The RespectVat
 * getters choose between them using the VAT mode from AppSettings, read on every call, so a change
 * to that setting changes later results. The description helpers join the short and long
 * descriptions and pass them through HtmlUtils before they are shown.
 */
package app.catalog.model2;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import app.config.model.AppConfig;
import app.shop.util.AppSettings;
import app.shop.util.HtmlUtils;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * Implements both Parcelable and Serializable, so every nested type it holds must do the same for
 * either mechanism to work.
 */
public class Product2 implements Parcelable, Serializable {
    public static final int DESCRIPTION_MAX_LOADING_TIME_MS = 1500;
    public static final int SHORT_DESCRIPTION_LIMIT = 300;
    private long id;
    private String name;
    @SerializedName("fulltitle") private String fullTitle;
    @SerializedName("brandid") private long brandId;
    private String brand;
    @SerializedName("websiteurl") private String websiteUrl;
    /**
     * The price fields and the other prices below are stored as given and never converted here;
     * the RespectVat getters only choose between the stored values.
     */
    private double price; // incl VAT
    @SerializedName("price_ex") private double priceEx; // excl VAT
    @SerializedName("originalprice") private double originalPrice; // incl VAT
    @SerializedName("originalprice_ex") private double originalPriceEx; // excl VAT
    @SerializedName("many_prices") private boolean manyPrices;
    /**
     * Compared as a fraction by isSale when a non-zero threshold is given: a threshold of 20 means
     * this value must be at least 0.2.
     */
    @SerializedName("discountpercentage") private double discountPercentage;
    /**
     * List fields may be null when the JSON omitted them or when a null list was parceled, so
     * callers should check before iterating.
     */
    private ArrayList<ProductImage> images;
    @SerializedName("shortdescription") private String shortDescription;
    private String description;
    @SerializedName("productcategories") private ArrayList<ProductCategory> productCategories;
    @SerializedName("deliverytimeframe") private DeliveryTimeFrame deliveryTimeFrame;
    @SerializedName("ratings") private ProductRating rating;
    private ArrayList<RelatedProduct> recommendations;
    @SerializedName("extradata") private ExtraData extraData;
    private ArrayList<ProductOption> options;
    private ArrayList<ProductVariant> variants;
    private ArrayList<ProductSpecification> specifications;

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding, removing or reordering
     * a field in one place without the other shifts every later read.
     */
    public Product2(Parcel in) {
        this.id = in.readLong();
        this.name = in.readString();
        this.fullTitle = in.readString();
        this.brandId = in.readLong();
        this.brand = in.readString();
        this.websiteUrl = in.readString();
        this.price = in.readDouble();
        this.priceEx = in.readDouble();
        this.originalPrice = in.readDouble();
        this.originalPriceEx = in.readDouble();
        // The boolean travels as one byte (1 or 0), matching writeByte in writeToParcel.
        this.manyPrices = in.readByte() != 0;
        this.discountPercentage = in.readDouble();
        // createTypedArrayList returns null when a null list was written, so a missing list stays
        // null instead of becoming empty.
        this.images = in.createTypedArrayList(ProductImage.CREATOR);
        this.shortDescription = in.readString();
        this.description = in.readString();
        this.productCategories = in.createTypedArrayList(ProductCategory.CREATOR);
        // Single nested objects are read with their own class loader so their CREATOR can be
        // found; a null written by writeParcelable reads back as null.
        this.deliveryTimeFrame = in.readParcelable(DeliveryTimeFrame.class.getClassLoader());
        this.rating = in.readParcelable(ProductRating.class.getClassLoader());
        this.recommendations = in.createTypedArrayList(RelatedProduct.CREATOR);
        this.extraData = in.readParcelable(ExtraData.class.getClassLoader());
        this.options = in.createTypedArrayList(ProductOption.CREATOR);
        this.variants = in.createTypedArrayList(ProductVariant.CREATOR);
        this.specifications = in.createTypedArrayList(ProductSpecification.CREATOR);
    }

    /**
     * Android uses this to rebuild products from a Parcel, for example from Intent extras or saved
     * state.
     */
    public static final Creator<Product2> CREATOR = new Creator<Product2>() {
        @Override
        public Product2 createFromParcel(Parcel in) {
            return new Product2(in);
        }

        @Override
        public Product2[] newArray(int size) {
            return new Product2[size];
        }
    };

    /**
     * A product with no rating data reports 0 rather than throwing, the same as one with an
     * average of zero.
     */
    public float getAverageRating() {
        return rating == null ? 0 : rating.getAverageRating();
    }

    public String getBrand() {
        return brand;
    }

    public long getBrandId() {
        return brandId;
    }

    public DeliveryTimeFrame getDeliveryTimeFrame() {
        return deliveryTimeFrame;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Builds the display HTML from the short description (only when includeShortDescription is
     * set) and the long description, trimming each and joining them with a newline. A textLimit of
     * 0 means no limit. textLimit must not be negative, because a negative limit fails the length
     * test and substring then throws.
     */
    public String getDescriptionFormatted(Context context, int textLimit, boolean includeShortDescription) {
        // With both parts null the result is empty, even when includeShortDescription is false.
        if (shortDescription == null && description == null) {
            return "";
        }

        String fullDescription = "";

        // The short description is skipped when it is not requested, so a null long description
        // can still give an empty string here.
        if (includeShortDescription && shortDescription != null) {
            fullDescription += shortDescription.trim();
        }
        if (description != null) {
            // The newline separator is added only when something came before, so a product with
            // only a long description does not start with a blank line.
            fullDescription += (fullDescription.isEmpty() ? description.trim() : "\n" + description.trim());
        }

        // The limit is checked against the plain-text length from htmlToText, not the raw HTML
        // length. For example, a limit of 300 with 120 characters of text returns the whole
        // description untrimmed.
        if (textLimit == 0 || textLimit > HtmlUtils.htmlToText(fullDescription).length()) {
            // Untrimmed path: wrap for display, strip inline styles, then strip formatting tags,
            // and finally turn every "--SPLIT--" marker into a newline.
            return HtmlUtils.stripFormattingTags(HtmlUtils.stripInlineStyles(HtmlUtils.wrapHtmlForDisplay(context, fullDescription))).replace("--SPLIT--", "\n");
        }

        // Trimmed path: the cut is made on the raw combined string, not on the plain text, and an
        // ellipsis is added before wrapping. With a limit of 50, characters 0 to 49 are kept and
        // then "…" follows.
        String descriptionFormatted = HtmlUtils.stripInlineStyles(HtmlUtils.wrapHtmlForDisplay(context, fullDescription.substring(0, textLimit) + "…"));
        descriptionFormatted = HtmlUtils.stripFormattingTags(descriptionFormatted);
        // Same final marker replacement as the untrimmed path, so both paths give the caller the
        // same newline handling.
        return descriptionFormatted.replace("--SPLIT--", "\n");
    }

    /**
     * Counts plain-text characters after htmlToText. Unlike getDescriptionFormatted it adds no
     * newline between the parts, so the count can be one less than the text that is shown when
     * both parts exist.
     */
    public int getDescriptionLength(boolean withShortDescription) {
        String descriptionFull = "";

        if (withShortDescription && shortDescription != null) {
            descriptionFull += HtmlUtils.htmlToText(shortDescription.trim());
        }
        if (description != null) {
            // Without a long description the result is the length of the short description alone,
            // or 0 when that is also excluded or null.
            descriptionFull += HtmlUtils.htmlToText(description.trim());
        }

        return descriptionFull.length();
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

    public ArrayList<ProductImage> getImages() {
        return images;
    }

    public String getName() {
        return name;
    }

    /**
     * Gives 0 when there is no rating object, so a missing block and "no reviews yet" look the
     * same to callers.
     */
    public int getNumberOfReviews() {
        return rating == null ? 0 : rating.getNumberOfRatings();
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
     * Gives the original price in the active VAT mode. AppSettings.getVat2() is read up to twice,
     * once per comparison.
     */
    public double getOriginalPriceRespectVat() {
        if (AppSettings.getVat2() == AppConfig.GeneralSettings.VatMode.INCL_VAT) {
            return getOriginalPriceInclVat();
        }
        if (AppSettings.getVat2() == AppConfig.GeneralSettings.VatMode.EXCL_VAT) {
            return getOriginalPriceExclVat();
        }

        // -1 signals that the VAT mode matched neither INCL_VAT nor EXCL_VAT; callers have to
        // treat it as "no price" rather than as an amount.
        return -1;
    }

    public double getPriceExclVat() {
        return priceEx;
    }

    public double getPriceInclVat() {
        return price;
    }

    /**
     * Gives the current price in the active VAT mode, with the same -1 fallback as
     * getOriginalPriceRespectVat when the mode is neither option.
     */
    public double getPriceRespectVat() {
        if (AppSettings.getVat2() == AppConfig.GeneralSettings.VatMode.INCL_VAT) {
            return getPriceInclVat();
        }
        if (AppSettings.getVat2() == AppConfig.GeneralSettings.VatMode.EXCL_VAT) {
            return getPriceExclVat();
        }

        return -1;
    }

    public ArrayList<ProductCategory> getProductCategories() {
        return productCategories;
    }

    /**
     * Gives null for a null or empty category list. Otherwise it picks a category uniformly, so
     * repeated calls on the same product may return different categories.
     */
    public ProductCategory getRandomProductCategory() {
        if (productCategories == null || productCategories.isEmpty()) {
            return null;
        }

        // A new Random is made on every call. nextInt(size) gives 0 to size-1, so with 3
        // categories the index is 0, 1 or 2.
        Random rand = new Random();
        return productCategories.get(rand.nextInt(productCategories.size()));
    }

    public ArrayList<RelatedProduct> getRecommendations() {
        return recommendations;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public ArrayList<ProductSpecification> getSpecifications() {
        return specifications;
    }

    public ArrayList<ProductVariant> getVariants() {
        return variants;
    }

    public String getWebsiteUrl() {
        return websiteUrl;
    }

    public boolean isManyPrices() {
        return manyPrices;
    }

    /**
     * A threshold of 0 asks whether there is any discount at all. Any other threshold is a whole
     * percentage that is divided by 100 before comparing: isSale(20) with discountPercentage 0.25
     * gives true, and with 0.15 gives false.
     */
    public boolean isSale(double salePercentage) {
        if (salePercentage == 0) {
            // Strictly greater than 0, so a product with exactly zero discount is not on sale.
            return discountPercentage > salePercentage;
        }

        // Inclusive at the boundary: isSale(20) with discountPercentage exactly 0.2 gives true.
        return discountPercentage >= salePercentage / 100;
    }

    /**
     * Writes fields in the exact order the Parcel constructor reads them; the two must be changed
     * together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.name);
        dest.writeString(this.fullTitle);
        dest.writeLong(brandId);
        dest.writeString(brand);
        dest.writeString(websiteUrl);
        dest.writeDouble(this.price);
        dest.writeDouble(this.priceEx);
        dest.writeDouble(this.originalPrice);
        dest.writeDouble(this.originalPriceEx);
        // Booleans are written as a single byte because this Parcel code stores them as 1 or 0;
        // the constructor reads any non-zero value as true.
        dest.writeByte((byte) (manyPrices ? 1 : 0));
        dest.writeDouble(this.discountPercentage);
        dest.writeTypedList(this.images);
        dest.writeString(this.shortDescription);
        dest.writeString(this.description);
        dest.writeTypedList(this.productCategories);
        // The flags are passed on to nested parcelables so that write options such as
        // PARCELABLE_WRITE_RETURN_VALUE reach them too.
        dest.writeParcelable(this.deliveryTimeFrame, flags);
        dest.writeParcelable(this.rating, flags);
        dest.writeTypedList(this.recommendations);
        dest.writeParcelable(this.extraData, flags);
        dest.writeTypedList(this.options);
        dest.writeTypedList(this.variants);
        dest.writeTypedList(this.specifications);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Delivery time frame of the product, with the separate messages to show for in-stock and
     * out-of-stock cases. Its Parcel order is id, name, description, in-stock message,
     * out-of-stock message.
     */
    public static class DeliveryTimeFrame implements Parcelable, Serializable {
        private long id;
        private String name;
        private String description;
        @SerializedName("instockmessage") private String inStockMessage;
        @SerializedName("outofstockmessage") private String outOfStockMessage;

        /**
         * Reads back the five fields in the order writeToParcel writes them.
         */
        public DeliveryTimeFrame(Parcel in) {
            this.id = in.readLong();
            this.name = in.readString();
            this.description = in.readString();
            this.inStockMessage = in.readString();
            this.outOfStockMessage = in.readString();
        }

        public static final Creator<DeliveryTimeFrame> CREATOR = new Creator<DeliveryTimeFrame>() {
            @Override
            public DeliveryTimeFrame createFromParcel(Parcel in) {
                return new DeliveryTimeFrame(in);
            }

            @Override
            public DeliveryTimeFrame[] newArray(int size) {
                return new DeliveryTimeFrame[size];
            }
        };

        public String getDescription() {
            return description;
        }

        public long getId() {
            return id;
        }

        public String getInStockMessage() {
            return inStockMessage;
        }

        public String getName() {
            return name;
        }

        public String getOutOfStockMessage() {
            return outOfStockMessage;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(this.id);
            dest.writeString(this.name);
            dest.writeString(this.description);
            dest.writeString(this.inStockMessage);
            dest.writeString(this.outOfStockMessage);
        }

        @Override
        public int describeContents() {
            return 0;
        }
    }

    /**
     * Two free-form text slots taken from the JSON keys data01 and data02; this code gives them no
     * meaning and only stores and parcels them.
     */
    public static class ExtraData implements Parcelable, Serializable {
        @SerializedName("data01") private String data1;
        @SerializedName("data02") private String data2;

        public ExtraData(Parcel in) {
            this.data1 = in.readString();
            this.data2 = in.readString();
        }

        public static final Creator<ExtraData> CREATOR = new Creator<ExtraData>() {
            @Override
            public ExtraData createFromParcel(Parcel in) {
                return new ExtraData(in);
            }

            @Override
            public ExtraData[] newArray(int size) {
                return new ExtraData[size];
            }
        };

        public String getData1() {
            return data1;
        }

        public String getData2() {
            return data2;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.data1);
            dest.writeString(this.data2);
        }

        @Override
        public int describeContents() {
            return 0;
        }
    }

    /**
     * A category entry with id and name. getRandomProductCategory picks among these, and Gson
     * fills them from the productcategories list.
     */
    public static class ProductCategory implements Parcelable, Serializable {
        private long id;
        private String name;

        public ProductCategory(Parcel in) {
            this.id = in.readLong();
            this.name = in.readString();
        }

        public static final Creator<ProductCategory> CREATOR = new Creator<ProductCategory>() {
            @Override
            public ProductCategory createFromParcel(Parcel in) {
                return new ProductCategory(in);
            }

            @Override
            public ProductCategory[] newArray(int size) {
                return new ProductCategory[size];
            }
        };

        public long getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(this.id);
            dest.writeString(this.name);
        }

        @Override
        public int describeContents() {
            return 0;
        }
    }

    /**
     * Image URLs for one product image, a full-size one (img) and a small one (img_s); either may
     * be null if the JSON left it out.
     */
    public static class ProductImage implements Parcelable, Serializable {
        @SerializedName("img") private String imgUrl;
        @SerializedName("img_s") private String imgUrlSmall;

        public ProductImage(Parcel in) {
            this.imgUrl = in.readString();
            this.imgUrlSmall = in.readString();
        }

        public static final Creator<ProductImage> CREATOR = new Creator<ProductImage>() {
            @Override
            public ProductImage createFromParcel(Parcel in) {
                return new ProductImage(in);
            }

            @Override
            public ProductImage[] newArray(int size) {
                return new ProductImage[size];
            }
        };

        public String getImgUrl() {
            return imgUrl;
        }

        public String getImgUrlSmall() {
            return imgUrlSmall;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.imgUrl);
            dest.writeString(this.imgUrlSmall);
        }

        @Override
        public int describeContents() {
            return 0;
        }
    }

    /**
     * A selectable option (for example a size) with its list of values. Variant option ids in
     * ProductVariant are strings, matching the string ids used here.
     */
    public static class ProductOption implements Parcelable, Serializable {
        private String id;
        private String name;
        private ArrayList<OptionValue> values;

        /**
         * Option values are read as a typed list right after id and name, in the same order
         * writeToParcel writes them.
         */
        public ProductOption(Parcel in) {
            this.id = in.readString();
            this.name = in.readString();
            this.values = in.createTypedArrayList(OptionValue.CREATOR);
        }

        public static final Creator<ProductOption> CREATOR = new Creator<ProductOption>() {
            @Override
            public ProductOption createFromParcel(Parcel in) {
                return new ProductOption(in);
            }

            @Override
            public ProductOption[] newArray(int size) {
                return new ProductOption[size];
            }
        };

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public ArrayList<OptionValue> getValues() {
            return values;
        }

        /**
         * One choice within an option. getId trims its result but the stored id is parceled
         * untrimmed, so the trimming happens again on every read.
         */
        public static class OptionValue implements Parcelable, Serializable {
            private String id;
            private String name;

            public OptionValue(Parcel in) {
                this.id = in.readString();
                this.name = in.readString();
            }

            public static final Creator<OptionValue> CREATOR = new Creator<OptionValue>() {
                @Override
                public OptionValue createFromParcel(Parcel in) {
                    return new OptionValue(in);
                }

                @Override
                public OptionValue[] newArray(int size) {
                    return new OptionValue[size];
                }
            };

            // Returns an empty string when id is null, otherwise the trimmed id.
            public String getId() {
                if (id == null) {
                    return "";
                }
                return id.trim();
            }

            public String getName() {
                return name;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(this.id);
                dest.writeString(this.name);
            }

            @Override
            public int describeContents() {
                return 0;
            }
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.id);
            dest.writeString(this.name);
            dest.writeTypedList(this.values);
        }

        @Override
        public int describeContents() {
            return 0;
        }
    }

    /**
     * Rating summary of a product. numberOfRatingsPerScore maps a score key to its count and can
     * be null. The other fields are primitives, so they default to 0 when absent from the JSON.
     */
    public static class ProductRating implements Parcelable, Serializable {
        @SerializedName("numberofratings") private int numberOfRatings;
        @SerializedName("numberofratingsperscore") private HashMap<String, Integer> numberOfRatingsPerScore;
        @SerializedName("averagerating") private float averageRating;

        /**
         * The map is preceded by a flag byte: 0 means null; 1 means a size followed by that many
         * key/count pairs.
         */
        public ProductRating(Parcel in) {
            this.numberOfRatings = in.readInt();
            // This branch must match the flag written in writeToParcel, or the size and entries
            // would be read as the average rating and the rest of the stream would shift.
            if (in.readByte() != 0) {
                this.numberOfRatingsPerScore = new HashMap<>();
                int length = in.readInt();
                for (int i = 0; i < length; i++) {
                    // Duplicate keys cannot occur, because the map being written could not hold
                    // them. Entry order does not matter, because the pairs are put back into a
                    // HashMap.
                    this.numberOfRatingsPerScore.put(in.readString(), in.readInt());
                }
            } else {
                this.numberOfRatingsPerScore = null;
            }
            // The average is read last, after the map, because writeToParcel writes it after the
            // map block.
            this.averageRating = in.readFloat();
        }

        public static final Creator<ProductRating> CREATOR = new Creator<ProductRating>() {
            @Override
            public ProductRating createFromParcel(Parcel in) {
                return new ProductRating(in);
            }

            @Override
            public ProductRating[] newArray(int size) {
                return new ProductRating[size];
            }
        };

        public float getAverageRating() {
            return averageRating;
        }

        public int getNumberOfRatings() {
            return numberOfRatings;
        }

        public Map<String, Integer> getNumberOfRatingsPerScore() {
            return numberOfRatingsPerScore;
        }

        /**
         * Writes the count, then the null flag, then the map, then the average, which is the
         * layout the Parcel constructor expects.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.numberOfRatings);
            if (this.numberOfRatingsPerScore != null) {
                dest.writeByte((byte) 1);
                dest.writeInt(this.numberOfRatingsPerScore.size());
                // A null Integer value here would fail on unboxing in writeInt, so every map value
                // has to be non-null for parceling to work.
                for (Map.Entry<String, Integer> numberOfRatingsPerScoreItem : numberOfRatingsPerScore.entrySet()) {
                    dest.writeString(numberOfRatingsPerScoreItem.getKey());
                    dest.writeInt(numberOfRatingsPerScoreItem.getValue());
                }
            } else {
                dest.writeByte((byte) 0);
            }
            dest.writeFloat(this.averageRating);
        }

        @Override
        public int describeContents() {
            return 0;
        }
    }

    /**
     * One name/value row of a product's specification table, both kept as text.
     */
    public static class ProductSpecification implements Parcelable, Serializable {
        private String name;
        private String value;

        public ProductSpecification(Parcel in) {
            this.name = in.readString();
            this.value = in.readString();
        }

        public static final Creator<ProductSpecification> CREATOR = new Creator<ProductSpecification>() {
            @Override
            public ProductSpecification createFromParcel(Parcel in) {
                return new ProductSpecification(in);
            }

            @Override
            public ProductSpecification[] newArray(int size) {
                return new ProductSpecification[size];
            }
        };

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.name);
            dest.writeString(this.value);
        }

        @Override
        public int describeContents() {
            return 0;
        }
    }

    /**
     * A purchasable variant. optionIds lists the option values that make it up, and it carries its
     * own prices, tax rate, stock, flags, barcode and image. Its price getters follow the same VAT
     * rules as Product2.
     */
    public static class ProductVariant implements Parcelable, Serializable {
        private String id;
        /**
         * Parceled with writeStringList and createStringArrayList; a null list is written and read
         * back as null.
         */
        @SerializedName("optionids") private ArrayList<String> optionIds;
        private double price; // incl VAT
        @SerializedName("price_ex") private double priceEx; // excl VAT
        @SerializedName("originalprice") private double originalPrice; // incl VAT
        @SerializedName("originalprice_ex") private double originalPriceEx; // excl VAT
        @SerializedName("taxrate") private double taxRate;
        /**
         * Stored as given, which may be negative. Only getInStock clamps it, and writeToParcel
         * keeps the raw value.
         */
        @SerializedName("instock") private int inStock;
        @SerializedName("isbackorder") private boolean isBackorder;
        @SerializedName("isdefault") private boolean isDefault;
        private String ean;
        private VariantImage image;

        /**
         * The three image URLs of the variant, taken from the JSON keys img, img_t and img_s and
         * parceled in that order.
         */
        public static class VariantImage implements Parcelable, Serializable {
            @SerializedName("img") private String img;
            @SerializedName("img_t") private String imgT;
            @SerializedName("img_s") private String imgS;

            public static final Creator<VariantImage> CREATOR = new Creator<VariantImage>() {
                @Override
                public VariantImage createFromParcel(Parcel in) {
                    return new VariantImage(in);
                }

                @Override
                public VariantImage[] newArray(int size) {
                    return new VariantImage[size];
                }
            };

            /**
             * Reads img, imgT and imgS in the same order writeToParcel writes them.
             */
            public VariantImage(Parcel in) {
                this.img = in.readString();
                this.imgT = in.readString();
                this.imgS = in.readString();
            }

            public String getImg() {
                return img;
            }

            public String getImgS() {
                return imgS;
            }

            public String getImgT() {
                return imgT;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(this.img);
                dest.writeString(this.imgT);
                dest.writeString(this.imgS);
            }

            @Override
            public int describeContents() {
                return 0;
            }
        }

        /**
         * The field order here must match writeToParcel exactly. The two booleans come one byte
         * each, and the image is last.
         */
        public ProductVariant(Parcel in) {
            this.id = in.readString();
            this.optionIds = in.createStringArrayList();
            this.price = in.readDouble();
            this.priceEx = in.readDouble();
            this.originalPrice = in.readDouble();
            this.originalPriceEx = in.readDouble();
            this.taxRate = in.readDouble();
            this.inStock = in.readInt();
            this.isBackorder = in.readByte() != 0;
            // Any non-zero byte counts as true; writeToParcel only ever writes 1 or 0.
            this.isDefault = in.readByte() != 0;
            this.ean = in.readString();
            // The image may be absent, in which case writeParcelable wrote a null marker and this
            // reads back null.
            this.image = in.readParcelable(VariantImage.class.getClassLoader());
        }

        public static final Creator<ProductVariant> CREATOR = new Creator<ProductVariant>() {
            @Override
            public ProductVariant createFromParcel(Parcel in) {
                return new ProductVariant(in);
            }

            @Override
            public ProductVariant[] newArray(int size) {
                return new ProductVariant[size];
            }
        };

        public String getEan() {
            return ean;
        }

        public String getId() {
            return id;
        }

        public VariantImage getImage() {
            return image;
        }

        /**
         * Negative stock values are reported as 0, so -3 becomes 0 and 5 stays 5; callers never
         * see a negative count.
         */
        public int getInStock() {
            return inStock < 0 ? 0 : inStock;
        }

        public ArrayList<String> getOptionIds() {
            return optionIds;
        }

        public double getOriginalPriceExclVat() {
            return originalPriceEx;
        }

        public double getOriginalPriceInclVat() {
            return originalPrice;
        }

        /**
         * Same VAT-mode choice as Product2: incl, excl, or -1 when the mode is neither.
         */
        public double getOriginalPriceRespectVat() {
            if (AppSettings.getVat2() == AppConfig.GeneralSettings.VatMode.INCL_VAT) {
                return getOriginalPriceInclVat();
            }
            if (AppSettings.getVat2() == AppConfig.GeneralSettings.VatMode.EXCL_VAT) {
                return getOriginalPriceExclVat();
            }

            return -1;
        }

        public double getPriceExclVat() {
            return priceEx;
        }

        public double getPriceInclVat() {
            return price;
        }

        /**
         * Current variant price in the active VAT mode, or -1 when the mode matches neither known
         * value.
         */
        public double getPriceRespectVat() {
            if (AppSettings.getVat2() == AppConfig.GeneralSettings.VatMode.INCL_VAT) {
                return getPriceInclVat();
            }
            if (AppSettings.getVat2() == AppConfig.GeneralSettings.VatMode.EXCL_VAT) {
                return getPriceExclVat();
            }

            return -1;
        }

        public double getTaxRate() {
            return taxRate;
        }

        public boolean isBackorder() {
            return isBackorder;
        }

        public boolean isDefault() {
            return isDefault;
        }

        /**
         * Writes the variant in the order its Parcel constructor reads: id, option ids, four
         * prices, tax rate, stock, two flag bytes, EAN, image.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.id);
            dest.writeStringList(this.optionIds);
            dest.writeDouble(this.price);
            dest.writeDouble(this.priceEx);
            dest.writeDouble(this.originalPrice);
            dest.writeDouble(this.originalPriceEx);
            dest.writeDouble(this.taxRate);
            dest.writeInt(this.inStock);
            dest.writeByte((byte) (isBackorder ? 1 : 0));
            dest.writeByte((byte) (isDefault ? 1 : 0));
            dest.writeString(this.ean);
            dest.writeParcelable(this.image, flags);
        }

        @Override
        public int describeContents() {
            return 0;
        }
    }

    /**
     * A lighter product summary used in the recommendations list. It has the same price, VAT and
     * sale rules as Product2, plus a category name and two image URLs, but no descriptions,
     * variants or options.
     */
    public static class RelatedProduct implements Parcelable, Serializable {
        private long id;
        private String name;
        @SerializedName("fulltitle") private String fullTitle;
        @SerializedName("brandid") private long brandId;
        private String brand;
        @SerializedName("category_name") private String categoryName;
        @SerializedName("img") private String imgUrl;
        @SerializedName("img_s") private String imgUrlSmall;
        private double price; // incl VAT
        @SerializedName("price_ex") private double priceEx; // excl VAT
        @SerializedName("originalprice") private double originalPrice; // incl VAT
        @SerializedName("originalprice_ex") private double originalPriceEx; // excl VAT
        @SerializedName("many_prices") private boolean manyPrices;
        @SerializedName("discountpercentage") private double discountPercentage;

        /**
         * Lets code build a related product directly from values. Each argument goes straight to
         * the field of the same name, with no checks.
         */
        public RelatedProduct(long id, String name, String fullTitle, long brandId, String brand, String categoryName, String imgUrl, String imgUrlSmall, double price, double priceEx, double originalPrice, double originalPriceEx, boolean manyPrices, double discountPercentage) {
            this.id = id;
            this.name = name;
            this.fullTitle = fullTitle;
            this.brandId = brandId;
            this.brand = brand;
            this.categoryName = categoryName;
            this.imgUrl = imgUrl;
            this.imgUrlSmall = imgUrlSmall;
            this.price = price;
            this.priceEx = priceEx;
            this.originalPrice = originalPrice;
            this.originalPriceEx = originalPriceEx;
            this.manyPrices = manyPrices;
            this.discountPercentage = discountPercentage;
        }

        /**
         * Reads fields in the same order writeToParcel writes them. The field set differs from
         * Product2's, so the two Parcel formats cannot be swapped.
         */
        public RelatedProduct(Parcel in) {
            this.id = in.readLong();
            this.name = in.readString();
            this.fullTitle = in.readString();
            this.brandId = in.readLong();
            this.brand = in.readString();
            this.categoryName = in.readString();
            this.imgUrl = in.readString();
            this.imgUrlSmall = in.readString();
            this.price = in.readDouble();
            this.priceEx = in.readDouble();
            this.originalPrice = in.readDouble();
            this.originalPriceEx = in.readDouble();
            this.manyPrices = in.readByte() != 0;
            this.discountPercentage = in.readDouble();
        }

        public static final Creator<RelatedProduct> CREATOR = new Creator<RelatedProduct>() {
            @Override
            public RelatedProduct createFromParcel(Parcel in) {
                return new RelatedProduct(in);
            }

            @Override
            public RelatedProduct[] newArray(int size) {
                return new RelatedProduct[size];
            }
        };

        public String getBrand() {
            return brand;
        }

        public long getBrandId() {
            return brandId;
        }

        public String getCategoryName() {
            return categoryName;
        }

        public double getDiscountPercentage() {
            return discountPercentage;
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

        public double getOriginalPriceExclVat() {
            return originalPriceEx;
        }

        public double getOriginalPriceInclVat() {
            return originalPrice;
        }

        /**
         * Original price in the active VAT mode, or -1 when the mode is neither INCL_VAT nor
         * EXCL_VAT.
         */
        public double getOriginalPriceRespectVat() {
            if (AppSettings.getVat2() == AppConfig.GeneralSettings.VatMode.INCL_VAT) {
                return getOriginalPriceInclVat();
            }
            if (AppSettings.getVat2() == AppConfig.GeneralSettings.VatMode.EXCL_VAT) {
                return getOriginalPriceExclVat();
            }

            return -1;
        }

        public double getPriceExclVat() {
            return priceEx;
        }

        public double getPriceInclVat() {
            return price;
        }

        /**
         * Current price in the active VAT mode, with the same -1 fallback.
         */
        public double getPriceRespectVat() {
            if (AppSettings.getVat2() == AppConfig.GeneralSettings.VatMode.INCL_VAT) {
                return getPriceInclVat();
            }
            if (AppSettings.getVat2() == AppConfig.GeneralSettings.VatMode.EXCL_VAT) {
                return getPriceExclVat();
            }

            return -1;
        }

        public boolean isManyPrices() {
            return manyPrices;
        }

        /**
         * Same rule as Product2.isSale: 0 means any positive discount, otherwise the whole-number
         * threshold is divided by 100, so isSale(10) needs discountPercentage of at least 0.1.
         */
        public boolean isSale(double salePercentage) {
            if (salePercentage == 0) {
                return discountPercentage > salePercentage;
            }

            return discountPercentage >= salePercentage / 100;
        }

        /**
         * Writes the fourteen fields in the order the Parcel constructor reads them, with
         * manyPrices written as a 1 or 0 byte.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(this.id);
            dest.writeString(this.name);
            dest.writeString(this.fullTitle);
            dest.writeLong(this.brandId);
            dest.writeString(this.brand);
            dest.writeString(this.categoryName);
            dest.writeString(this.imgUrl);
            dest.writeString(this.imgUrlSmall);
            dest.writeDouble(this.price);
            dest.writeDouble(this.priceEx);
            dest.writeDouble(this.originalPrice);
            dest.writeDouble(this.originalPriceEx);
            dest.writeByte((byte) (manyPrices ? 1 : 0));
            dest.writeDouble(this.discountPercentage);
        }

        @Override
        public int describeContents() {
            return 0;
        }
    }
}
