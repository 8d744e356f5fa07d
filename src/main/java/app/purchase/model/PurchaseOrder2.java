/*
 * Holds a purchase order's money amounts as sent in JSON, each in two forms, with VAT and without,
 * plus a list of tax amounts. The RespectVat getters read the app-wide VAT mode on every call to
 * choose a form, so the same object returns different numbers after that mode changes. Instances
 * are passed as Parcels, and the constructor reads values in exactly the order writeToParcel
 * writes them.
 */
package app.purchase.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.config.model.AppConfig;
import app.shop.util.AppSettings;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class PurchaseOrder2 implements Parcelable, Serializable
{
    /**
     * Numeric order id; purchaseOrderIdentifier holds the separate text identifier.
     */
    @SerializedName("purchaseorderid")
    private long purchaseOrderId;
    @SerializedName("purchaseorderidentifier")
    private String purchaseOrderIdentifier;
    /**
     * Amounts without the _ex suffix include VAT; each _ex partner holds the same amount without
     * VAT.
     */
    @SerializedName("deliverycosts")
    private double deliveryCosts;
    @SerializedName("deliverycosts_ex")
    private double deliveryCostsEx;
    @SerializedName("discountamount")
    private double discountAmount;
    /**
     * Gson fills this field only from the key spelled exactly as written here.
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
     * Tax lines, parceled through the CREATOR of PurchaseOrder.TaxAmount; a null list stays null
     * across a parcel round trip.
     */
    @SerializedName("taxamounts")
    private ArrayList<PurchaseOrder.TaxAmount> taxAmounts;

    /**
     * Reads the id, the identifier, then four pairs of with-VAT and without-VAT doubles, then the
     * tax list.
     */
    public PurchaseOrder2(Parcel in) {
        purchaseOrderId = in.readLong();
        purchaseOrderIdentifier = in.readString();
        deliveryCosts = in.readDouble();
        deliveryCostsEx = in.readDouble();
        discountAmount = in.readDouble();
        discountAmountEx = in.readDouble();
        subtotalAmount = in.readDouble();
        subtotalAmountEx = in.readDouble();
        totalAmount = in.readDouble();
        totalAmountEx = in.readDouble();
        taxAmounts = in.createTypedArrayList(PurchaseOrder.TaxAmount.CREATOR);
    }

    // VAT Calculations
    public double getDeliveryCostsExclVat() {
        return deliveryCostsEx;
    }

    public double getDeliveryCostsInclVat() {
        return deliveryCosts;
    }

    /**
     * Picks deliveryCosts in INCL_VAT mode and deliveryCostsEx in EXCL_VAT mode; any other mode
     * returns -1. For example, 5.00 with VAT and 4.13 without gives 4.13 in EXCL_VAT mode.
     */
    public double getDeliveryCostsRespectVat() {
        double value = -1;
        if(AppSettings.getVat2() == AppConfig.GeneralSettings.VatMode.INCL_VAT) {
            value = getDeliveryCostsInclVat();
        } else if(AppSettings.getVat2() == AppConfig.GeneralSettings.VatMode.EXCL_VAT) {
            value = getDeliveryCostsExclVat();
        }
        return value;
    }

    public double getDiscountAmountExclVat() {
        return discountAmountEx;
    }

    public double getDiscountAmountInclVat() {
        return discountAmount;
    }

    /**
     * Makes the same choice for the discount pair, and returns -1 when the mode is neither
     * INCL_VAT nor EXCL_VAT.
     */
    public double getDiscountAmountRespectVat() {
        double value = -1;
        if(AppSettings.getVat2() == AppConfig.GeneralSettings.VatMode.INCL_VAT) {
            value = getDiscountAmountInclVat();
        } else if(AppSettings.getVat2() == AppConfig.GeneralSettings.VatMode.EXCL_VAT) {
            value = getDiscountAmountExclVat();
        }
        return value;
    }

    public double getSubtotalAmountExclVat() {
        return subtotalAmountEx;
    }

    public double getSubtotalAmountInclVat() {
        return subtotalAmount;
    }

    /**
     * Makes the same choice for the subtotal pair, with -1 when the mode matches neither case.
     */
    public double getSubtotalAmountRespectVat() {
        double value = -1;
        if(AppSettings.getVat2() == AppConfig.GeneralSettings.VatMode.INCL_VAT) {
            value = getSubtotalAmountInclVat();
        } else if(AppSettings.getVat2() == AppConfig.GeneralSettings.VatMode.EXCL_VAT) {
            value = getSubtotalAmountExclVat();
        }
        return value;
    }

    public double getTotalAmountExclVat() {
        return totalAmountEx;
    }

    public double getTotalAmountInclVat() {
        return totalAmount;
    }

    /**
     * Makes the same choice for the total pair. A caller adding RespectVat amounts would put a -1
     * into the sum when the mode matches neither case.
     */
    public double getTotalAmountRespectVat() {
        double value = -1;
        if(AppSettings.getVat2() == AppConfig.GeneralSettings.VatMode.INCL_VAT) {
            value = getTotalAmountInclVat();
        } else if(AppSettings.getVat2() == AppConfig.GeneralSettings.VatMode.EXCL_VAT) {
            value = getTotalAmountExclVat();
        }
        return value;
    }
    //end VAT calculations

    // Getters
    public long getPurchaseOrderId() {
        return purchaseOrderId;
    }

    public String getPurchaseOrderIdentifier() {
        return purchaseOrderIdentifier;
    }

    public ArrayList<PurchaseOrder.TaxAmount> getTaxAmounts() {
        return taxAmounts;
    }
    //end Getters

    public static final Parcelable.Creator<PurchaseOrder2> CREATOR = new Parcelable.Creator<PurchaseOrder2>() {
        @Override
        public PurchaseOrder2 createFromParcel(Parcel in) {
            return new PurchaseOrder2(in);
        }

        @Override
        public PurchaseOrder2[] newArray(int size) {
            return new PurchaseOrder2[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Stays in step with the Parcel constructor, so each double written here is read back into the
     * same field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(purchaseOrderId);
        dest.writeString(purchaseOrderIdentifier);
        dest.writeDouble(deliveryCosts);
        dest.writeDouble(deliveryCostsEx);
        dest.writeDouble(discountAmount);
        dest.writeDouble(discountAmountEx);
        dest.writeDouble(subtotalAmount);
        dest.writeDouble(subtotalAmountEx);
        dest.writeDouble(totalAmount);
        dest.writeDouble(totalAmountEx);
        dest.writeTypedList(taxAmounts);
    }
}
