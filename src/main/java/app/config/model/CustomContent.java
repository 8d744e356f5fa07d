/*
 * Holds the configurable content blocks (confirmation page, home-page header, footer and three
 * home slots, overview and product page headers) that Gson fills from the JSON keys in the
 * annotations. The same data moves between Android components as a Parcel: writeToParcel writes
 * the eight blocks in one fixed order, and the Parcel constructor reads them back in that same
 * order. Each block is a nested ContentBlock that carries a link, two image URLs and two text
 * lines. It parcels its own fields through its CREATOR. The class is also Serializable.
 */
package app.config.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CustomContent implements Parcelable, Serializable
{
	@SerializedName("confirmationpage")
	private ContentBlock confirmationPage;
	@SerializedName("headerstyle_home_pageheader")
	private ContentBlock headerStyleHomePageHeader;
	@SerializedName("headerstyle_home_pagefooter")
	private ContentBlock headerStyleHomePageFooter;
	@SerializedName("headerstyle_home_home1")
	private ContentBlock headerStyleHomeHome1;
	@SerializedName("headerstyle_home_home2")
	private ContentBlock headerStyleHomeHome2;
	@SerializedName("headerstyle_home_home3")
	private ContentBlock headerStyleHomeHome3;
	@SerializedName("headerstyle_overview_pageheader")
	private ContentBlock headerStyleOverviewPageHeader;
	@SerializedName("headerstyle_product_pageheader")
	private ContentBlock headerStyleProductPageHeader;

	/**
	 * Leaves every block null. Gson can use this constructor, so keys missing from the JSON stay
	 * null.
	 */
	public CustomContent()
	{
	}

	public ContentBlock getConfirmationPage()
	{
		return confirmationPage;
	}

	public ContentBlock getHeaderStyleHomeHome1()
	{
		return headerStyleHomeHome1;
	}

	public ContentBlock getHeaderStyleHomeHome2()
	{
		return headerStyleHomeHome2;
	}

	public ContentBlock getHeaderStyleHomeHome3()
	{
		return headerStyleHomeHome3;
	}

	public ContentBlock getHeaderStyleHomePageFooter()
	{
		return headerStyleHomePageFooter;
	}

	public ContentBlock getHeaderStyleHomePageHeader()
	{
		return headerStyleHomePageHeader;
	}

	public ContentBlock getHeaderStyleOverviewPageHeader()
	{
		return headerStyleOverviewPageHeader;
	}

	public ContentBlock getHeaderStyleProductPageHeader()
	{
		return headerStyleProductPageHeader;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	/**
	 * The order of these writes is the wire format. The Parcel constructor below must read the
	 * same eight blocks in exactly this order, or the fields get swapped. A null block is written
	 * as a null marker and comes back as null.
	 */
	@Override
	public void writeToParcel(Parcel parcel, int i)
	{
		parcel.writeParcelable(confirmationPage, i);
		parcel.writeParcelable(headerStyleHomeHome1, i);
		parcel.writeParcelable(headerStyleHomeHome2, i);
		parcel.writeParcelable(headerStyleHomeHome3, i);
		parcel.writeParcelable(headerStyleHomePageFooter, i);
		parcel.writeParcelable(headerStyleHomePageHeader, i);
		parcel.writeParcelable(headerStyleOverviewPageHeader, i);
		parcel.writeParcelable(headerStyleProductPageHeader, i);
	}

	/**
	 * One configurable block. It holds a link (a numeric type plus a URL), a normal and a small
	 * image URL, and two text lines. text1 and text2 have no annotation, so Gson reads them from
	 * JSON keys with their own field names.
	 */
	public static class ContentBlock implements Parcelable, Serializable
	{
		@SerializedName("linktype")
		private int linkType;
		@SerializedName("linkurl")
		private String linkUrl;
		@SerializedName("img")
		private String imgUrl;
		@SerializedName("img_s")
		private String imgUrlSmall;
		private String text1;
		private String text2;

		/**
		 * Names the numeric link codes. getLinkType still returns the raw int, so a caller maps it
		 * by comparing against id(), for example 2 for PRODUCT.
		 */
		public enum LinkType
		{
			NONE(0), CATEGORY(1), PRODUCT(2), PAGE(3), CUSTOM_URL(4), BRAND(5);

			private int id;

			LinkType(int i)
			{
				id = i;
			}

			public int id()
			{
				return id;
			}
		}

		/**
		 * Reads fields in the same order that writeToParcel writes them: text1, text2, linkType,
		 * linkUrl, imgUrl, imgUrlSmall. Changing either side alone misaligns every later field.
		 */
		public ContentBlock(Parcel parcel)
		{
			text1 = parcel.readString();
			text2 = parcel.readString();
			linkType = parcel.readInt();
			linkUrl = parcel.readString();
			imgUrl = parcel.readString();
			imgUrlSmall = parcel.readString();
		}

		public String getImgUrl()
		{
			return imgUrl;
		}

		public String getImgUrlSmall()
		{
			return imgUrlSmall;
		}

		public int getLinkType()
		{
			return linkType;
		}

		public String getLinkUrl()
		{
			return linkUrl;
		}

		public String getText1()
		{
			return text1;
		}

		public String getText2()
		{
			return text2;
		}

		@Override
		public int describeContents()
		{
			return 0;
		}

		@Override
		public void writeToParcel(Parcel parcel, int i)
		{
			parcel.writeString(text1);
			parcel.writeString(text2);
			parcel.writeInt(linkType);
			parcel.writeString(linkUrl);
			parcel.writeString(imgUrl);
			parcel.writeString(imgUrlSmall);
		}

		public static final Creator<ContentBlock> CREATOR = new Creator<ContentBlock>()
		{
			public ContentBlock createFromParcel(Parcel parcel)
			{
				return new ContentBlock(parcel);
			}

			public ContentBlock[] newArray(int i)
			{
				return new ContentBlock[i];
			}
		};
	}

	/**
	 * Mirrors writeToParcel field by field. The ContentBlock class loader lets readParcelable find
	 * ContentBlock.CREATOR for each non-null block.
	 */
	public CustomContent(Parcel parcel)
	{
		confirmationPage = parcel.readParcelable(ContentBlock.class.getClassLoader());
		headerStyleHomeHome1 = parcel.readParcelable(ContentBlock.class.getClassLoader());
		headerStyleHomeHome2 = parcel.readParcelable(ContentBlock.class.getClassLoader());
		headerStyleHomeHome3 = parcel.readParcelable(ContentBlock.class.getClassLoader());
		headerStyleHomePageFooter = parcel.readParcelable(ContentBlock.class.getClassLoader());
		headerStyleHomePageHeader = parcel.readParcelable(ContentBlock.class.getClassLoader());
		headerStyleOverviewPageHeader = parcel.readParcelable(ContentBlock.class.getClassLoader());
		headerStyleProductPageHeader = parcel.readParcelable(ContentBlock.class.getClassLoader());
	}

	public static final Creator<CustomContent> CREATOR = new Creator<CustomContent>()
	{
		public CustomContent createFromParcel(Parcel parcel)
		{
			return new CustomContent(parcel);
		}

		public CustomContent[] newArray(int i)
		{
			return new CustomContent[i];
		}
	};
}
