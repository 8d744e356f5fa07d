/*
 * Holds a list of category filters, one price filter and a list of brand filters as one Parcelable
 * object, so the group can travel through a Parcel together. CREATOR rebuilds it from the bytes
 * that writeToParcel wrote, which also lets CacheManager.put store it and CacheManager.get read it
 * back.
 */
package app.cache.store;

import android.os.Parcel;
import android.os.Parcelable;

import app.model.BrandFilter;
import app.model.CategoryFilter;
import app.model.PriceFilter;

import java.io.Serializable;
import java.util.ArrayList;

public class CacheBundle implements Parcelable, Serializable {
    public ArrayList<CategoryFilter> items;
    public PriceFilter header;
    public ArrayList<BrandFilter> extras;

    public CacheBundle(ArrayList<CategoryFilter> items, PriceFilter header, ArrayList<BrandFilter> extras) {
        this.items = items;
        this.header = header;
        this.extras = extras;
    }

    /**
     * Reads in exactly the order writeToParcel writes: items, then header, then extras. If either
     * order changes without the other, later fields are read from the wrong bytes. A list written
     * as null comes back null.
     */
    public CacheBundle(Parcel in) {
        items = in.createTypedArrayList(CategoryFilter.CREATOR);
        // readParcelable matches writeParcelable, which records the object's class, so this step
        // needs a class loader that can find PriceFilter.
        header = in.readParcelable(PriceFilter.class.getClassLoader());
        extras = in.createTypedArrayList(BrandFilter.CREATOR);
    }

    public static final Parcelable.Creator<CacheBundle> CREATOR = new Parcelable.Creator<CacheBundle>() {
        @Override
        public CacheBundle createFromParcel(Parcel in) {
            return new CacheBundle(in);
        }

        @Override
        public CacheBundle[] newArray(int size) {
            return new CacheBundle[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must stay in step with the Parcel constructor's reading order.
        dest.writeTypedList(items);
        dest.writeParcelable(header, flags);
        dest.writeTypedList(extras);
    }
}
