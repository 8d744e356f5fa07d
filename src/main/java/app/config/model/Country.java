/*
 * Describes a country with its id, code, name, a default-country flag and a list of regions,
 * filled by Gson from JSON and passed between Android components as a Parcel. The Parcel
 * constructor reads the fields in exactly the order writeToParcel writes them. The regions list is
 * carried as a typed list and rebuilt through Region.CREATOR, and Region itself is a code-and-name
 * pair parceled the same way.
 */
package app.config.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class Country implements Parcelable, Serializable
{
	private int id;
	private String code;
	private String name;
	/**
	 * Gson fills this field from the JSON key given in the annotation rather than from the field
	 * name.
	 */
	@SerializedName(value = "defaultcountry")
	private boolean defaultCountry;
	private ArrayList<Region> regions;

	public Country(Parcel parcel)
	{
		id = parcel.readInt();
		code = parcel.readString();
		name = parcel.readString();
		defaultCountry = parcel.readByte() != 0;
		regions = parcel.createTypedArrayList(Region.CREATOR);
	}

	public static final Creator<Country> CREATOR = new Creator<Country>()
	{
		@Override
		public Country createFromParcel(Parcel parcel)
		{
			return new Country(parcel);
		}

		@Override
		public Country[] newArray(int size)
		{
			return new Country[size];
		}
	};

	public String getCode()
	{
		return code;
	}

	public int getId()
	{
		return id;
	}

	public String getName()
	{
		return name;
	}

	public ArrayList<Region> getRegions()
	{
		return regions;
	}

	public boolean hasRegions()
	{
		// Returns false both when no region list was provided (null) and when the list is empty,
		// so callers can test this before iterating getRegions.
		return regions == null || regions.isEmpty() ? false : true;
	}

	public boolean isDefaultCountry()
	{
		return defaultCountry;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int i)
	{
		parcel.writeInt(id);
		parcel.writeString(code);
		parcel.writeString(name);
		parcel.writeByte((byte) (defaultCountry ? 1 : 0));
		// writeTypedList accepts a null list, and createTypedArrayList in the constructor then
		// returns null, so hasRegions gives the same answer after a round trip.
		parcel.writeTypedList(regions);
	}

	public static class Region implements Parcelable, Serializable
	{
		private String code;
		private String name;

		public Region(Parcel parcel)
		{
			code = parcel.readString();
			name = parcel.readString();
		}

		public static final Creator<Region> CREATOR = new Creator<Region>()
		{
			@Override
			public Region createFromParcel(Parcel parcel)
			{
				return new Region(parcel);
			}

			@Override
			public Region[] newArray(int size)
			{
				return new Region[size];
			}
		};

		public String getCode()
		{
			return code;
		}

		public String getName()
		{
			return name;
		}

		@Override
		public int describeContents()
		{
			return 0;
		}

		@Override
		public void writeToParcel(Parcel parcel, int i)
		{
			parcel.writeString(code);
			parcel.writeString(name);
		}
	}
}
