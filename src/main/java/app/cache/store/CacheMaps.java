/*
 * Writes three maps keyed by Long into a Parcel by hand and reads them back: product summaries,
 * ordered sets of ids, and arrays of Double samples. Each map goes out as a presence byte, then
 * its size, then key and value pairs. A set or array value has its own presence byte, so null maps
 * and null values come back as null. The Parcel constructor must read exactly the sequence that
 * writeToParcel writes, field for field. A change to one side alone makes every later read wrong.
 */
package app.cache.store;

import android.os.Parcel;
import android.os.Parcelable;

import app.catalog.model2.CatalogData;

import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;

public class CacheMaps implements Parcelable, Serializable {
    public HashMap<Long, CatalogData.ProductSummary> records;
    public HashMap<Long, LinkedHashSet<Long>> idSets;

    public HashMap<Long, Double[]> samples;


    public CacheMaps(HashMap<Long, CatalogData.ProductSummary> records,
                     HashMap<Long, LinkedHashSet<Long>> idSets,
                     HashMap<Long, Double[]> samples) {
        this.records = records;
        this.idSets = idSets;
        this.samples = samples;
    }

    public CacheMaps(Parcel in) {
        // A nonzero byte means a map follows. Zero leaves the field null rather than empty,
        // matching a null map on the writing side.
        byte hasRecords = in.readByte();
        if (hasRecords != 0) {
            records = new HashMap<>();
            // The count comes straight from the bytes and drives the loop, so it must be the same
            // size that writeToParcel wrote.
            final int recordCount = in.readInt();
            for (int i = 0; i < recordCount; i++) {
                Long key = in.readLong();
                // Each summary is read with its class name, which writeParcelable recorded. That
                // is why this read needs the ProductSummary class loader.
                CatalogData.ProductSummary value = in.readParcelable((CatalogData.ProductSummary.class.getClassLoader()));
                records.put(key, value);
            }
        } else records = null;

        byte hasIdSets = in.readByte();
        if (hasIdSets != 0) {
            idSets = new HashMap<>();
            final int idSetCount = in.readInt();
            for (int i = 0; i < idSetCount; i++) {
                Long key = in.readLong();
                LinkedHashSet<Long> value = null;
                // Per-entry flag: zero stores the key with a null set. For example, idSets {5 ->
                // [9, 3]} is written as 1, 1, 5, 1, 2, 9, 3 and read back in that same order.
                if (in.readByte() != 0) {
                    final int setSize = in.readInt();
                    // The set is sized up front from the stored count. LinkedHashSet keeps the
                    // order the ids were written in, which is the order the original set held
                    // them.
                    value = new LinkedHashSet<>(setSize);
                    for (int j = 0; j < setSize; j++) {
                        value.add(in.readLong());
                    }
                }
                idSets.put(key, value);
            }
        } else idSets = null;

        byte hasSamples = in.readByte();
        if (hasSamples != 0) {
            samples = new HashMap<>();
            final int sampleCount = in.readInt();
            for (int i = 0; i < sampleCount; i++) {
                Long key = in.readLong();
                Double[] value = null;
                // The same flag scheme as the id sets: a zero byte gives a null array for that
                // key.
                if (in.readByte() != 0) {
                    final int length = in.readInt();
                    value = new Double[length];
                    for (int j = 0; j < length; j++) {
                        value[j] = in.readDouble();
                    }
                }
                samples.put(key, value);
            }
        } else samples = null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (records != null) {
            dest.writeByte((byte) 1);
            dest.writeInt(records.size());
            // HashMap iteration order is not fixed, so the byte order of entries can differ
            // between writes. Reading does not depend on it, because each key travels with its
            // value.
            for (final Map.Entry<Long, CatalogData.ProductSummary> entry : records.entrySet()) {
                /*KEY*/
                dest.writeLong(entry.getKey());
                /*VALUE*/
                dest.writeParcelable(entry.getValue(), flags);
            }
        } else dest.writeByte((byte) 0);
        if (idSets != null) {
            dest.writeByte((byte) 1);
            dest.writeInt(idSets.size());
            for (final Map.Entry<Long, LinkedHashSet<Long>> entry : idSets.entrySet()) {
                /*KEY*/
                dest.writeLong(entry.getKey());
                /*VALUE*/
                if (entry.getValue() != null) {
                    dest.writeByte((byte) 1);
                    dest.writeInt(entry.getValue().size());
                    for (final Long id : entry.getValue()) {
                        dest.writeLong(id);
                    }
                } else dest.writeByte((byte) 0);
            }
        } else dest.writeByte((byte) 0);
        if (samples != null) {
            dest.writeByte((byte) 1);
            dest.writeInt(samples.size());
            for (final Map.Entry<Long, Double[]> entry : samples.entrySet()) {
                /*KEY*/
                dest.writeLong(entry.getKey());
                /*VALUE*/
                if (entry.getValue() != null) {
                    dest.writeByte((byte) 1);
                    dest.writeInt(entry.getValue().length);
                    // Each element is unboxed by writeDouble, so an array may be null as a whole
                    // but must not hold null elements.
                    for (final Double sample : entry.getValue()) {
                        dest.writeDouble(sample);
                    }
                } else dest.writeByte((byte) 0);
            }
        } else dest.writeByte((byte) 0);
    }

    public static final Parcelable.Creator<CacheMaps> CREATOR = new Parcelable.Creator<CacheMaps>() {
        @Override
        public CacheMaps createFromParcel(Parcel in) {
            return new CacheMaps(in);
        }

        @Override
        public CacheMaps[] newArray(int size) {
            return new CacheMaps[size];
        }
    };
}
