/*
 * A category in a tree of filters, where each node holds its child categories, a selected flag and
 * a rootLevel number, and the whole subtree is parcelled recursively through CREATOR. Identity,
 * equality and ordering come from Filter, so they depend only on the id and not on selection or
 * children.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

public class CategoryFilter extends Filter implements Parcelable, Serializable {
    public final static long ROOT_ID = -1001;

    private ArrayList<CategoryFilter> subCategories;
    private boolean isSelected;
    private int rootLevel;

    public CategoryFilter(final FilterType filterType, final long id, final String name, int rootLevel) {
        super(filterType, id, name);
        subCategories = new ArrayList<>();
        this.isSelected = false;
        this.rootLevel = rootLevel;
    }

    /**
     * Keeps the caller's list itself, so later adds through addSubFilter also change that list; a
     * null list is allowed and is created on the first add.
     */
    public CategoryFilter(final FilterType filterType, final long id, final String name, final ArrayList<CategoryFilter> subCategories, int rootLevel) {
        super(filterType, id, name);
        this.subCategories = subCategories;
        this.isSelected = false;
        this.rootLevel = rootLevel;
    }

    public void addSubFilter(CategoryFilter categoryFilter) {
        if (subCategories == null) {
            subCategories = new ArrayList<>();
        }

        subCategories.add(categoryFilter);
    }

    /**
     * Appends in order without removing duplicates; a null argument makes addAll throw
     * NullPointerException.
     */
    public void addSubFilters(ArrayList<CategoryFilter> categoryFilters) {
        if (subCategories == null) {
            subCategories = new ArrayList<>();
        }

        subCategories.addAll(categoryFilters);
    }

    public int getRootLevel() {
        return rootLevel;
    }

    public ArrayList<CategoryFilter> getSubFilters() {
        return subCategories;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setRootLevel(int rootLevel) {
        this.rootLevel = rootLevel;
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
        // Base fields go first, then children, flag and level, and the Parcel constructor reads in
        // exactly this order; a null child list comes back as null.
        super.writeToParcel(dest, flags);
        dest.writeTypedList(this.subCategories);
        dest.writeByte((byte) (isSelected ? 1 : 0));
        dest.writeInt(this.rootLevel);
    }

    public CategoryFilter(Parcel in) {
        super(in);
        this.subCategories = in.createTypedArrayList(CategoryFilter.CREATOR);
        this.isSelected = in.readByte() != 0;
        this.rootLevel = in.readInt();
    }

    public static final Creator<CategoryFilter> CREATOR = new Creator<CategoryFilter>() {
        @Override
        public CategoryFilter createFromParcel(Parcel source) {
            return new CategoryFilter(source);
        }

        @Override
        public CategoryFilter[] newArray(int size) {
            return new CategoryFilter[size];
        }
    };
}
