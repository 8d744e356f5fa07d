/*
 * Models a product listing for a category or brand: display names, the lowest and highest price,
 * facet lists of id and count pairs for categories and brands, a total product count and the
 * products themselves. Gson fills it from the annotated keys. getProducts and setProductCategories
 * replace a null list with an empty one, while brands and the facet list as read from JSON can
 * stay null. The Parcel format reuses the FacetCount and Product CREATORs and is read back in the
 * order it is written.
 */
package app.catalog.model2;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Products with price range and facet counts for a category or brand
 */
public class SearchResult implements Parcelable, Serializable {

    @SerializedName("categoryname")
    private String categoryName;

    @SerializedName("brandname")
    private String brandName;

    @SerializedName("minprice")
    private double minPrice;

    @SerializedName("maxprice")
    private double maxPrice;

    @SerializedName("productcategories")
    private ArrayList<FacetCount> productCategories;

    private ArrayList<FacetCount> brands;

    /**
     * The count as reported by the source; nothing here computes it from the size of products.
     */
    @SerializedName("numberofproducts")
    private int numberOfProducts;

    private ArrayList<Product> products;

    public String getCategoryName() {
        return categoryName;
    }

    public String getBrandName() {
        return brandName;
    }

    public double getMinPrice() {
        return minPrice;
    }

    public double getMaxPrice() {
        return maxPrice;
    }

    public ArrayList<FacetCount> getProductCategories() {
        return productCategories;
    }

    public ArrayList<FacetCount> getBrands() {
        return brands;
    }

    public int getNumberOfProducts() {
        return numberOfProducts;
    }

    public ArrayList<Product> getProducts() {
        // Replaces a null list with an empty one and stores it, so callers can iterate or add
        // without a null check, and later calls return that same list.
        if (products == null) {
            products = new ArrayList<>();
        }
        return products;
    }


    public void setProductCategories(ArrayList<FacetCount> productCategories) {
        // Null is stored as a new empty list, so getProductCategories cannot return null after
        // this setter has run; a non-null list is kept by reference.
        this.productCategories = productCategories == null ?
                new ArrayList<>() : productCategories;
    }

    // ===========================================================================
    // Model
    // ===========================================================================

    public static class FacetCount implements Parcelable, Serializable {

        /**
         * Each facet pairs an id with its count.
         */
        private long id;

        private int count;

        public long getId() {
            return id;
        }

        public int getCount() {
            return count;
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
            dest.writeLong(this.id);
            dest.writeInt(this.count);
        }

        public FacetCount(Parcel in) {
            this.id = in.readLong();
            this.count = in.readInt();
        }

        public static final Parcelable.Creator<FacetCount> CREATOR = new Parcelable.Creator<FacetCount>() {
            @Override
            public FacetCount createFromParcel(Parcel source) {
                return new FacetCount(source);
            }

            @Override
            public FacetCount[] newArray(int size) {
                return new FacetCount[size];
            }
        };
    }

    // ===========================================================================
    // Parcelable
    // ===========================================================================


    public SearchResult() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the names, the prices, both facet lists, the count and then the products, the order
     * the Parcel constructor reads; a list written as null comes back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.categoryName);
        dest.writeString(this.brandName);
        dest.writeDouble(this.minPrice);
        dest.writeDouble(this.maxPrice);
        dest.writeTypedList(this.productCategories);
        dest.writeTypedList(this.brands);
        dest.writeInt(this.numberOfProducts);
        dest.writeTypedList(this.products);
    }

    public SearchResult(Parcel in) {
        this.categoryName = in.readString();
        this.brandName = in.readString();
        this.minPrice = in.readDouble();
        this.maxPrice = in.readDouble();
        this.productCategories = in.createTypedArrayList(FacetCount.CREATOR);
        this.brands = in.createTypedArrayList(FacetCount.CREATOR);
        this.numberOfProducts = in.readInt();
        // If null was written, products is null again, and getProducts will replace it with an
        // empty list.
        this.products = in.createTypedArrayList(Product.CREATOR);
    }

    public static final Parcelable.Creator<SearchResult> CREATOR = new Parcelable.Creator<SearchResult>() {
        @Override
        public SearchResult createFromParcel(Parcel source) {
            return new SearchResult(source);
        }

        @Override
        public SearchResult[] newArray(int size) {
            return new SearchResult[size];
        }
    };
}
