/*
 * Describes one navigation menu entry with a name, a numeric type, an optional URL and an optional
 * list of nested submenus. The entry can come from Gson or from a Parcel, and the parcel form
 * recurses through CREATOR for the submenus. getType turns the raw int into MenuItemType, but a
 * URL of "brands" overrides the number. clone copies the submenu tree deeply.
 */
package app.config.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class MenuItem2 implements Parcelable, Serializable, Cloneable
{
	private String name;
	private int type;
	private String url;
	@SerializedName("submenu")
	private ArrayList<MenuItem2> subMenus;

	/**
	 * Codes 7 to 9 are UI-only entries. Code 2 has no constant here, so getType reports it as
	 * NONE.
	 */
	public enum MenuItemType
	{
		NONE(0), CATEGORY(1), PAGE(3), CUSTOM_URL(4), BRAND(5), BRANDS(6),
		/**
		 * UI Specific Options
		 */
		UI_HOME(7), UI_SETTINGS(8), UI_BRANDS(9);

		private int id;

		MenuItemType(int i)
		{
			id = i;
		}

		public int id()
		{
			return id;
		}
	}

	/**
	 * The read order name, type, url, submenus must match writeToParcel. A null submenu list
	 * written by writeTypedList comes back as null, not as an empty list.
	 */
	public MenuItem2(Parcel parcel)
	{
		name = parcel.readString();
		type = parcel.readInt();
		url = parcel.readString();
		subMenus = parcel.createTypedArrayList(CREATOR);
	}

	/**
	 * Deep copy. super.clone copies the fields shallowly, then each submenu is cloned recursively,
	 * so edits to the copy's tree leave the original untouched. If cloning throws, the error is
	 * logged and null is returned.
	 */
	@Override
	public Object clone()
	{
		MenuItem2 m = null;
		try
		{
			m = (MenuItem2) super.clone();
			if (subMenus != null)
			{
				ArrayList<MenuItem2> l = new ArrayList<>(subMenus.size());
				for (MenuItem2 mi : subMenus)
				{
					l.add(((MenuItem2) mi.clone()));
				}
				m.setSubMenus(l);
			}
		}
		catch (CloneNotSupportedException e)
		{
			FirebaseCrashlytics.getInstance().recordException(e);
			e.printStackTrace();
		}
		return m;
	}

	public MenuItem2(String name, int type, String url) {
		this.name = name;
		this.type = type;
		this.url = url;
	}

	/**
	 * url and subMenus stay null.
	 */
	public MenuItem2(String name, int type) {
		this.name = name;
		this.type = type;
	}

	public String getName()
	{
		return name;
	}

	public ArrayList<MenuItem2> getSubMenus()
	{
		return subMenus;
	}

	/**
	 * The URL check comes first. For example, type 1 with url " Brands " gives BRANDS, not
	 * CATEGORY. Otherwise the first constant whose id matches is returned, and unknown codes such
	 * as 2 or 42 fall back to NONE.
	 */
	public MenuItemType getType()
	{
		if (url != null)
		{
			String u = url.trim();
			if (u.equalsIgnoreCase("brands")) return MenuItemType.BRANDS;
		}
		MenuItemType[] types = MenuItemType.values();
		for (int i = 0; i < types.length; i++)
		{
			MenuItemType type2 = types[i];
			if (type == type2.id()) return type2;
		}
		return MenuItemType.NONE;
	}

	public String getUrl()
	{
		return url;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public void setSubMenus(ArrayList<MenuItem2> subMenus)
	{
		this.subMenus = subMenus;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int i)
	{
		parcel.writeString(name);
		parcel.writeInt(type);
		parcel.writeString(url);
		parcel.writeTypedList(subMenus);
	}

	public static final Creator<MenuItem2> CREATOR = new Creator<MenuItem2>()
	{
		public MenuItem2 createFromParcel(Parcel parcel)
		{
			return new MenuItem2(parcel);
		}

		public MenuItem2[] newArray(int i)
		{
			return new MenuItem2[i];
		}
	};
}
