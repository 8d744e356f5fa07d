package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.catalog.model2.Product2.ProductVariant;

import java.io.Serializable;

/**
 * One choice of a dropdown (an option value of a product, or a value of a delivery option's
 * select box). description is the stock text setActive gives it; productVariant is the first
 * variant holding this value, or null.
 */
public class VariantOption implements Parcelable, Serializable {
    private String id;
    private String title;
    private String description;
    private boolean selected;
    private boolean active;
    private ProductVariant productVariant;

    public VariantOption(String id, String title, boolean selected) {
        this(id, title, selected, null);
    }

    /**
     * Starts active with no description; updateOptionActive sets both from the variants' stock.
     */
    public VariantOption(String id, String title, boolean selected, ProductVariant productVariant) {
        this.id = id;
        this.title = title;
        this.selected = selected;
        this.active = true;
        this.description = null;
        this.productVariant = productVariant;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public ProductVariant getProductVariant() {
        return productVariant;
    }

    public boolean isActive() {
        return active;
    }

    /**
     * description is the stock text shown after the title; null shows the title alone.
     */
    public void setActive(boolean active, String description) {
        this.active = active;
        this.description = description;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads in this order.
        dest.writeString(this.id);
        dest.writeString(this.title);
        dest.writeString(this.description);
        dest.writeByte((byte) (selected ? 1 : 0));
        dest.writeByte((byte) (active ? 1 : 0));
        dest.writeParcelable(this.productVariant, flags);
    }

    public VariantOption(Parcel in) {
        this.id = in.readString();
        this.title = in.readString();
        this.description = in.readString();
        this.selected = in.readByte() != 0;
        this.active = in.readByte() != 0;
        this.productVariant = in.readParcelable(ProductVariant.class.getClassLoader());
    }

    public static final Creator<VariantOption> CREATOR = new Creator<VariantOption>() {
        @Override
        public VariantOption createFromParcel(Parcel source) {
            return new VariantOption(source);
        }

        @Override
        public VariantOption[] newArray(int size) {
            return new VariantOption[size];
        }
    };
}
