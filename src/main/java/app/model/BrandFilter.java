package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashSet;

/**
 * Filter group or filter value of the regular (product filter value) and brand filters. A group
 * holds its values in subFilters; a value holds the ids of the products it matches. Equality is
 * inherited from Filter, so only the id counts.
 */
public class BrandFilter extends Filter implements Parcelable, Serializable {
    private ArrayList<BrandFilter> subFilters;
    private LinkedHashSet<Long> filteredProductsIds;
    private boolean isSelected;

    public BrandFilter(final FilterType filterType, final long id, final String name) {
        this(filterType, id, name, new ArrayList<BrandFilter>(), null);
    }

    /**
     * Stores the given list and set without copying them; both may be null.
     */
    public BrandFilter(final FilterType filterType, final long id, final String name, final ArrayList<BrandFilter> subFilters, final LinkedHashSet<Long> filteredProductsIds) {
        super(filterType, id, name);
        this.subFilters = subFilters;
        this.filteredProductsIds = filteredProductsIds;
        this.isSelected = false;
    }

    public ArrayList<BrandFilter> getSubFilters() {
        // A value has no children; callers iterate the result, so never hand back null.
        if (subFilters == null) {
            subFilters = new ArrayList<>();
        }
        return subFilters;
    }

    public void setSubFilters(ArrayList<BrandFilter> subFilters) {
        this.subFilters = subFilters;
    }

    public LinkedHashSet<Long> getFilteredProductsIds() {
        return filteredProductsIds;
    }

    public int getNumberOfFilteredProducts() {
        return filteredProductsIds == null ? 0 : filteredProductsIds.size();
    }

    /**
     * The number of distinct products that any of the sub filters matches.
     */
    public int getTotalNumberOfFilteredProducts() {
        LinkedHashSet<Long> productIds = new LinkedHashSet<>();
        for (BrandFilter subFilter : getSubFilters()) {
            if (subFilter.getFilteredProductsIds() != null) {
                productIds.addAll(subFilter.getFilteredProductsIds());
            }
        }
        return productIds.size();
    }

    public boolean hasSelectedSubfilters() {
        for (BrandFilter subFilter : getSubFilters()) {
            if (subFilter.isSelected()) {
                return true;
            }
        }
        return false;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Superclass fields first, then children, the product ids (-1 for null) and isSelected.
        // The Parcel constructor reads in this order.
        super.writeToParcel(dest, flags);
        dest.writeTypedList(this.subFilters);
        if (filteredProductsIds == null) {
            dest.writeInt(-1);
        } else {
            dest.writeInt(filteredProductsIds.size());
            for (Long productId : filteredProductsIds) {
                dest.writeLong(productId);
            }
        }
        dest.writeByte((byte) (isSelected ? 1 : 0));
    }

    public BrandFilter(Parcel in) {
        super(in);
        this.subFilters = in.createTypedArrayList(BrandFilter.CREATOR);
        int productCount = in.readInt();
        if (productCount >= 0) {
            this.filteredProductsIds = new LinkedHashSet<>();
            for (int i = 0; i < productCount; i++) {
                this.filteredProductsIds.add(in.readLong());
            }
        }
        this.isSelected = in.readByte() != 0;
    }

    public static final Creator<BrandFilter> CREATOR = new Creator<BrandFilter>() {
        @Override
        public BrandFilter createFromParcel(Parcel source) {
            return new BrandFilter(source);
        }

        @Override
        public BrandFilter[] newArray(int size) {
            return new BrandFilter[size];
        }
    };
}
