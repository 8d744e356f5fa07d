/*
 * Holds one sort choice and carries it through a Parcel; the Parcel constructor reads name,
 * checked flag and sortingType in the same order writeToParcel writes them. Only checked can
 * change after construction.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.network.CartFilter;

import java.io.Serializable;

/**
 * One row of the sort screen: its label, whether it is the current order, and the order it stands
 * for.
 */
public class SortOption implements Parcelable, Serializable {
    private String name;
    private boolean checked;
    private CartFilter sortingType;

    public SortOption(String name, boolean checked, CartFilter sortingType) {
        this.name = name;
        this.checked = checked;
        this.sortingType = sortingType;
    }

    public String getName() {
        return name;
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * Changes only this row's flag; no other SortOption is touched here.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public CartFilter getSortingType() {
        return sortingType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // -1 encodes a null sortingType, otherwise it is an ordinal.
        dest.writeString(this.name);
        dest.writeByte((byte) (checked ? 1 : 0));
        // The ordinal follows CartFilter's declaration order, so PRICE_ASC is written as 2.
        dest.writeInt(this.sortingType == null ? -1 : this.sortingType.ordinal());
    }

    public SortOption(Parcel in) {
        this.name = in.readString();
        this.checked = in.readByte() != 0;
        int tmpSortingType = in.readInt();
        // Any value other than -1 indexes CartFilter.values(), so a value outside 0 to 5 throws
        // ArrayIndexOutOfBoundsException.
        this.sortingType = tmpSortingType == -1 ? null : CartFilter.values()[tmpSortingType];
    }

    public static final Creator<SortOption> CREATOR = new Creator<SortOption>() {
        @Override
        public SortOption createFromParcel(Parcel source) {
            return new SortOption(source);
        }

        @Override
        public SortOption[] newArray(int size) {
            return new SortOption[size];
        }
    };
}
