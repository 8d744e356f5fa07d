/*
 * Models a named filter group and the filter values that Gson reads from its "pfv" key. Both
 * classes are Parcelable, and each writeToParcel writes its fields in the order its Parcel
 * constructor reads them. The group writes its values as a typed list, which FilterValue.CREATOR
 * rebuilds one element at a time.
 */
package app.catalog.model2;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Filter group with its product filter values
 */
public class FilterGroup implements Parcelable, Serializable {

    private long id;
    private String name;

    /**
     * Null when the JSON lacks the key, and a null list is still null after a trip through a
     * Parcel.
     */
    @SerializedName("pfv")
    private ArrayList<FilterValue> productFilterValues;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns the stored list itself, not a copy.
     */
    public ArrayList<FilterValue> getProductFilterValues() {
        return productFilterValues;
    }

    public static class FilterValue implements Parcelable, Serializable {

        private long id;
        private String name;

        public long getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        // ===============================================================
        // Parcelable
        // ===============================================================

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes id before name, the order the Parcel constructor reads.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(this.id);
            dest.writeString(this.name);
        }

        public FilterValue(Parcel in) {
            this.id = in.readLong();
            this.name = in.readString();
        }

        public static final Parcelable.Creator<FilterValue> CREATOR = new Parcelable.Creator<FilterValue>() {
            @Override
            public FilterValue createFromParcel(Parcel source) {
                return new FilterValue(source);
            }

            @Override
            public FilterValue[] newArray(int size) {
                return new FilterValue[size];
            }
        };
    }

    // ===============================================================
    // Parcelable
    // ===============================================================

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes id, name and then the values; writeTypedList calls each FilterValue's writeToParcel,
     * and the constructor below reads the same sequence.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.name);
        dest.writeTypedList(this.productFilterValues);
    }

    public FilterGroup(Parcel in) {
        this.id = in.readLong();
        this.name = in.readString();
        // The FilterValue CREATOR makes each element come back as a FilterValue.
        this.productFilterValues = in.createTypedArrayList(FilterGroup.FilterValue.CREATOR);
    }

    public static final Parcelable.Creator<FilterGroup> CREATOR = new Parcelable.Creator<FilterGroup>() {
        @Override
        public FilterGroup createFromParcel(Parcel source) {
            return new FilterGroup(source);
        }

        @Override
        public FilterGroup[] newArray(int size) {
            return new FilterGroup[size];
        }
    };
}
