/*
 * Holds the amounts and tax lines of a purchase order, without delivery methods or checkout URL,
 * under the same JSON keys PurchaseOrder uses. Its RespectVat getters choose between the incl and
 * excl variants from the current AppSettings VAT mode, returning -1 when neither mode matches.
 * Parcel writes and reads follow the same order as the first eleven values of PurchaseOrder's
 * layout, and the tax list reuses PurchaseOrder.TaxAmount and its CREATOR.
 */
package app.purchase.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.config.model.AppConfig;
import app.shop.util.AppSettings;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Its only constructor reads a Parcel, so instances come from Gson or from CREATOR.
 */
public class PurchaseOrderSummary implements Parcelable, Serializable {
    public static final Creator<PurchaseOrderSummary> CREATOR = new Creator<PurchaseOrderSummary>() {
        @Override
        public PurchaseOrderSummary createFromParcel(Parcel source) {
            return new PurchaseOrderSummary(source);
        }

        @Override
        public PurchaseOrderSummary[] newArray(int size) {
            return new PurchaseOrderSummary[size];
        }
    };

    /**
     * IDs
     */
    @SerializedName("purchaseorderid")
    private long purchaseOrderId;
    @SerializedName("purchaseorderidentifier")
    private String purchaseOrderIdentifier;

    /**
     * amounts
     */
    @SerializedName("deliverycosts")
    private double deliveryCosts;
    @SerializedName("deliverycosts_ex")
    private double deliveryCostsEx;
    @SerializedName("discountamount")
    private double discountAmount;
    /**
     * Uses the same disctounamount_ex key as PurchaseOrder, so both classes read the excluded-VAT
     * discount from the same JSON field.
     */
    @SerializedName("disctounamount_ex")
    private double discountAmountEx;
    @SerializedName("subtotalamount")
    private double subtotalAmount;
    @SerializedName("subtotalamount_ex")
    private double subtotalAmountEx;
    @SerializedName("totalamount")
    private double totalAmount;
    @SerializedName("totalamount_ex")
    private double totalAmountEx;
    /**
     * Reuses PurchaseOrder.TaxAmount, so tax lines have one type and one Parcel format in both
     * classes.
     */
    @SerializedName("taxamounts")
    private ArrayList<PurchaseOrder.TaxAmount> taxAmounts;

    /**
     * Reads the id, identifier, eight doubles and tax list in the order writeToParcel writes them.
     */
    public PurchaseOrderSummary(Parcel in) {
        this.purchaseOrderId = in.readLong();
        this.purchaseOrderIdentifier = in.readString();
        this.deliveryCosts = in.readDouble();
        this.deliveryCostsEx = in.readDouble();
        this.discountAmount = in.readDouble();
        this.discountAmountEx = in.readDouble();
        this.subtotalAmount = in.readDouble();
        this.subtotalAmountEx = in.readDouble();
        this.totalAmount = in.readDouble();
        this.totalAmountEx = in.readDouble();
        this.taxAmounts = in.createTypedArrayList(PurchaseOrder.TaxAmount.CREATOR);
    }

    public double getDeliveryCostsExclVat() {
        return deliveryCostsEx;
    }

    public double getDeliveryCostsInclVat() {
        return deliveryCosts;
    }

    /**
     * Calls AppSettings.getVat2 on each call, so the same summary can report different amounts
     * after the mode changes. For example, 12.10 incl becomes 10.00 excl.
     */
    public double getDeliveryCostsRespectVat() {
        if (AppSettings.getVat2() == AppConfig.GeneralSettings.VatMode.INCL_VAT) {
            return getDeliveryCostsInclVat();
        } else if (AppSettings.getVat2() == AppConfig.GeneralSettings.VatMode.EXCL_VAT)
            return getDeliveryCostsExclVat();

        return -1;
    }

    public double getDiscountAmountExclVat() {
        return discountAmountEx;
    }

    public double getDiscountAmountInclVat() {
        return discountAmount;
    }

    /**
     * Same switch for the discount pair, with -1 when the mode matches neither constant.
     */
    public double getDiscountAmountRespectVat() {
        if (AppSettings.getVat2() == AppConfig.GeneralSettings.VatMode.INCL_VAT) {
            return getDiscountAmountInclVat();
        } else if (AppSettings.getVat2() == AppConfig.GeneralSettings.VatMode.EXCL_VAT)
            return getDiscountAmountExclVat();

        return -1;
    }

    public long getPurchaseOrderId() {
        return purchaseOrderId;
    }

    public String getPurchaseOrderIdentifier() {
        return purchaseOrderIdentifier;
    }

    public double getSubtotalAmountExclVat() {
        return subtotalAmountEx;
    }

    public double getSubtotalAmountInclVat() {
        return subtotalAmount;
    }

    public double getSubtotalAmountRespectVat() {
        if (AppSettings.getVat2() == AppConfig.GeneralSettings.VatMode.INCL_VAT) {
            return getSubtotalAmountInclVat();
        } else if (AppSettings.getVat2() == AppConfig.GeneralSettings.VatMode.EXCL_VAT)
            return getSubtotalAmountExclVat();

        return -1;
    }

    public ArrayList<PurchaseOrder.TaxAmount> getTaxAmounts() {
        return taxAmounts;
    }

    public double getTotalAmountExclVat() {
        return totalAmountEx;
    }

    public double getTotalAmountInclVat() {
        return totalAmount;
    }

    /**
     * Same switch for the total pair, with -1 when the mode matches neither constant.
     */
    public double getTotalAmountRespectVat() {
        if (AppSettings.getVat2() == AppConfig.GeneralSettings.VatMode.INCL_VAT) {
            return getTotalAmountInclVat();
        } else if (AppSettings.getVat2() == AppConfig.GeneralSettings.VatMode.EXCL_VAT)
            return getTotalAmountExclVat();

        return -1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Any write added or reordered here must be matched in the Parcel constructor. Otherwise every
     * later field is read from the wrong position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.purchaseOrderId);
        dest.writeString(this.purchaseOrderIdentifier);
        dest.writeDouble(this.deliveryCosts);
        dest.writeDouble(this.deliveryCostsEx);
        dest.writeDouble(this.discountAmount);
        dest.writeDouble(this.discountAmountEx);
        dest.writeDouble(this.subtotalAmount);
        dest.writeDouble(this.subtotalAmountEx);
        dest.writeDouble(this.totalAmount);
        dest.writeDouble(this.totalAmountEx);
        dest.writeTypedList(this.taxAmounts);
    }
}
