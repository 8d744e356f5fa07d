/*
 * A parcelable filter value with a type, a numeric id and a name, whose equality, hash code and
 * sort order all rest on the id alone. The type is parcelled as its enum ordinal and restored by
 * index, with -1 standing for null.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class Filter implements Parcelable, Serializable, Comparable {
    public FilterType filterType;
    public long id;
    public String name;

    public Filter(final FilterType filterType, final long id, final String name) {
        this.filterType = filterType;
        this.id = id;
        this.name = name;
    }

    @Override
    public int compareTo(final Object another) {
        // Orders by ascending id, with the sign taken from Long.compare, so ids 3 and 7 give a
        // negative result; passing anything that is not a Filter throws ClassCastException.
        return Long.compare(this.id, ((Filter) another).id);
    }

    @Override
    public boolean equals(final Object o) {

        if (this == o) {
            return true;
        }

        // The exact class must match, so a CategoryFilter never equals a plain Filter with the
        // same id.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        final Filter filter = (Filter) o;

        if (id != filter.id) {
            return false;
        }

        return true;
    }

    public FilterType getFilterType() {
        return filterType;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name != null ? name : "";
    }

    @Override
    public int hashCode() {
        // Same formula as Long.hashCode, folding the high and low 32 bits, so it agrees with
        // equals; for example, id 5 gives 5.
        return (int) (id ^ (id >>> 32));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.filterType == null ? -1 : this.filterType.ordinal());
        dest.writeLong(this.id);
        dest.writeString(this.name);
    }

    public Filter(Parcel in) {
        int tmpFilterType = in.readInt();
        this.filterType = tmpFilterType == -1 ? null : FilterType.values()[tmpFilterType];
        this.id = in.readLong();
        this.name = in.readString();
    }

    public static final Creator<Filter> CREATOR = new Creator<Filter>() {
        @Override
        public Filter createFromParcel(Parcel source) {
            return new Filter(source);
        }

        @Override
        public Filter[] newArray(int size) {
            return new Filter[size];
        }
    };

    public enum FilterType {
        REGULAR, CATEGORY, PRICE, SEARCH_CATEGORY, SEARCH_BRAND
    }
}
