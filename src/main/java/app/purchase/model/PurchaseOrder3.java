/*
 * Holds a purchase order's ids, its tax amounts, its offered delivery methods and four amounts
 * (subtotal, discount, delivery and total), each both including and excluding VAT. It is filled by
 * Gson from JSON and passed between Android components as a Parcel. The RespectVat getters choose
 * the inclusive or exclusive figure from the VAT mode in AppSettings at call time. Parcel reading
 * and writing share one fixed order that differs from the field declaration order: delivery,
 * discount, subtotal and total, followed by the two lists.
 */
package app.purchase.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.config.model.AppConfig.GeneralSettings.VatMode;
import app.purchase.model.PurchaseOrder.DeliveryMethod;
import app.purchase.model.PurchaseOrder.TaxAmount;
import app.shop.util.AppSettings;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Objects;

public class PurchaseOrder3 implements Parcelable, Serializable
{
	/**
	 * Gson maps each annotated field from the JSON key in its annotation, not from the field name.
	 */
	@SerializedName(value = "purchaseorderid")
	private long purchaseOrderId;

	@SerializedName(value = "purchaseorderidentifier")
	private String purchaseOrderIdentifier;

	@SerializedName(value = "subtotalamount")
	private double subtotalAmount;
	@SerializedName(value = "subtotalamount_ex")
	private double subtotalAmountEx;

	@SerializedName(value = "discountamount")
	private double discountAmount;
	@SerializedName(value = "disctounamount_ex")
	private double discountAmountEx;

	@SerializedName(value = "deliverycosts")
	private double deliveryCosts;
	@SerializedName(value = "deliverycosts_ex")
	private double deliveryCostsEx;

	@SerializedName(value = "totalamount")
	private double totalAmount;
	@SerializedName(value = "totalamount_ex")
	private double totalAmountEx;

	@SerializedName(value = "taxamounts")
	private ArrayList<TaxAmount> taxAmounts;

	@SerializedName(value = "deliverymethods")
	private ArrayList<DeliveryMethod> deliveryMethods;

	public PurchaseOrder3(Parcel parcel)
	{
		// Reads must follow the write order exactly: id, identifier, the delivery, discount,
		// subtotal and total pairs, then tax amounts and delivery methods. Swapping two doubles
		// would silently exchange amounts.
		purchaseOrderId = parcel.readLong();
		purchaseOrderIdentifier = parcel.readString();
		deliveryCosts = parcel.readDouble();
		deliveryCostsEx = parcel.readDouble();
		discountAmount = parcel.readDouble();
		discountAmountEx = parcel.readDouble();
		subtotalAmount = parcel.readDouble();
		subtotalAmountEx = parcel.readDouble();
		totalAmount = parcel.readDouble();
		totalAmountEx = parcel.readDouble();
		taxAmounts = parcel.createTypedArrayList(TaxAmount.CREATOR);
		deliveryMethods = parcel.createTypedArrayList(DeliveryMethod.CREATOR);
	}

	public static final Creator<PurchaseOrder3> CREATOR = new Creator<PurchaseOrder3>()
	{
		@Override
		public PurchaseOrder3 createFromParcel(Parcel parcel)
		{
			return new PurchaseOrder3(parcel);
		}

		@Override
		public PurchaseOrder3[] newArray(int size)
		{
			return new PurchaseOrder3[size];
		}
	};

	public double getDeliveryCostsExclVat()
	{
		return deliveryCostsEx;
	}

	public double getDeliveryCostsInclVat()
	{
		return deliveryCosts;
	}

	public double getDeliveryCostsRespectVat()
	{
		// Returns the inclusive amount in INCL_VAT mode and the exclusive amount in EXCL_VAT mode.
		// Any other mode, including a null result from getVat2, gives -1.
		if (AppSettings.getVat2() == VatMode.INCL_VAT)
			return getDeliveryCostsInclVat();
		else if (AppSettings.getVat2() == VatMode.EXCL_VAT)
			return getDeliveryCostsExclVat();
		else
			return -1;
	}

	/**
	 * Get delivery methods
	 *
	 * @param clearSubSelection Clear sub selection
	 * @return ArrayList<DeliveryMethod>
	 */
	public ArrayList<DeliveryMethod> getDeliveryMethods(boolean clearSubSelection)
	{
		// With the flag set, every method is deselected and its selected options are reset in
		// place before the same list is returned, so anyone holding that list sees the change.
		if (clearSubSelection)
		{
			if (deliveryMethods != null)
				for (DeliveryMethod deliveryMethod : deliveryMethods)
				{
					deliveryMethod.setSelected(false);
					deliveryMethod.resetSelectedOptions();
				}
		}

		return deliveryMethods;
	}

	public double getDiscountAmountExclVat()
	{
		return discountAmountEx;
	}

	public double getDiscountAmountInclVat()
	{
		return discountAmount;
	}

	public double getDiscountAmountRespectVat()
	{
		// Uses the same mode choice and -1 fallback as getDeliveryCostsRespectVat.
		if (AppSettings.getVat2() == VatMode.INCL_VAT)
			return getDiscountAmountInclVat();
		else if (AppSettings.getVat2() == VatMode.EXCL_VAT)
			return getDiscountAmountExclVat();
		else
			return -1;
	}

	public long getPurchaseOrderId()
	{
		return purchaseOrderId;
	}

	public String getPurchaseOrderIdentifier()
	{
		return purchaseOrderIdentifier;
	}

	public double getSubtotalAmountExclVat()
	{
		return subtotalAmountEx;
	}

	public double getSubtotalAmountInclVat()
	{
		return subtotalAmount;
	}

	public double getSubtotalAmountRespectVat()
	{
		// Uses the same mode choice and -1 fallback, applied to the subtotal.
		if (AppSettings.getVat2() == VatMode.INCL_VAT)
			return getSubtotalAmountInclVat();
		else if (AppSettings.getVat2() == VatMode.EXCL_VAT)
			return getSubtotalAmountExclVat();
		else
			return -1;
	}

	public ArrayList<TaxAmount> getTaxAmounts()
	{
		return taxAmounts;
	}

	public double getTotalAmountExclVat()
	{
		return totalAmountEx;
	}

	public double getTotalAmountInclVat()
	{
		return totalAmount;
	}

	public double getTotalAmountRespectVat()
	{
		// Uses the same mode choice and -1 fallback, applied to the total.
		if (AppSettings.getVat2() == VatMode.INCL_VAT)
			return getTotalAmountInclVat();
		else if (AppSettings.getVat2() == VatMode.EXCL_VAT)
			return getTotalAmountExclVat();
		else
			return -1;
	}

	/**
	 * Is delivery methods equals
	 *
	 * @return boolean
	 */
	public boolean isDeliveryMethodsEquals(ArrayList<DeliveryMethod> deliveryMethods2)
	{
		// Identical references, including both being null, return true at once. Otherwise
		// Objects.equals returns false when only one list is null, and else compares the lists
		// element by element, in order, using DeliveryMethod.equals.
		if (deliveryMethods == deliveryMethods2)
			return true;

		return Objects.equals(deliveryMethods, deliveryMethods2);
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags)
	{
		parcel.writeLong(purchaseOrderId);
		parcel.writeString(purchaseOrderIdentifier);
		parcel.writeDouble(deliveryCosts);
		parcel.writeDouble(deliveryCostsEx);
		parcel.writeDouble(discountAmount);
		parcel.writeDouble(discountAmountEx);
		parcel.writeDouble(subtotalAmount);
		parcel.writeDouble(subtotalAmountEx);
		parcel.writeDouble(totalAmount);
		parcel.writeDouble(totalAmountEx);
		// The typed lists go last, mirroring the constructor, and a null list is written so that
		// it reads back as null.
		parcel.writeTypedList(taxAmounts);
		parcel.writeTypedList(deliveryMethods);
	}
}
