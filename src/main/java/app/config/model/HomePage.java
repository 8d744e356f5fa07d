/*
 * Holds three lists of home-screen items and turns each into a formatted list according to the
 * block style set for that slot in AppSettings. Each getHomeNFormatted call first picks its
 * source: product categories from the startup data for the two category styles, and the parsed
 * list otherwise. It then stamps every item with the slot's style and home number and passes the
 * list to getHomeItemsFormatted. Depending on the style, that method wraps the list in one
 * HomeItemGroup, shuffles a copy, pads it with null entries, or copies it unchanged. HomeItem and
 * HomeItemGroup carry style and slot as enum ordinals when parceled, with -1 meaning null.
 */
package app.config.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.catalog.model2.CatalogData.Category;
import app.config.model.AppConfig.HomepageConfig.ContentBlockStyle;
import app.config.model.HomePage.HomeItem.HomeNumber;
import app.config.model.HomePage.HomeItem.LinkType;
import app.shop.util.AppSettings;
import app.shop.util.ShopUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HomePage implements Parcelable, Serializable
{
	private ArrayList<HomeItem> home1;
	private ArrayList<HomeItem> home2;
	private ArrayList<HomeItem> home3;

	// CHECKSTYLE IGNORE MagicNumber FOR NEXT 97 LINES
	@SuppressWarnings("MagicNumber")
	private ArrayList<HomeItem> getHomeItemsFormatted(ArrayList<HomeItem> inputItems, ContentBlockStyle homepage, HomeNumber homeNumber)
	{
		ArrayList<HomeItem> output = new ArrayList<>();

		// Cases are ContentBlockStyle ordinals
		switch (homepage.ordinal())
		{
			// These styles show all items as one entry: the whole list is wrapped in a single
			// HomeItemGroup carrying the style and slot, so the output has exactly one element.
			case 1:
			case 6:
			case 11:
				HomeItemGroup ig = new HomeItemGroup(homepage, homeNumber, inputItems);
				output.add(ig);
				break;

			// This case gives the same single-group output, but over a shuffled copy. The stored
			// home list therefore keeps its order, and each call can produce a different order.
			case 7:
			case 8:
				ArrayList<HomeItem> inputItems2 = new ArrayList<>(inputItems);
				Collections.shuffle(inputItems2);
				ig = new HomeItemGroup(homepage, homeNumber, inputItems2);
				output.add(ig);
				break;

			case 16:
			case 17:
			case 18:
			case 19:
			case 20:
			case 21:
			case 22:
			case 23:
			case 24:
			case 25:
			case 26:
			case 27:
			case 28:
			case 29:
			case 30:
				output.addAll(inputItems);

				// When the item count is odd, six null entries are appended after the items, and
				// an even count gets none. Example: 5 items give 11 entries, and 4 items give 4.
				if (inputItems.size() % 2 != 0)
					for (int i = 1; i <= 7 - 1; i++)
						output.add(null);

				break;

			case 31:
			case 32:
			case 33:
				output.addAll(inputItems);

				// For counts not divisible by three, (3 - count % 3) groups of four nulls are
				// appended. Example: 4 items give mod3 = 1, so 2 × 4 = 8 nulls and 12 entries; 5
				// items give 1 × 4 = 4 nulls.
				if (inputItems.size() % 3 != 0)
				{
					int mod3 = inputItems.size() % 3;

					for (int i = 1; i <= 3 - mod3; i++)
						for (int ii = 1; ii <= 3 + 1; ii++)
							output.add(null);
				}

				break;

			case 34:
			case 35:
			case 36:
				output.addAll(inputItems);

				// For counts not divisible by four, (4 - count % 4) groups of three nulls are
				// appended. Example: 5 items give mod4 = 1, so 3 × 3 = 9 nulls and 14 entries; 6
				// items give 2 × 3 = 6 nulls.
				if (inputItems.size() % 4 != 0)
				{
					int mod4 = inputItems.size() % 4;

					for (int i = 1; i <= 4 - mod4; i++)
						for (int ii = 1; ii <= 4 - 1; ii++)
							output.add(null);
				}
				break;

			case 0:
			case 2:
			case 3:
			case 4:
			case 5:
			case 9:
			case 10:
			case 12:
			case 13:
			case 14:
			case 15:
				// These styles take the items unchanged. Any ordinal without a case falls to
				// default and yields an empty list.
				output.addAll(inputItems);
				break;

			default:
				break;
		}

		return output;
	}

	/**
	 * Maps each category to an item that links to it. The category name fills name, text1 and
	 * text2, the link type is CATEGORY (id 1), and the link url is the category id as text. The
	 * ROW_1_1 and HOME_1 values are overwritten by the callers' set calls right afterwards.
	 */
	private ArrayList<HomeItem> getProductCategoriesAsHomeItems(List<Category> categories)
	{
		ArrayList<HomeItem> output = new ArrayList<>();

		for (Category category : categories)
		{
			HomeItem homeItem = new HomeItem(category.getName(), category.getName(), category.getName(), LinkType.CATEGORY.id(),
				String.valueOf(category.getId()), category.getImgUrl(), category.getImgUrlSmall(), ContentBlockStyle.ROW_1_1, HomeNumber.HOME_1);

			output.add(homeItem);
		}

		return output;
	}

	/**
	 * Changes every item in place and returns the same list object, so a stored home list itself
	 * keeps the new slot.
	 */
	private ArrayList<HomeItem> setHomeItemsNumber(ArrayList<HomeItem> homectiems, HomeNumber homeNumber)
	{
		for (HomeItem homeItem : homectiems)
			homeItem.setHomeNumber(homeNumber);

		return homectiems;
	}

	/**
	 * Like setHomeItemsNumber, this mutates the given items in place, so the formatted lists share
	 * item objects with home1 to home3.
	 */
	private ArrayList<HomeItem> setHomeItemsViewType(ArrayList<HomeItem> homeItems, ContentBlockStyle contentBlockStyle)
	{
		for (HomeItem homeItem : homeItems)
			homeItem.setContentBlockStyle(contentBlockStyle);

		return homeItems;
	}

	public ArrayList<HomeItem> getHome1()
	{
		return home1;
	}

	public ArrayList<HomeItem> getHome1Formatted()
	{
		// The two category styles ignore home1 and list the product categories instead. This path
		// dereferences ShopUtils.getStartupData().getProductCategories(), so the startup data must
		// be available when it is called.
		if (AppSettings.getHome1Style() == ContentBlockStyle.ROW_2_13 || AppSettings.getHome1Style() == ContentBlockStyle.ROW_2_14)
		{
			ArrayList<HomeItem> staticHomItems = getProductCategoriesAsHomeItems(ShopUtils.getStartupData().getProductCategories());
			setHomeItemsViewType(staticHomItems, AppSettings.getHome1Style());
			setHomeItemsNumber(staticHomItems, HomeNumber.HOME_1);
			return getHomeItemsFormatted(staticHomItems, AppSettings.getHome1Style(), HomeNumber.HOME_1);
		}
		else if (home1 != null && !home1.isEmpty())
		{
			// Stamps the stored items themselves with the current style and slot before
			// formatting, so a style changed in AppSettings is picked up on the next call.
			setHomeItemsViewType(home1, AppSettings.getHome1Style());
			setHomeItemsNumber(home1, HomeNumber.HOME_1);
			return getHomeItemsFormatted(home1, AppSettings.getHome1Style(), HomeNumber.HOME_1);
		}
		else
			return new ArrayList<>();
	}

	public ArrayList<HomeItem> getHome2()
	{
		return home2;
	}

	public ArrayList<HomeItem> getHome2Formatted()
	{
		// Makes the same selection as getHome1Formatted, using the home2 list, the home2 style and
		// HOME_2.
		if (AppSettings.getHome2Style() == ContentBlockStyle.ROW_2_13 || AppSettings.getHome2Style() == ContentBlockStyle.ROW_2_14)
		{
			ArrayList<HomeItem> staticHomItems = getProductCategoriesAsHomeItems(ShopUtils.getStartupData().getProductCategories());
			setHomeItemsViewType(staticHomItems, AppSettings.getHome2Style());
			setHomeItemsNumber(staticHomItems, HomeNumber.HOME_2);
			return getHomeItemsFormatted(staticHomItems, AppSettings.getHome2Style(), HomeNumber.HOME_2);
		}
		else if (home2 != null && !home2.isEmpty())
		{
			setHomeItemsViewType(home2, AppSettings.getHome2Style());
			setHomeItemsNumber(home2, HomeNumber.HOME_2);
			return getHomeItemsFormatted(home2, AppSettings.getHome2Style(), HomeNumber.HOME_2);
		}
		else
			return new ArrayList<>();
	}

	public ArrayList<HomeItem> getHome3()
	{
		return home3;
	}

	public ArrayList<HomeItem> getHome3Formatted()
	{
		// Makes the same selection again, using the home3 list, the home3 style and HOME_3.
		if (AppSettings.getHome3Style() == ContentBlockStyle.ROW_2_13 || AppSettings.getHome3Style() == ContentBlockStyle.ROW_2_14)
		{
			ArrayList<HomeItem> staticHomItems = getProductCategoriesAsHomeItems(ShopUtils.getStartupData().getProductCategories());
			setHomeItemsViewType(staticHomItems, AppSettings.getHome3Style());
			setHomeItemsNumber(staticHomItems, HomeNumber.HOME_3);
			return getHomeItemsFormatted(staticHomItems, AppSettings.getHome3Style(), HomeNumber.HOME_3);
		}
		else if (home3 != null && !home3.isEmpty())
		{
			setHomeItemsViewType(home3, AppSettings.getHome3Style());
			setHomeItemsNumber(home3, HomeNumber.HOME_3);
			return getHomeItemsFormatted(home3, AppSettings.getHome3Style(), HomeNumber.HOME_3);
		}
		else
			return new ArrayList<>();
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int i)
	{
		// The three lists are written in the order home1, home2, home3, and the Parcel constructor
		// reads them back in that order; a null list comes back as null.
		parcel.writeTypedList(home1);
		parcel.writeTypedList(home2);
		parcel.writeTypedList(home3);
	}

	public static final Creator<HomePage> CREATOR = new Creator<HomePage>()
	{
		@Override
		public HomePage createFromParcel(Parcel parcel)
		{
			return new HomePage(parcel);
		}

		@Override
		public HomePage[] newArray(int size)
		{
			return new HomePage[size];
		}
	};

	public HomePage()
	{
	}

	public HomePage(Parcel parcel)
	{
		home1 = parcel.createTypedArrayList(HomePage.HomeItem.CREATOR);
		home2 = parcel.createTypedArrayList(HomePage.HomeItem.CREATOR);
		home3 = parcel.createTypedArrayList(HomePage.HomeItem.CREATOR);
	}

	public static class HomeItem implements Parcelable, Serializable
	{
		private String name;
		private String text1;
		private String text2;
		@SerializedName(value = "linktype")
		private int linkType;
		@SerializedName(value = "linkurl")
		private String linkUrl;
		@SerializedName(value = "img")
		private String imgUrl;
		@SerializedName(value = "img_s")
		private String imgUrlSmall;

		/**
		 * These defaults apply to items made with the no-argument constructor; getHomeNFormatted
		 * overwrites both fields for every item it formats.
		 */
		public ContentBlockStyle contentBlockStyle = ContentBlockStyle.ROW_1_1;
		public HomeNumber homeNumber = HomeNumber.HOME_1;

		/**
		 * Values are parceled by ordinal, so reordering these constants changes how existing
		 * parcels decode.
		 */
		public enum HomeNumber
		{
			HOME_1,
			HOME_2,
			HOME_3
		}

		/**
		 * Each constant pairs the integer link type stored in an item with a display text, and
		 * getLinkTypeStr looks them up by id.
		 */
		public enum LinkType
		{
			NONE(0, "none"),
			CATEGORY(1, "category"),
			PRODUCT(2, "product"),
			PAGE(3, "page"),
			CUSTOM_URL(4, "custom url"),
			BRAND(5, "brand");

			private int id;
			private String text;

			LinkType(int id, String t)
			{
				this.id = id;
				this.text = t;
			}

			public int id()
			{
				return id;
			}

			public String text()
			{
				return text;
			}
		}

		public HomeItem()
		{
		}

		public HomeItem(Parcel parcel)
		{
			name = parcel.readString();
			text1 = parcel.readString();
			text2 = parcel.readString();
			linkType = parcel.readInt();
			linkUrl = parcel.readString();
			imgUrl = parcel.readString();
			imgUrlSmall = parcel.readString();
			int tmpContentBlockStyle = parcel.readInt();
			// An ordinal of -1 restores null; any other value indexes values(), so it must come
			// from the same constant order that writeToParcel used.
			this.contentBlockStyle = tmpContentBlockStyle == -1 ? null : ContentBlockStyle.values()[tmpContentBlockStyle];

			int tmpHomeNumber = parcel.readInt();
			this.homeNumber = tmpHomeNumber == -1 ? null : HomeNumber.values()[tmpHomeNumber];
		}

		public HomeItem(String name, String text1, String text2, int linkType, String linkUrl, String imgUrl, String imgUrlSmall,
			ContentBlockStyle contentBlockStyle, HomeNumber homeNumber)
		{
			this.name = name;
			this.text1 = text1;
			this.text2 = text2;
			this.linkType = linkType;
			this.linkUrl = linkUrl;
			this.imgUrl = imgUrl;
			this.imgUrlSmall = imgUrlSmall;

			this.contentBlockStyle = contentBlockStyle;
			this.homeNumber = homeNumber;
		}

		public static final Creator<HomePage.HomeItem> CREATOR = new Creator<HomePage.HomeItem>()
		{
			@Override
			public HomeItem createFromParcel(Parcel parcel)
			{
				return new HomeItem(parcel);
			}

			@Override
			public HomeItem[] newArray(int size)
			{
				return new HomeItem[size];
			}
		};

		public ContentBlockStyle getContentBlockStyle()
		{
			return contentBlockStyle;
		}

		public HomeNumber getHomeNumber()
		{
			return homeNumber;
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

		public String getLinkTypeStr()
		{
			// Searches the constants in order and compares ids. For linkType 4 it returns "custom
			// url", and an id that no constant has yields an empty string.
			LinkType[] values = LinkType.values();

			for (int i = 0; i < LinkType.values().length; i++)
			{
				LinkType v = values[i];

				if (v.id() == linkType)
					return v.text();
			}

			return "";
		}

		public String getLinkUrl()
		{
			return linkUrl;
		}

		public String getName()
		{
			return name;
		}

		public String getText1()
		{
			return text1;
		}

		public String getText2()
		{
			return text2;
		}

		public void setContentBlockStyle(ContentBlockStyle contentBlockStyle)
		{
			this.contentBlockStyle = contentBlockStyle;
		}

		public void setHomeNumber(HomeNumber homeNumber)
		{
			this.homeNumber = homeNumber;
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
			parcel.writeString(text1);
			parcel.writeString(text2);
			parcel.writeInt(linkType);
			parcel.writeString(linkUrl);
			parcel.writeString(imgUrl);
			parcel.writeString(imgUrlSmall);
			// Writes the enum ordinal, or -1 for null, to match the decoding in the Parcel
			// constructor.
			parcel.writeInt(contentBlockStyle == null ? -1 : contentBlockStyle.ordinal());
			parcel.writeInt(homeNumber == null ? -1 : homeNumber.ordinal());
		}
	}

	/**
	 * Bundles a whole item list into one entry of the formatted output, together with a selected
	 * position that starts at 0; its own name, text and link fields stay unset.
	 */
	public static class HomeItemGroup extends HomeItem implements Parcelable, Serializable
	{
		private int selectedItemPosition;

		private ArrayList<HomeItem> items;

		public HomeItemGroup(ContentBlockStyle contentBlockStyle, HomeNumber homeNumber, ArrayList<HomeItem> homeItems)
		{
			super();

			selectedItemPosition = 0;
			items = new ArrayList<>();

			this.contentBlockStyle = contentBlockStyle;
			this.homeNumber = homeNumber;
			// The items are copied into the group's own list, so later changes to the caller's
			// list do not affect the group.
			items.addAll(homeItems);
		}

		public ArrayList<HomeItem> getItems()
		{
			return items;
		}

		public int getSelectedItemPosition()
		{
			return selectedItemPosition;
		}

		public void setSelectedItemPosition(int selectedItemPosition)
		{
			this.selectedItemPosition = selectedItemPosition;
		}

		@Override
		public void writeToParcel(Parcel parcel, int i)
		{
			// The Parcel constructor must read in this same order: parent fields, position, then items.
			super.writeToParcel(parcel, i);
			parcel.writeInt(selectedItemPosition);
			parcel.writeTypedList(items);
		}

		public static final Creator<HomePage.HomeItemGroup> CREATOR = new Creator<HomePage.HomeItemGroup>()
		{
			@Override
			public HomeItemGroup createFromParcel(Parcel parcel)
			{
				return new HomeItemGroup(parcel);
			}

			@Override
			public HomeItemGroup[] newArray(int size)
			{
				return new HomeItemGroup[size];
			}
		};

		public HomeItemGroup(Parcel parcel)
		{
			// The parent fields are read first, in the same order HomeItem.writeToParcel wrote
			// them, before the group's own fields.
			super(parcel);
			selectedItemPosition = parcel.readInt();
			items = parcel.createTypedArrayList(HomePage.HomeItem.CREATOR);
		}

		@Override
		public int describeContents()
		{
			return 0;
		}
	}
}
