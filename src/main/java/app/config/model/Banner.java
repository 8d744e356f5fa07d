/*
 * Holds one banner's id, title, content, visibility flag and optional image, and lets it pass
 * between Android components as a Parcel or through Java serialization. writeToParcel writes the
 * fields in a fixed order, and the Parcel constructor, reached through CREATOR, reads them back in
 * that same order. The nested BannerImage parcels its single url the same way and is written
 * inside the banner as a nested Parcelable.
 */
package app.config.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class Banner implements Parcelable, Serializable
{
	private long id;
	private String title;
	private String content;
	private boolean visibility;
	private BannerImage image;

	public Banner(Parcel parcel)
	{
		id = parcel.readLong();
		title = parcel.readString();
		content = parcel.readString();
		// The flag travels as a byte: 1 for true and 0 for false, and any nonzero byte reads back
		// as true.
		visibility = parcel.readByte() != 0;
		image = parcel.readParcelable(BannerImage.class.getClassLoader());
	}

	public static final Creator<Banner> CREATOR = new Creator<Banner>()
	{
		@Override
		public Banner createFromParcel(Parcel parcel)
		{
			return new Banner(parcel);
		}

		@Override
		public Banner[] newArray(int size)
		{
			return new Banner[size];
		}
	};

	public String getContent()
	{
		return content;
	}

	public long getId()
	{
		return id;
	}

	public BannerImage getImage()
	{
		return image;
	}

	public String getTitle()
	{
		return title;
	}

	public boolean isVisibility()
	{
		return visibility;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int i)
	{
		parcel.writeLong(id);
		parcel.writeString(title);
		parcel.writeString(content);
		parcel.writeByte((byte) (visibility ? 1 : 0));
		// This stays the last write so it lines up with readParcelable at the end of the
		// constructor; writeParcelable also records the class name, which is why the reader passes
		// BannerImage's class loader.
		parcel.writeParcelable(image, i);
	}

	public static class BannerImage implements Parcelable, Serializable
	{
		private String url;

		public BannerImage(Parcel parcel)
		{
			url = parcel.readString();
		}

		public static final Creator<BannerImage> CREATOR = new Creator<BannerImage>()
		{
			@Override
			public BannerImage createFromParcel(Parcel parcel)
			{
				return new BannerImage(parcel);
			}

			@Override
			public BannerImage[] newArray(int size)
			{
				return new BannerImage[size];
			}
		};

		public String getUrl()
		{
			return url;
		}

		@Override
		public int describeContents()
		{
			return 0;
		}

		@Override
		public void writeToParcel(Parcel parcel, int i)
		{
			parcel.writeString(url);
		}
	}
}
