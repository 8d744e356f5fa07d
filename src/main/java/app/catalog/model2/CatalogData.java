/*
 * Holds a catalog snapshot: a flat list of product summaries that refer to categories and filter
 * values by id, next to a tree of categories whose nodes hold nested subcategory lists. Gson fills
 * the fields from the JSON keys named by SerializedName, or from the field name where none is
 * given. Every class here is Parcelable, and each writeToParcel writes its fields in exactly the
 * order its Parcel constructor reads them. CatalogData's own Parcel path uses the nested CREATORs,
 * so the nested formats must stay in step. A category can be deep-copied with clone or
 * shallow-copied with its copy constructors.
 */
package app.catalog.model2;

import android.os.Parcel;
import android.os.Parcelable;

import app.network.CartFilter;

import com.google.gson.annotations.SerializedName;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Products catalog data with product summaries and categories
 */
public class CatalogData implements Parcelable, Serializable {

    /**
     * Read from the "productsdata" key and stays null when the JSON lacks it.
     */
    @SerializedName("productsdata")
    private ArrayList<ProductSummary> productsData;
    private ArrayList<Category> categories;

    public CatalogData() {
    }

    /**
     * Returns the stored list itself, not a copy, so a caller that edits it changes this catalog;
     * getProductsData behaves the same way.
     */
    public ArrayList<Category> getCategories() {
        return categories;
    }

    public ArrayList<ProductSummary> getProductsData() {
        return productsData;
    }

    public static class ProductSummary implements Parcelable, Serializable {

        private long id;

        @SerializedName("price")
        private double price;

        /**
         * Category ids from the "pc" key; a null array is written by writeLongArray as a null
         * marker and comes back null from createLongArray.
         */
        @SerializedName("pc")
        private long[] productCategoriesIds;

        @SerializedName("pfv")
        private long[] productFilterValuesIds;

        private long hits;

        public long getId() {
            return id;
        }

        public double getPrice() {
            return price;
        }

        public long[] getProductCategoriesIds() {
            return productCategoriesIds;
        }

        public long[] getProductFilterValuesIds() {
            return productFilterValuesIds;
        }

        public long getHits() {
            return hits;
        }

        // ===============================================================
        // Parcelable
        // ===============================================================


        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Wire order is id, price, the two id arrays, then hits; the Parcel constructor must read
         * in this sequence, or later values land in the wrong fields.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(this.id);
            dest.writeDouble(this.price);
            dest.writeLongArray(this.productCategoriesIds);
            dest.writeLongArray(this.productFilterValuesIds);
            dest.writeLong(this.hits);
        }

        public ProductSummary(Parcel in) {
            this.id = in.readLong();
            this.price = in.readDouble();
            productCategoriesIds = in.createLongArray();
            productFilterValuesIds = in.createLongArray();
            this.hits = in.readLong();
        }
        public static final Parcelable.Creator<ProductSummary> CREATOR = new Parcelable.Creator<ProductSummary>() {
            @Override
            public ProductSummary createFromParcel(Parcel source) {
                return new ProductSummary(source);
            }

            @Override
            public ProductSummary[] newArray(int size) {
                return new ProductSummary[size];
            }
        };
    }

    /**
     * Node of the category tree; it carries display fields, a sorting key that getSortingType can
     * resolve to a CartFilter, and a rootLevel that the two-argument copy constructor can
     * override.
     */
    public static class Category implements Parcelable, Serializable, Cloneable {
        private long id;
        private String name;

        @SerializedName("displaytype")
        private String displayType;

        private String sorting;

        @SerializedName("img")
        private String imgUrl;

        @SerializedName("img_s")
        private String imgUrlSmall;

        private String url;

        @SerializedName("subcategories")
        private ArrayList<Category> subCategories;

        /**
         * Has no SerializedName, so Gson can only fill it from a "rootLevel" key; otherwise it
         * stays 0 unless set by the two-argument constructor.
         */
        private int rootLevel;

        public long getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getDisplayType() {
            return displayType;
        }

        public String getSorting() {
            return sorting;
        }

        /**
         * A null or blank sorting gives null; otherwise the trimmed text is compared
         * case-insensitively with each filter's sortKey in declaration order, and the first match
         * wins. For example, " Price " would match a filter whose sortKey is "price", while text
         * that matches no key also yields null.
         */
        public CartFilter getSortingType() {
            if (sorting == null || sorting.trim().isEmpty()) {
                return null;
            }
            for (CartFilter filter : CartFilter.values()) {
                if (sorting.trim().equalsIgnoreCase(filter.sortKey)) {
                    return filter;
                }
            }
            return null;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public String getImgUrlSmall() {
            return imgUrlSmall;
        }

        public String getUrl() {
            return url;
        }

        public ArrayList<Category> getSubCategories() {
            return subCategories;
        }

        public void setSubCategories(ArrayList<Category> subCategories) {
            this.subCategories = subCategories;
        }

        public int getRootLevel() {
            return rootLevel;
        }

        /**
         * Deep copy: super.clone copies every field shallowly, then the child list is rebuilt with
         * each child cloned recursively, so the copy's subtree can change without touching this
         * one. A null child list stays null. Because Category implements Cloneable, super.clone
         * does not throw here; if the catch ever ran, null would be returned.
         */
        @Override
        public Object clone() {
            Category category = null;
            try {
                category = (Category) super.clone();
                if (subCategories != null) {
                    // This local list shadows the field, so this.subCategories is the source list
                    // and subCategories is the copy.
                    ArrayList<Category> subCategories = new ArrayList<>(this.subCategories.size());
                    for (Category subCategory : this.subCategories) {
                        subCategories.add((Category) subCategory.clone());
                    }
                    category.setSubCategories(subCategories);
                }
            } catch (CloneNotSupportedException e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                e.printStackTrace();
            }
            return category;
        }

        // ===============================================================
        // Parcelable
        // ===============================================================

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes id, the six strings, the child list and then rootLevel, the same sequence the
         * Parcel constructor reads. writeTypedList calls each child's writeToParcel, so the whole
         * subtree is written in one call.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(this.id);
            dest.writeString(this.name);
            dest.writeString(this.displayType);
            dest.writeString(this.sorting);
            dest.writeString(this.imgUrl);
            dest.writeString(this.imgUrlSmall);
            dest.writeString(this.url);
            dest.writeTypedList(this.subCategories);
            dest.writeInt(rootLevel);
        }

        /**
         * Shallow copy: subCategories ends up as the same list object as the source's, so adding
         * or removing children through either category affects both; use clone when an independent
         * subtree is needed.
         */
        public Category(Category category) {
            this.id = category.getId();
            this.name = category.getName();
            this.displayType = category.getDisplayType();
            this.sorting = category.getSorting();
            this.imgUrl = category.getImgUrl();
            this.imgUrlSmall = category.getImgUrlSmall();
            this.url = category.getUrl();
            this.subCategories = category.getSubCategories();
            this.rootLevel = category.getRootLevel();
        }

        /**
         * Same shallow copy, except that rootLevel comes from the argument. For example, copying a
         * node whose rootLevel is 2 with 0 gives a copy that reports 0 but still shares the
         * source's children.
         */
        public Category(Category category, int rootLevel) {
            this.id = category.getId();
            this.name = category.getName();
            this.displayType = category.getDisplayType();
            this.sorting = category.getSorting();
            this.imgUrl = category.getImgUrl();
            this.imgUrlSmall = category.getImgUrlSmall();
            this.url = category.getUrl();
            this.subCategories = category.getSubCategories();
            this.rootLevel = rootLevel;
        }

        public Category(Parcel in) {
            this.id = in.readLong();
            this.name = in.readString();
            this.displayType = in.readString();
            this.sorting = in.readString();
            this.imgUrl = in.readString();
            this.imgUrlSmall = in.readString();
            this.url = in.readString();
            // Uses this class's own CREATOR, so nested levels are rebuilt recursively; a list
            // written as null comes back null.
            this.subCategories = in.createTypedArrayList(CREATOR);
            this.rootLevel = in.readInt();
        }

        public static final Parcelable.Creator<Category> CREATOR = new Parcelable.Creator<Category>() {
            @Override
            public Category createFromParcel(Parcel source) {
                return new Category(source);
            }

            @Override
            public Category[] newArray(int size) {
                return new Category[size];
            }
        };

        public enum CategoryContentType {
            PRODUCTS("products"),
            TEXTPAGE("textpage"),
            SUBCATEGORY("subcategories"),
            ;
            private String id;

            CategoryContentType(String id) {
                this.id = id;
            }

            public String getId() {
                return id;
            }
        }
    }

    // ===============================================================
    // Parcelable
    // ===============================================================

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Products first, then categories, matching the read order of the Parcel constructor below.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(productsData);
        dest.writeTypedList(categories);
    }

    public CatalogData(Parcel in) {
        productsData = in.createTypedArrayList(ProductSummary.CREATOR);
        categories = in.createTypedArrayList(Category.CREATOR);
    }

    public static final Parcelable.Creator<CatalogData> CREATOR = new Parcelable.Creator<CatalogData>() {
        @Override
        public CatalogData createFromParcel(Parcel source) {
            return new CatalogData(source);
        }

        @Override
        public CatalogData[] newArray(int size) {
            return new CatalogData[size];
        }
    };
}
