/*
 * Bundles the whole site configuration in one object: app settings, menu tree, home-page content
 * blocks, custom content, countries, product categories, brand banners and featured products. Both
 * constructors that do not take a Parcel fill every collection and block with an empty instance.
 * Gson's no-argument path goes through the same code, so JSON keys that are missing leave empty
 * values instead of null. writeToParcel and the Parcel constructor must keep the same eight-field
 * order. Each nested type supplies its own class loader or CREATOR.
 */
package app.config.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import app.catalog.model.Promotion;
import app.catalog.model2.CatalogData;

import java.io.Serializable;
import java.util.ArrayList;

public class SiteConfig implements Parcelable, Serializable
{
	private AppConfig settings;
	private ArrayList<MenuItem2> menu;
	@SerializedName("contentblocks")
	private HomePage contentBlocks;
	@SerializedName("customcontent")
	private CustomContent customContent;
	private ArrayList<Country> countries;
	@SerializedName("productcategories")
	private ArrayList<CatalogData.Category> productCategories;
	private ArrayList<Banner> brands;
	@SerializedName("featuredproducts")
	private ArrayList<Promotion> featuredProducts;

	/**
	 * Delegates so that settings are never null for instances built this way.
	 */
	public SiteConfig()
	{
		this(new AppConfig());
	}

	public SiteConfig(AppConfig config)
	{
		settings = config;
		menu = new ArrayList<>();
		contentBlocks = new HomePage();
		customContent = new CustomContent();
		countries = new ArrayList<>();
		productCategories = new ArrayList<>();
		brands = new ArrayList<>();
		featuredProducts = new ArrayList<>();
	}

	public ArrayList<Banner> getBrands()
	{
		return brands;
	}

	public HomePage getContentBlocks()
	{
		return contentBlocks;
	}

	public ArrayList<Country> getCountries()
	{
		return countries;
	}

	public CustomContent getCustomContent()
	{
		return customContent;
	}

	public ArrayList<Promotion> getFeaturedProducts()
	{
		return featuredProducts;
	}

	public ArrayList<MenuItem2> getMenu()
	{
		return menu;
	}

	public ArrayList<CatalogData.Category> getProductCategories()
	{
		return productCategories;
	}

	public AppConfig getSettings()
	{
		return settings;
	}

	public void setFeaturedProducts(ArrayList<Promotion> featuredProducts)
	{
		this.featuredProducts = featuredProducts;
	}

	public void setSettings(AppConfig settings)
	{
		this.settings = settings;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	/**
	 * This field order is the parcel format that SiteConfig(Parcel) reads back. Reordering one
	 * side alone corrupts the remaining fields.
	 */
	@Override
	public void writeToParcel(Parcel parcel, int i)
	{
		parcel.writeParcelable(settings, i);
		parcel.writeTypedList(menu);
		parcel.writeParcelable(contentBlocks, i);
		parcel.writeParcelable(customContent, i);
		parcel.writeTypedList(countries);
		parcel.writeTypedList(productCategories);
		parcel.writeTypedList(brands);
		parcel.writeTypedList(featuredProducts);
	}

	public static final Parcelable.Creator<SiteConfig> CREATOR = new Parcelable.Creator<SiteConfig>()
	{
		public SiteConfig createFromParcel(Parcel parcel)
		{
			return new SiteConfig(parcel);
		}

		public SiteConfig[] newArray(int i)
		{
			return new SiteConfig[i];
		}
	};

	/**
	 * Reads in the order that writeToParcel writes. Lists that were null when written come back as
	 * null here, unlike the empty defaults of the other constructors.
	 */
	public SiteConfig(Parcel parcel)
	{
		settings = parcel.readParcelable(AppConfig.class.getClassLoader());
		menu = parcel.createTypedArrayList(MenuItem2.CREATOR);
		contentBlocks = parcel.readParcelable(HomePage.class.getClassLoader());
		customContent = parcel.readParcelable(CustomContent.class.getClassLoader());
		countries = parcel.createTypedArrayList(Country.CREATOR);
		productCategories = parcel.createTypedArrayList(CatalogData.Category.CREATOR);
		brands = parcel.createTypedArrayList(Banner.CREATOR);
		featuredProducts = parcel.createTypedArrayList(Promotion.CREATOR);
	}
}
