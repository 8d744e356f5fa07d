package app.config.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.obdenor.shop.R;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Settings are held as raw strings and turned into enums only in the getters. A blank or unknown
 * value therefore resolves to its default there instead of at parse time.
 */
public class AppConfig implements Parcelable, Serializable {

	/** Default values **/
	private static final HomepageImageUtils.SearchType DEFAULT_OVERVIEWPAGE_SEARCH_TYPE = AppConfig.DEFAULT_HOMEPAGE_SEARCH_TYPE;
	private static final OverviewSettings.SortFilter DEFAULT_OVERVIEWPAGE_SORTFILTER = OverviewSettings.SortFilter.SORTFILTER_1;
	private static final OverviewSettings.ViewSelection DEFAULT_OVERVIEWPAGE_VIEWSELECTION = OverviewSettings.ViewSelection.VIEW_1;
	/**
	 * The default ratio is 1:1, a two-element array {1f, 1f}, used whenever imageratio gives
	 * nothing usable.
	 */
	private static final float[] DEFAULT_OVERVIEWPAGE_IMAGERATIO = new float[] { 1f, 1f };
	private static final HomepageImageUtils.ImageResizing DEFAULT_OVERVIEWPAGE_IMAGERESIZING = AppConfig.DEFAULT_HOMEPAGE_FEATUREDPRODUCT_IMAGERESIZING;
	private static final OverviewSettings.AvailableView[] DEFAULT_OVERVIEWPAGE_AVAILABLEVIEWS = new OverviewSettings.AvailableView[] { OverviewSettings.AvailableView.OVERVIEW_IMAGELEFT_1 };
	private static final OverviewSettings.AnimationStyle DEFAULT_OVERVIEWPAGE_ANIMATION_STYLE = OverviewSettings.AnimationStyle.ANIMATION_1;
	private static final OverviewSettings.FilterStyle DEFAULT_OVERVIEWPAGE_FILTER_STYLE = OverviewSettings.FilterStyle.FILTER_1;

    /**
     * All header defaults are null, and that null is the fallback passed to getHeader. Callers of
     * the header getters must cope with a null style.
     */
    private static final HeaderStyles.HeaderStyle DEFAULT_HEADERSTYLES_HOME_PAGEHEADER = null;
    private static final HeaderStyles.HeaderStyle DEFAULT_HEADERSTYLES_HOME_PAGEFOOTER = null;
    private static final HeaderStyles.HeaderStyle DEFAULT_HEADERSTYLES_HOME_HOME1 = null;
    private static final HeaderStyles.HeaderStyle DEFAULT_HEADERSTYLES_HOME_HOME2 = null;
    private static final HeaderStyles.HeaderStyle DEFAULT_HEADERSTYLES_HOME_HOME3 = null;

    private static final HeaderStyles.HeaderStyle DEFAULT_HEADERSTYLES_OVERVIEW_PAGEHEADER = null;

    private static final HeaderStyles.HeaderStyle DEFAULT_HEADERSTYLES_PRODUCT_PAGEHEADER = null;

	/**
	 * Contains config for overview pages
	 */
	public static class OverviewSettings implements Parcelable, Serializable {

		@SerializedName("availableviews")
		private String[] availableViews;
		@SerializedName("shownumberofitems")
		private boolean showNumberOfItems;
		@SerializedName("addtowishlist")
		private boolean addToWishlist;
		@SerializedName("showsalelabel")
		private boolean showSaleLabel;
		@SerializedName("showstock")
		private boolean showStock;
		@SerializedName("showreviews")
		private boolean showReviews;
		private String search;
		@SerializedName("sortfilter")
		private String sortFilter;
		@SerializedName("viewselection")
		private String viewSelection;
		@SerializedName("imageratio")
		private String imageRatio;
		@SerializedName("imageresizing")
		private String imageResizing;
		@SerializedName("animationstyle")
		private String animationStyle;
		@SerializedName("filterstyle")
		private String filterStyle;

		/**
		 * Constructor
		 */
		public OverviewSettings() {

			// Initialize the available views values, setting the default keys
			if (DEFAULT_OVERVIEWPAGE_AVAILABLEVIEWS != null) {
				// Gson can use this no-arg constructor, so a document without "availableviews"
				// keeps these defaults. They are stored as style strings, for example
				// {"overview_imageleft_1"}, and only become enums in getAvailableViews.
				availableViews = new String[DEFAULT_OVERVIEWPAGE_AVAILABLEVIEWS.length];
				for (int i = 0; i < DEFAULT_OVERVIEWPAGE_AVAILABLEVIEWS.length; i++) {
					availableViews[i] = DEFAULT_OVERVIEWPAGE_AVAILABLEVIEWS[i].style();
				}
			} else {
				availableViews = null;
			}

			// Every display flag stays off unless the config turns it on.
			showNumberOfItems = false;
			addToWishlist = false;
            showSaleLabel = false;
            showStock = false;
            showReviews = false;

		}

		/* START : Getters */

		/*****************************
		 * SEARCH
		 *****************************/
		public HomepageImageUtils.SearchType getSearchType() {
			// The search string is resolved by HomepageImageUtils, with the overview default as
			// the fallback.
			return HomepageImageUtils.getSearchType(search, DEFAULT_OVERVIEWPAGE_SEARCH_TYPE);
		}

		/*****************************
		 * SORT AND FILTERS
		 *****************************/
		public SortFilter getSortFilter() {
			// Matching trims the value and ignores case, so " Sortfilter_3 " gives SORTFILTER_3.
			// Null, blank and unknown values all give SORTFILTER_1. Unlike the other enums, this
			// one matches on viewType(), not style().
			if (sortFilter != null && !sortFilter.trim().isEmpty()) {
				for (SortFilter style : SortFilter.values()) {
					if (sortFilter.trim().equalsIgnoreCase(style.viewType())) {
						return style;
					}
				}
			} else {
				return DEFAULT_OVERVIEWPAGE_SORTFILTER;
			}
			return DEFAULT_OVERVIEWPAGE_SORTFILTER;
		}

		public ViewSelection getViewSelection() {
			// Uses the same trimmed, case-insensitive match. Null, blank and unknown values give
			// VIEW_1.
			if (viewSelection != null && !viewSelection.trim().isEmpty()) {
				for (ViewSelection style : ViewSelection.values()) {
					if (viewSelection.trim().equalsIgnoreCase(style.style())) {
						return style;
					}
				}
			} else {
				return DEFAULT_OVERVIEWPAGE_VIEWSELECTION;
			}
			return DEFAULT_OVERVIEWPAGE_VIEWSELECTION;
		}

		/*****************************
		 * VIEWS
		 *****************************/

		public float[] getImageRatio() {
			return HomepageImageUtils.getImageRatio(imageRatio, DEFAULT_OVERVIEWPAGE_IMAGERATIO);
		}

		public String getImageRatioFormatted() {
			return HomepageImageUtils.getImageRatioFormatted(imageRatio, DEFAULT_OVERVIEWPAGE_IMAGERATIO);
		}

		public HomepageImageUtils.ImageResizing getImageResizing() {
			return HomepageImageUtils.getImageResizing(imageResizing, DEFAULT_OVERVIEWPAGE_IMAGERESIZING);
		}

		public AvailableView[] getAvailableViews() {

			// With no availableviews value at all, this returns the shared static default array
			// itself, so callers must not modify the result.
			if (availableViews == null) {
				return DEFAULT_OVERVIEWPAGE_AVAILABLEVIEWS;
			} else {

				List<AvailableView> availableViewTypes = new ArrayList<AvailableView>();

				// Keeps the config's order and any duplicates, and drops entries that match no
				// style. For example, [" Overview_2_Row_1 ", "x"] gives [OVERVIEW_2_ROW_1]. If
				// nothing matches, including an empty array, the default list applies.
				for (String styleString : availableViews) {
					for (AvailableView style : AvailableView.values()) {
						if (styleString.trim().equalsIgnoreCase(style.style())) {
							availableViewTypes.add(style);
						}
					}
				}

				return availableViewTypes.isEmpty() ? DEFAULT_OVERVIEWPAGE_AVAILABLEVIEWS :
						availableViewTypes.toArray(new AvailableView[0]);
			}
		}

		public AnimationStyle getAnimationStyle() {
			// Null, blank and unknown values give ANIMATION_1.
			if (animationStyle != null && !animationStyle.trim().isEmpty()) {
				for (AnimationStyle style : AnimationStyle.values()) {
					if (animationStyle.trim().equalsIgnoreCase(style.style())) {
						return style;
					}
				}
			} else {
				return DEFAULT_OVERVIEWPAGE_ANIMATION_STYLE;
			}
			return DEFAULT_OVERVIEWPAGE_ANIMATION_STYLE;
		}

		public boolean isShowNumberOfItems() {
			return showNumberOfItems;
		}

		public boolean isAddToWishlist() {
			return addToWishlist;
		}

		public FilterStyle getFilterStyle() {
			// Null, blank and unknown values give FILTER_1.
			if (filterStyle != null && !filterStyle.trim().isEmpty()) {
				for (FilterStyle style : FilterStyle.values()) {
					if (filterStyle.trim().equalsIgnoreCase(style.style())) {
						return style;
					}
				}
			} else {
				return DEFAULT_OVERVIEWPAGE_FILTER_STYLE;
			}
			return DEFAULT_OVERVIEWPAGE_FILTER_STYLE;
		}

		public boolean isShowSaleLabel() {
			return showSaleLabel;
		}

		public boolean isShowStock() {
			return showStock;
		}

		public boolean isShowReviews() {
			return showReviews;
		}

		/* END : Getters */

		/**
		 * Enum for the sort filters
		 */
		public enum SortFilter {
			SORTFILTER_1("sortfilter_1"),
			SORTFILTER_2("sortfilter_2"),
			SORTFILTER_3("sortfilter_3"),
			SORTFILTER_4("sortfilter_4"),
			SORTFILTER_5("sortfilter_5"),
			SORTFILTER_6("sortfilter_6"),
			SORTFILTER_7("sortfilter_7"),
			SORTFILTER_8("sortfilter_8"),
			SORTFILTER_9("sortfilter_9");

			private String viewType;

			SortFilter(String viewType) {
				this.viewType = viewType;
			}

			/**
			 * String value of the enum
			 */
			public String viewType() {
				return viewType;
			}
		}

		public enum ViewSelection {
			VIEW_1("view_1"),
			VIEW_2("view_2"),
			VIEW_3("view_3");
			private String style;

			ViewSelection(String style) {
				this.style = style;
			}

			public String style() {
				return style;
			}
		}

		/**
		 * Enum for the animation styles
		 */
		public enum AnimationStyle {

			ANIMATION_1("animation_1"), ANIMATION_2("animation_2");

			private String style;

			AnimationStyle(String style) {
				this.style = style;
			}

			/**
			 * String value of the enum
			 */
			public String style() {
				return style;
			}

		}

		/**
		 * Enum for the filter styles
		 */
		public enum FilterStyle {

			FILTER_1("filter_1"), FILTER_2("filter_2"), FILTER_3("filter_3");

			private String style;

			FilterStyle(String style) {
				this.style = style;
			}

			/**
			 * String value of the enum
			 */
			public String style() {
				return style;
			}

		}

		/**
		 * Enum for the overview views
		 */
		public enum AvailableView {

			/**
			 * The viewType numbers are all distinct across the constants, so each view stays
			 * identifiable by its number. A new constant needs an unused number. spanCount is 1, 2
			 * or 3 here.
			 */
			OVERVIEW_S_ROW_1("overview_s_row_1", 1127, 2),

			OVERVIEW_IMAGELEFT_1("overview_imageleft_1", 1, 1),
			OVERVIEW_IMAGELEFT_2("overview_imageleft_2", 2, 1),
			OVERVIEW_IMAGELEFT_3("overview_imageleft_3", 3, 1),
			OVERVIEW_IMAGELEFT_4("overview_imageleft_4", 4, 1),

			OVERVIEW_1_ROW_1("overview_1_row_1", 11, 1),
			OVERVIEW_1_ROW_2("overview_1_row_2", 12, 1),

			OVERVIEW_2_ROW_1("overview_2_row_1", 21, 2),
			OVERVIEW_2_ROW_2("overview_2_row_2", 22, 2),
			OVERVIEW_2_ROW_3("overview_2_row_3", 23, 2),
			OVERVIEW_2_ROW_4("overview_2_row_4", 24, 2),
			OVERVIEW_2_ROW_5("overview_2_row_5", 25, 2),
			OVERVIEW_2_ROW_6("overview_2_row_6", 26, 2),
			OVERVIEW_2_ROW_7("overview_2_row_7", 27, 2),

			/**
			 * The style keys "overview_2_row_8" and "overview_2_row_9" differ from those of
			 * OVERVIEW_2_ROW_4 and OVERVIEW_2_ROW_7, and so do the viewType numbers 28 and 29. The
			 * config can therefore select either constant of each pair.
			 */
			OVERVIEW_2_ROW_8_DUPLICATE_OF_OVERVIEW_2_ROW_4("overview_2_row_8", 28, 2),
			OVERVIEW_2_ROW_9_DUPLICATE_OF_OVERVIEW_2_ROW_7("overview_2_row_9", 29, 2),

			OVERVIEW_2_ROW_10("overview_2_row_10", 210, 2),
			OVERVIEW_2_ROW_11("overview_2_row_11", 211, 2),
			OVERVIEW_2_ROW_D1("overview_2_row_D1", 201, 2),

			OVERVIEW_3_ROW_1("overview_3_row_1", 31, 3),
			OVERVIEW_3_ROW_2("overview_3_row_2", 32, 3);

			private String style;
			private int viewType;
			private int spanCount;

			AvailableView(String style, int viewType, int spanCount) {
				this.style = style;
				this.viewType = viewType;
				this.spanCount = spanCount;
			}

			public int spanCount() {
				return spanCount;
			}

			/**
			 * String value of the enum
			 */
			public String style() {
				return style;
			}

			/**
			 * Numeric value of the enum
			 */
			public int viewType() {
				return viewType;
			}

		}

		/**************************************************
		 * CLASSES TO MAKE COMPATIBLE WITH PARCELABLE PROTOCOL
		 **************************************************/

		public static final Parcelable.Creator<OverviewSettings> CREATOR = new Parcelable.Creator<OverviewSettings>() {
			public OverviewSettings createFromParcel(Parcel in) {
				return new OverviewSettings(in);
			}

			public OverviewSettings[] newArray(int size) {
				return new OverviewSettings[size];
			}
		};

		/**
		 * Writes the wire format that OverviewSettings(Parcel) reads back. The order is search,
		 * sortFilter, viewSelection, imageRatio, imageResizing, availableViews, animationStyle,
		 * showNumberOfItems, addToWishlist, filterStyle, showSaleLabel, showStock, showReviews. A
		 * Parcel has no field names, so a new field must go in at the same position on both sides
		 * or every later value shifts.
		 */
		public void writeToParcel(Parcel out, int flags) {
			out.writeString(search);
			out.writeString(sortFilter);
			out.writeString(viewSelection);
			out.writeString(imageRatio);
			out.writeString(imageResizing);
			out.writeStringArray(availableViews);
			out.writeString(animationStyle);
			// Each boolean is written as a single byte, 1 for true and 0 for false.
			out.writeByte((byte) (showNumberOfItems ? 1 : 0));
			out.writeByte((byte) (addToWishlist ? 1 : 0));
			out.writeString(filterStyle);
			out.writeByte((byte) (showSaleLabel ? 1 : 0));
			out.writeByte((byte) (showStock ? 1 : 0));
			out.writeByte((byte) (showReviews ? 1 : 0));
		}

		/**
		 * Reads in exactly the order writeToParcel writes. Each boolean comes back from one byte,
		 * and any nonzero byte means true.
		 */
		public OverviewSettings(Parcel in) {
			search = in.readString();
			sortFilter = in.readString();
			viewSelection = in.readString();
			imageRatio = in.readString();
			imageResizing = in.readString();
			availableViews = in.createStringArray();
			animationStyle = in.readString();
			showNumberOfItems = in.readByte() != 0;
			addToWishlist = in.readByte() != 0;
			filterStyle = in.readString();
			showSaleLabel = in.readByte() != 0;
			showStock = in.readByte() != 0;
			showReviews = in.readByte() != 0;
		}

		/**
		 * Returns 0 because nothing written here is a file descriptor.
		 */
		public int describeContents() {
			return 0;
		}

	}

    /**
     * Contains styles for headers
     */
    public static class HeaderStyles implements Parcelable, Serializable {

        /**
         * Gson maps these by field name to the keys "home", "overview" and "product". Any of them
         * may stay null until its getter runs.
         */
        private HomeHeaderStyles home;
        private OverviewHeaderStyles overview;
        private ProductHeaderStyles product;

        public HeaderStyles() {

        }

        /**
         * Never returns null. A missing "home" object becomes an empty HomeHeaderStyles whose
         * getters use the null defaults. The new instance is kept, so later calls return the same
         * object.
         */
        public HomeHeaderStyles getHome() {
            if (home == null) {
                home = new HomeHeaderStyles();
            }
            return home;
        }

        public OverviewHeaderStyles getOverview() {
            if (overview == null) {
                overview = new OverviewHeaderStyles();
            }
            return overview;
        }

        public ProductHeaderStyles getProduct() {
            if (product == null) {
                product = new ProductHeaderStyles();
            }
            return product;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel out, int i) {
            // The flags are passed on to each child, and a null child is written as null.
            out.writeParcelable(home, i);
            out.writeParcelable(overview, i);
            out.writeParcelable(product, i);
        }

        public static final Creator<HeaderStyles> CREATOR = new Creator<HeaderStyles>() {
            public HeaderStyles createFromParcel(Parcel in) {
                return new HeaderStyles(in);
            }

            public HeaderStyles[] newArray(int size) {
                return new HeaderStyles[size];
            }
        };

        /**
         * Reads home, overview and product in the order writeToParcel writes them. A child that
         * was null when written comes back null, and the lazy getters below then replace it.
         */
        public HeaderStyles(Parcel in) {
            home = in.readParcelable(HomeHeaderStyles.class.getClassLoader());
            overview = in.readParcelable(OverviewHeaderStyles.class.getClassLoader());
            product = in.readParcelable(ProductHeaderStyles.class.getClassLoader());
        }

        public static class HomeHeaderStyles implements Parcelable, Serializable {

            @SerializedName("pageheader")
            private String pageHeader;
            @SerializedName("pagefooter")
            private String pageFooter;
            private String home1;
            private String home2;
            private String home3;

            public HomeHeaderStyles() {

            }

            public HeaderStyle getHome1() {
                return HomepageImageUtils.getHeader(home1, DEFAULT_HEADERSTYLES_HOME_HOME1);
            }

            public HeaderStyle getHome2() {
                return HomepageImageUtils.getHeader(home2, DEFAULT_HEADERSTYLES_HOME_HOME2);
            }

            public HeaderStyle getHome3() {
                return HomepageImageUtils.getHeader(home3, DEFAULT_HEADERSTYLES_HOME_HOME3);
            }

            public HeaderStyle getPageFooter() {
                return HomepageImageUtils.getHeader(pageFooter, DEFAULT_HEADERSTYLES_HOME_PAGEFOOTER);
            }

            public HeaderStyle getPageHeader() {
                return HomepageImageUtils.getHeader(pageHeader, DEFAULT_HEADERSTYLES_HOME_PAGEHEADER);
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel out, int flags) {
                out.writeString(pageHeader);
                out.writeString(pageFooter);
                out.writeString(home1);
                out.writeString(home2);
                out.writeString(home3);
            }

            public static final Creator<HomeHeaderStyles> CREATOR = new Creator<HomeHeaderStyles>() {
                public HomeHeaderStyles createFromParcel(Parcel in) {
                    return new HomeHeaderStyles(in);
                }

                public HomeHeaderStyles[] newArray(int size) {
                    return new HomeHeaderStyles[size];
                }
            };

            public HomeHeaderStyles(Parcel in) {
                pageHeader = in.readString();
                pageFooter = in.readString();
                home1 = in.readString();
                home2 = in.readString();
                home3 = in.readString();
            }
        }

        public static class OverviewHeaderStyles implements Parcelable, Serializable {

            @SerializedName("pageheader")
            private String pageHeader;

            public OverviewHeaderStyles() {

            }

            public HeaderStyle getPageHeader() {
                return HomepageImageUtils.getHeader(pageHeader, DEFAULT_HEADERSTYLES_OVERVIEW_PAGEHEADER);
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel out, int flags) {
                out.writeString(pageHeader);
            }

            public static final Creator<OverviewHeaderStyles> CREATOR = new Creator<OverviewHeaderStyles>() {
                public OverviewHeaderStyles createFromParcel(Parcel in) {
                    return new OverviewHeaderStyles(in);
                }

                public OverviewHeaderStyles[] newArray(int size) {
                    return new OverviewHeaderStyles[size];
                }
            };

            public OverviewHeaderStyles(Parcel in) {
                pageHeader = in.readString();
            }
        }

        public static class ProductHeaderStyles implements Parcelable, Serializable {

            @SerializedName("pageheader")
            private String pageHeader;

            public ProductHeaderStyles() {

            }

            public HeaderStyle getPageHeader() {
                return HomepageImageUtils.getHeader(pageHeader, DEFAULT_HEADERSTYLES_PRODUCT_PAGEHEADER);
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel out, int flags) {
                out.writeString(pageHeader);
            }

            public static final Creator<ProductHeaderStyles> CREATOR = new Creator<ProductHeaderStyles>() {
                public ProductHeaderStyles createFromParcel(Parcel in) {
                    return new ProductHeaderStyles(in);
                }

                public ProductHeaderStyles[] newArray(int size) {
                    return new ProductHeaderStyles[size];
                }
            };

            public ProductHeaderStyles(Parcel in) {
                pageHeader = in.readString();
            }
        }

        /**
         * An enumeration for the header styles
         */
        public enum HeaderStyle {

            /**
             * HEADER_IMAGE_1 carries 0 instead of a dimen resource id. Android never assigns 0 as
             * a resource id, so this value must not be resolved as a dimension.
             */
            HEADER_IMAGE_1("header_image_1", 0, false),
            HEADER_0("header_0", R.dimen.header_extra_small_text, false),
            HEADER_1("header_1", R.dimen.header_very_small_text_new, false),
            HEADER_2("header_2", R.dimen.header_very_small_text_new_2, true),
            HEADER_3("header_3", R.dimen.header_medium_small_text, false),
            HEADER_4("header_4", R.dimen.header_medium_text, false),
            HEADER_5("header_5", R.dimen.header_medium_large_text, false),
            HEADER_6("header_6", R.dimen.header_large_text, false),
            HEADER_7("header_7", R.dimen.header_xl_text, false),
            HEADER_8("header_8", R.dimen.header_xxl_text, false),
            HEADER_10("header_10", R.dimen.header_extra_small_text, false),
            HEADER_11("header_11", R.dimen.header_very_small_text, false),
            HEADER_12("header_12", R.dimen.header_small_text, false),
            HEADER_13("header_13", R.dimen.header_medium_small_text, false),
            HEADER_14("header_14", R.dimen.header_medium_text, false),
            HEADER_15("header_15", R.dimen.header_medium_large_text, false),
            HEADER_16("header_16", R.dimen.header_large_text, false),
            HEADER_17("header_17", R.dimen.header_xl_text, false),
            HEADER_18("header_18", R.dimen.header_xxl_text, false),
            HEADER_20("header_20", R.dimen.header_extra_small_text, false),
            HEADER_21("header_21", R.dimen.header_very_small_text, false),
            HEADER_22("header_22", R.dimen.header_small_text, false),
            HEADER_23("header_23", R.dimen.header_medium_small_text, false),
            HEADER_24("header_24", R.dimen.header_medium_text, false),
            HEADER_25("header_25", R.dimen.header_medium_large_text, false),
            HEADER_26("header_26", R.dimen.header_large_text, false),
            HEADER_27("header_27", R.dimen.header_xl_text, false),
            HEADER_28("header_28", R.dimen.header_xxl_text, false),
            /**
             * This has the same size resource and bold flag as HEADER_2, but the config selects it
             * by its own key, "header_31".
             */
            HEADER_31_DUPLICATE_OF_HEADER_2("header_31", R.dimen.header_very_small_text_new_2, true),
            HEADER_32("header_32", R.dimen.header_extra_small_text, false),
            HEADER_33("header_33", R.dimen.header_medium_text, false),
            HEADER_34("header_34", R.dimen.header_small_text, false),
            HEADER_35("header_35", R.dimen.header_medium_large_text, false);

            private String type;
            private int textSizeSpDimen;
            private boolean isBold;

            HeaderStyle(String type, int textSizeSpDimen, boolean isBold) {
                this.type = type;
                this.textSizeSpDimen = textSizeSpDimen;
                this.isBold = isBold;
            }
            /**
             * Returns the string value of the enumeration.
             * @return Returns the string value for the enum.
             */
            public String type() {
                return type;
            }

            public int textSizeSpDimen() {
                return textSizeSpDimen;
            }

            public boolean isBold() {
                return isBold;
            }
        }
    }

	/**************************************************
	 * CLASSES TO MAKE COMPATIBLE WITH PARCELABLE PROTOCOL
	 **************************************************/

	public static final Parcelable.Creator<AppConfig> CREATOR = new Parcelable.Creator<AppConfig>() {
		@Override
		public AppConfig createFromParcel(Parcel in) {
			return new AppConfig(in);
		}

		@Override
		public AppConfig[] newArray(int size) {
			return new AppConfig[size];
		}
	};

}
