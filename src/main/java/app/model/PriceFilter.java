package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * The price range filter: the range {min, max} the products span and the range {min, max} the
 * user selected. Both start equal; a missing range reads as 0.
 */
public class PriceFilter extends Filter implements Parcelable, Serializable {
    public final static long PRICE_ID = -1002;

    private Double[] value;
    private Double[] currentValue;

    public PriceFilter(final String name, final Double[] value) {
        super(FilterType.PRICE, PRICE_ID, name);
        resetPrice(value);
    }

    /**
     * Sets a new range and selects all of it.
     */
    public void resetPrice(Double[] value) {
        this.value = value;
        this.currentValue = value == null ? null : value.clone();
    }

    public double getMinValue() {
        return valueAt(value, 0);
    }

    public double getMaxValue() {
        return valueAt(value, 1);
    }

    public double getCurrentMinValue() {
        return valueAt(currentValue, 0);
    }

    public double getCurrentMaxValue() {
        return valueAt(currentValue, 1);
    }

    public void setCurrentMinValue(double currentMinValue) {
        currentValue()[0] = currentMinValue;
    }

    public void setCurrentMaxValue(double currentMaxValue) {
        currentValue()[1] = currentMaxValue;
    }

    /**
     * The selected range as {min, max}, or null when no range is known.
     */
    public Double[] getCurrentValue() {
        return currentValue;
    }

    private Double[] currentValue() {
        if (currentValue == null) {
            currentValue = new Double[]{getMinValue(), getMaxValue()};
        }
        return currentValue;
    }

    private static double valueAt(Double[] range, int index) {
        return range == null || range.length <= index || range[index] == null ? 0.0 : range[index];
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Superclass fields first, then the range and the selected range. The Parcel constructor
        // reads in this order.
        super.writeToParcel(dest, flags);
        writeRange(dest, value);
        writeRange(dest, currentValue);
    }

    public PriceFilter(Parcel in) {
        super(in);
        this.value = readRange(in);
        this.currentValue = readRange(in);
    }

    // -1 encodes a null range; a null element is written as NaN and read back as null.
    private static void writeRange(Parcel dest, Double[] range) {
        if (range == null) {
            dest.writeInt(-1);
            return;
        }
        dest.writeInt(range.length);
        for (Double element : range) {
            dest.writeDouble(element == null ? Double.NaN : element);
        }
    }

    private static Double[] readRange(Parcel in) {
        int length = in.readInt();
        if (length < 0) {
            return null;
        }
        Double[] range = new Double[length];
        for (int i = 0; i < length; i++) {
            double element = in.readDouble();
            range[i] = Double.isNaN(element) ? null : element;
        }
        return range;
    }

    public static final Creator<PriceFilter> CREATOR = new Creator<PriceFilter>() {
        @Override
        public PriceFilter createFromParcel(Parcel source) {
            return new PriceFilter(source);
        }

        @Override
        public PriceFilter[] newArray(int size) {
            return new PriceFilter[size];
        }
    };
}
