package app.config.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.obdenor.shop.R;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Implements both Parcelable and Serializable, so the same data can go through a Parcel or through
 * Java serialization.
 */
public class AppConfig implements Parcelable, Serializable {

    /**
     * All layout defaults are null. The font getters return them directly, and the color getters
     * pass them to ColorResolver together with a color resource.
     */
    private static final String DEFAULT_LAYOUT_FONT = null;
    private static final String DEFAULT_LAYOUT_MAIN_COLOR = null;
    private static final String DEFAULT_LAYOUT_BACKGROUND_COLOR = null;
    private static final String DEFAULT_LAYOUT_TOPBAR_COLOR = null;
    private static final String DEFAULT_LAYOUT_TABBAR_COLOR = null;
    private static final String DEFAULT_LAYOUT_REGULAR_ICONS_COLOR = null;
    private static final String DEFAULT_LAYOUT_TOPBAR_ICONS_COLOR = null;
    private static final String DEFAULT_LAYOUT_TABBAR_ICONS_ACTIVE_COLOR = null;
    private static final String DEFAULT_LAYOUT_TABBAR_ICONS_INACTIVE_COLOR = null;
    private static final String DEFAULT_LAYOUT_TOPBAR_CIRCLE_BACKGROUND_COLOR = null;
    private static final String DEFAULT_LAYOUT_TOPBAR_CIRCLE_COLOR = null;
    private static final String DEFAULT_LAYOUT_TOPBAR_TEXT_COLOR = null;
    private static final String DEFAULT_LAYOUT_TABBAR_CIRCLE_BACKGROUND_COLOR = null;
    private static final String DEFAULT_LAYOUT_TABBAR_CIRCLE_COLOR = null;
    private static final String DEFAULT_LAYOUT_TABBAR_TEXT_COLOR = null;
    private static final String DEFAULT_LAYOUT_SORT_FILTER_COLOR = null;
    private static final String DEFAULT_LAYOUT_VIEW_SELECTION_COLOR = null;
    private static final String DEFAULT_LAYOUT_CART_BUTTON_COLOR = null;
    private static final String DEFAULT_LAYOUT_ADD_TO_WISHLIST_BUTTON_COLOR = null;
    private static final String DEFAULT_LAYOUT_ACTION_TEXT_COLOR = null;
    private static final String DEFAULT_LAYOUT_HOME1_TEXT_COLOR = null;
    private static final String DEFAULT_LAYOUT_HOME1_BUTTON_BACKGROUND_COLOR = null;
    private static final String DEFAULT_LAYOUT_RATINGBAR_STAR_COLOR = null;
    private static final String DEFAULT_LAYOUT_SALE_LABEL_COLOR = null;
    /**
     * getSystemTrayColor() returns this for an unset or unrecognized value.
     */
    private static final LayoutStyle.SystemTrayColor DEFAULT_SYSTEM_TRAY_COLOR = LayoutStyle.SystemTrayColor.DARK;

    /**
     * Holds the layout settings as the raw strings Gson reads from JSON. Nothing is checked at
     * parse time; ids and colors are resolved only when a getter is called.
     */
    public static class LayoutStyle implements Parcelable, Serializable {

        private String font;
        @SerializedName("font2")
        private String secondFont;
        @SerializedName("font3")
        private String thirdFont;
        @SerializedName("maincolor")
        private String mainColor;
        @SerializedName("backgroundcolor")
        private String backgroundColor;
        @SerializedName("topbarcolor")
        private String topBarColor;
        @SerializedName("tabbarcolor")
        private String tabBarColor;
        @SerializedName("regulariconscolor")
        private String regularIconsColor;
        @SerializedName("topbariconscolor")
        private String topBarIconsColor;
        @SerializedName("tabbariconscoloractive")
        private String tabBarIconsColorActive;
        @SerializedName("tabbariconscolorinactive")
        private String tabBarIconsColorInactive;
        @SerializedName("topbarcirclebackgroundcolor")
        private String topBarCircleBackgroundColor;
        @SerializedName("topbarcirclecolor")
        private String topBarCircleColor;
        @SerializedName("topbartextcolor")
        private String topBarTextColor;
        @SerializedName("tabbarcirclebackgroundcolor")
        private String tabBarCircleBackgroundColor;
        @SerializedName("tabbarcirclecolor")
        private String tabBarCircleColor;
        @SerializedName("tabbartextcolor")
        private String tabBarTextColor;
        @SerializedName("cartbuttoncolor")
        private String cartButtonColor;
        @SerializedName("sortfiltercolor")
        private String sortFilterColor;
        @SerializedName("viewselectioncolor")
        private String viewSelectionColor;
        @SerializedName("addtowishlistbuttoncolor")
        private String addToWishlistButtonColor;
        @SerializedName("actiontextcolor")
        private String actionTextColor;
        @SerializedName("home1textcolor")
        private String home1TextColor;
        @SerializedName("home1buttonbackgroundcolor")
        private String home1ButtonBackgroundColor;
        @SerializedName("ratingbarstarcolor")
        private String ratingBarStarColor;
        @SerializedName("salelabelcolor")
        private String saleLabelColor;
        /**
         * Kept as the raw string; getSystemTrayColor() turns it into an enum on each call, so an
         * unknown value survives parceling and serialization unchanged.
         */
        @SerializedName("systemtraycolor")
        private String systemTrayColor;
        /**
         * Kept as the raw string and turned into a number by getIconSet() on each call.
         */
        @SerializedName("iconset")
        private String iconSet;

        /**
         * The string value is what the stored field is compared against, ignoring case, not the
         * constant name.
         */
        public enum SystemTrayColor {

            LIGHT("light"),
            DARK("dark");

            private String value;

            SystemTrayColor(String value) {
                this.value = value;
            }

            public String value() {
                return value;
            }
        }

        /**
         * Each color getter passes the raw string, its null default and a color resource to
         * ColorResolver, and must be given a Context.
         */
        public int getMainColorInt(Context context) {
            return ColorResolver.getColorInt(context, mainColor, DEFAULT_LAYOUT_MAIN_COLOR, R.color.colorAccent);
        }

        public int getBackgroundColorInt(Context context) {
            return ColorResolver.getColorInt(context, backgroundColor, DEFAULT_LAYOUT_BACKGROUND_COLOR, R.color.windowBackground);
        }

        public int getTopBarColorInt(Context context) {
            return ColorResolver.getColorInt(context, topBarColor, DEFAULT_LAYOUT_TOPBAR_COLOR, R.color.colorPrimary);
        }

        public int getTabBarColorInt(Context context) {
            return ColorResolver.getColorInt(context, tabBarColor, DEFAULT_LAYOUT_TABBAR_COLOR, R.color.bottomBarLayoutBackground);
        }

        public int getRegularIconsColorInt(Context context) {
            return ColorResolver.getColorInt(context, regularIconsColor, DEFAULT_LAYOUT_REGULAR_ICONS_COLOR, R.color.iconTint);
        }

        public int getTopBarIconsColorInt(Context context) {
            return ColorResolver.getColorInt(context, topBarIconsColor, DEFAULT_LAYOUT_TOPBAR_ICONS_COLOR, R.color.iconTint);
        }

        public int getTabBarIconsActiveColorInt(Context context) {
            return ColorResolver.getColorInt(context, tabBarIconsColorActive, DEFAULT_LAYOUT_TABBAR_ICONS_ACTIVE_COLOR, R.color.iconTint);
        }

        public int getTabBarIconsInactiveColorInt(Context context) {
            return ColorResolver.getColorInt(context, tabBarIconsColorInactive, DEFAULT_LAYOUT_TABBAR_ICONS_INACTIVE_COLOR, R.color.iconTintNotActive);
        }

        public int getTopBarCircleBackgroundColorInt(Context context) {
            return ColorResolver.getColorInt(context, topBarCircleBackgroundColor, DEFAULT_LAYOUT_TOPBAR_CIRCLE_BACKGROUND_COLOR, R.color.badgeBackgroundColor);
        }

        public int getTopBarCircleColorInt(Context context) {
            return ColorResolver.getColorInt(context, topBarCircleColor, DEFAULT_LAYOUT_TOPBAR_CIRCLE_COLOR, R.color.badgeTextColor);
        }

        public int getTopBarTextColorInt(Context context) {
            return ColorResolver.getColorInt(context, topBarTextColor, DEFAULT_LAYOUT_TOPBAR_TEXT_COLOR, R.color.textPrimary);
        }

        public int getTabBarCircleBackgroundColorInt(Context context) {
            return ColorResolver.getColorInt(context, tabBarCircleBackgroundColor, DEFAULT_LAYOUT_TABBAR_CIRCLE_BACKGROUND_COLOR, R.color.badgeBackgroundColor);
        }

        public int getTabBarCircleColorInt(Context context) {
            return ColorResolver.getColorInt(context, tabBarCircleColor, DEFAULT_LAYOUT_TABBAR_CIRCLE_COLOR, R.color.badgeTextColor);
        }

        public int getTabBarTextColorInt(Context context) {
            return ColorResolver.getColorInt(context, tabBarTextColor, DEFAULT_LAYOUT_TABBAR_TEXT_COLOR, R.color.bottomBarTextColor);
        }

        public int getSortFilterColorInt(Context context) {
            return ColorResolver.getColorInt(context, sortFilterColor, DEFAULT_LAYOUT_SORT_FILTER_COLOR, android.R.color.transparent);
        }

        public int getViewSelectionColorInt(Context context) {
            return ColorResolver.getColorInt(context, viewSelectionColor, DEFAULT_LAYOUT_VIEW_SELECTION_COLOR, android.R.color.transparent);
        }

        public int getCartButtonColorInt(Context context) {
            return ColorResolver.getColorInt(context, cartButtonColor, DEFAULT_LAYOUT_CART_BUTTON_COLOR, R.color.colorAccent);
        }

        public int getAddToWishlistButtonColorInt(Context context) {
            return ColorResolver.getColorInt(context, addToWishlistButtonColor, DEFAULT_LAYOUT_ADD_TO_WISHLIST_BUTTON_COLOR, R.color.iconTint);
        }

        public int getActionTextColorInt(Context context) {
            return ColorResolver.getColorInt(context, actionTextColor, DEFAULT_LAYOUT_ACTION_TEXT_COLOR, R.color.actionTextColor);
        }

        public int getHome1TextColorInt(Context context) {
            return ColorResolver.getColorInt(context, home1TextColor, DEFAULT_LAYOUT_HOME1_TEXT_COLOR, R.color.home1TextColor);
        }

        public int getHome1ButtonBackgroundColorInt(Context context) {
            return ColorResolver.getColorInt(context, home1ButtonBackgroundColor, DEFAULT_LAYOUT_HOME1_BUTTON_BACKGROUND_COLOR, R.color.home1ButtonBackgroundColor);
        }

        public int getRatingBarStarColorInt(Context context) {
            return ColorResolver.getColorInt(context, ratingBarStarColor, DEFAULT_LAYOUT_RATINGBAR_STAR_COLOR, R.color.ratingBarNormal);
        }

        public int getSaleLabelColorInt(Context context) {
            return ColorResolver.getColorInt(context, saleLabelColor, DEFAULT_LAYOUT_SALE_LABEL_COLOR, R.color.saleLabel);
        }

        /**
         * Matches the stored value against "light" or "dark" after trimming and ignoring case, so
         * " Light " gives LIGHT. Null, blank or any other text gives DARK, so this never returns
         * null.
         */
        public SystemTrayColor getSystemTrayColor() {
            if (systemTrayColor != null && !systemTrayColor.trim().isEmpty()) {
                for (SystemTrayColor color : SystemTrayColor.values()) {
                    if (systemTrayColor.trim().equalsIgnoreCase(color.value())) return color;
                }
                return DEFAULT_SYSTEM_TRAY_COLOR;
            }
            return DEFAULT_SYSTEM_TRAY_COLOR;
        }

        /**
         * The id is what the stored font fields hold and are matched against; the family name is
         * what the getters return. Changing an id stops the old value from matching, and that font
         * then resolves to null.
         */
        public enum FontFamily {

            ABRIL_FATFACE("font_1", "Abril Fatface"),
            ALLERTA("font_2", "Allerta"),
            CINZEL("font_3", "Cinzel"),
            CORMORANT_GARAMOND("font_4", "Cormorant Garamond"),
            ECZAR("font_5", "Eczar"),
            EXO_2("font_6", "Exo 2"),
            LALEZAR("font_7", "Lalezar"),
            LATO("font_8", "Lato"),
            MONTSERRAT("font_9", "Montserrat"),
            OPEN_SANS("font_10", "Open Sans"),
            ORBITRON("font_11", "Orbitron"),
            OSWALD("font_12", "Oswald"),
            PLAY("font_13", "Play"),
            PRATA("font_14", "Prata"),
            PT_SERIF("font_15", "PT Serif"),
            RALEWAY("font_16", "Raleway"),
            ROBOTO("font_17", "Roboto"),
            ROBOTO_SLAB("font_18", "Roboto Slab"),
            RUBIK("font_19", "Rubik"),
            SANSITA("font_20", "Sansita"),
            KARLA("font_21", "Karla"),
            YANTRAMANAV("font_22", "Yantramanav"),
            BREE_SERIF("font_23", "Bree Serif"),
            NUNITO_SANS("font_24", "Nunito Sans"),
            POPPINS("font_25", "Poppins");

            private String id;
            private String familyName;

            FontFamily(String id, String familyName) {
                this.id = id;
                this.familyName = familyName;
            }

            public String familyName() {
                return familyName;
            }

            public String id() {
                return id;
            }
        }

        /**
         * Maps the stored id to a display family name after trimming and ignoring case, so "
         * FONT_8 " gives "Lato". A null, blank or unknown id returns DEFAULT_LAYOUT_FONT, which is
         * null, so callers must handle a null result.
         */
        public String getFont() {
            if (font != null && !font.trim().isEmpty()) {
                for (FontFamily fontFamily : FontFamily.values()) {
                    if (font.trim().equalsIgnoreCase(fontFamily.id())) {
                        return fontFamily.familyName();
                    }
                }
                return DEFAULT_LAYOUT_FONT;
            }
            return DEFAULT_LAYOUT_FONT;
        }

        /**
         * Checks only that a value is present, not that it is a known id. For an unknown id such
         * as "font_99" this returns false while getFont() still returns null, so callers that need
         * a usable family should check getFont() itself.
         */
        public boolean isFontNull() {
            return font == null || font.trim().isEmpty();
        }

        /**
         * Same lookup as getFont(), applied to the "font2" value; unset or unknown gives null.
         */
        public String getSecondFont() {
            if (secondFont != null && !secondFont.trim().isEmpty()) {
                for (FontFamily fontFamily : FontFamily.values()) {
                    if (secondFont.trim().equalsIgnoreCase(fontFamily.id())) {
                        return fontFamily.familyName();
                    }
                }
                return DEFAULT_LAYOUT_FONT;
            }
            return DEFAULT_LAYOUT_FONT;
        }

        /**
         * Each number equals the suffix of its value, and getIconSet() returns that number. The
         * values must keep the "set_N" form that the stored field is matched against.
         */
        public enum IconSet {

            SET1(1, "set_1"),
            SET2(2, "set_2"),
            SET3(3, "set_3"),
            SET4(4, "set_4"),
            SET5(5, "set_5"),
            SET6(6, "set_6"),
            SET7(7, "set_7"),
            SET8(8, "set_8"),
            SET9(9, "set_9"),
            SET10(10, "set_10"),
            SET11(11, "set_11"),
            SET12(12, "set_12"),
            SET13(13, "set_13"),
            SET14(14, "set_14"),
            SET15(15, "set_15"),
            SET16(16, "set_16"),
            SET17(17, "set_17"),
            SET18(18, "set_18"),
            SET19(19, "set_19"),
            SET20(20, "set_20"),
            SET21(21, "set_21"),
            SET22(22, "set_22"),
            SET23(23, "set_23"),
            SET24(24, "set_24"),
            SET25(25, "set_25"),
            SET26(26, "set_26"),
            SET27(27, "set_27"),
            SET28(28, "set_28"),
            SET29(29, "set_29"),
            SET30(30, "set_30"),
            SET31(31, "set_31"),
            SET32(32, "set_32"),
            SET33(33, "set_33"),
            SET34(34, "set_34"),
            SET35(35, "set_35"),
            SET36(36, "set_36"),
            SET37(37, "set_37"),
            SET38(38, "set_38"),
            SET39(39, "set_39"),
            SET40(40, "set_40"),
            SET41(41, "set_41");

            private int number;
            private String value;

            IconSet(int number, String value) {
                this.number = number;
                this.value = value;
            }

            public int number() {
                return number;
            }

            public String value() {
                return value;
            }
        }

        /**
         * Returns the set number for a stored value such as "set_7", giving 7, matched after
         * trimming and ignoring case. A null, blank or unknown value gives 1, the same as "set_1",
         * so the result is always between 1 and 41.
         */
        public int getIconSet() {
            if (iconSet == null || iconSet.trim().isEmpty()) return 1;
            for (IconSet iconSetElement : IconSet.values()) {
                if (iconSet.trim().equalsIgnoreCase(iconSetElement.value())) {
                    return iconSetElement.number();
                }
            }
            return 1;
        }

        /**
         * Same lookup as getFont(), applied to the "font3" value; unset or unknown gives null.
         */
        public String getThirdFont() {
            if (thirdFont != null && !thirdFont.trim().isEmpty()) {
                for (FontFamily fontFamily : FontFamily.values()) {
                    if (thirdFont.trim().equalsIgnoreCase(fontFamily.id())) {
                        return fontFamily.familyName();
                    }
                }
                return DEFAULT_LAYOUT_FONT;
            }
            return DEFAULT_LAYOUT_FONT;
        }

        /**
         * Returns 0 because only strings are written, with no file descriptors.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes all 28 string fields in a fixed order, and LayoutStyle(Parcel) reads them back in
         * exactly that order. Adding, removing or reordering a field here without the same change
         * there shifts every later value into the wrong field. Null strings are written and read
         * back as null.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.font);
            dest.writeString(this.secondFont);
            dest.writeString(this.thirdFont);
            dest.writeString(this.mainColor);
            dest.writeString(this.backgroundColor);
            dest.writeString(this.topBarColor);
            dest.writeString(this.tabBarColor);
            dest.writeString(this.regularIconsColor);
            dest.writeString(this.topBarIconsColor);
            dest.writeString(this.tabBarIconsColorActive);
            dest.writeString(this.tabBarIconsColorInactive);
            dest.writeString(this.topBarCircleBackgroundColor);
            dest.writeString(this.topBarCircleColor);
            dest.writeString(this.topBarTextColor);
            dest.writeString(this.tabBarCircleBackgroundColor);
            dest.writeString(this.tabBarCircleColor);
            dest.writeString(this.tabBarTextColor);
            dest.writeString(this.cartButtonColor);
            dest.writeString(this.sortFilterColor);
            dest.writeString(this.viewSelectionColor);
            dest.writeString(this.addToWishlistButtonColor);
            dest.writeString(this.actionTextColor);
            dest.writeString(this.home1TextColor);
            dest.writeString(this.home1ButtonBackgroundColor);
            dest.writeString(this.ratingBarStarColor);
            dest.writeString(this.saleLabelColor);
            dest.writeString(this.systemTrayColor);
            dest.writeString(this.iconSet);
        }

        /**
         * Lets Gson and callers create an instance whose fields all start as null, which every
         * getter treats as unset.
         */
        public LayoutStyle() {
        }

        /**
         * Must mirror writeToParcel field for field and in the same order; the parcel holds only
         * the values, not their names.
         */
        public LayoutStyle(Parcel in) {
            this.font = in.readString();
            this.secondFont = in.readString();
            this.thirdFont = in.readString();
            this.mainColor = in.readString();
            this.backgroundColor = in.readString();
            this.topBarColor = in.readString();
            this.tabBarColor = in.readString();
            this.regularIconsColor = in.readString();
            this.topBarIconsColor = in.readString();
            this.tabBarIconsColorActive = in.readString();
            this.tabBarIconsColorInactive = in.readString();
            this.topBarCircleBackgroundColor = in.readString();
            this.topBarCircleColor = in.readString();
            this.topBarTextColor = in.readString();
            this.tabBarCircleBackgroundColor = in.readString();
            this.tabBarCircleColor = in.readString();
            this.tabBarTextColor = in.readString();
            this.cartButtonColor = in.readString();
            this.sortFilterColor = in.readString();
            this.viewSelectionColor = in.readString();
            this.addToWishlistButtonColor = in.readString();
            this.actionTextColor = in.readString();
            this.home1TextColor = in.readString();
            this.home1ButtonBackgroundColor = in.readString();
            this.ratingBarStarColor = in.readString();
            this.saleLabelColor = in.readString();
            this.systemTrayColor = in.readString();
            this.iconSet = in.readString();
        }

        /**
         * Lets Android rebuild a LayoutStyle from a Parcel through the Parcel constructor.
         */
        public static final Parcelable.Creator<LayoutStyle> CREATOR = new Parcelable.Creator<LayoutStyle>() {
            @Override
            public LayoutStyle createFromParcel(Parcel source) {
                return new LayoutStyle(source);
            }

            @Override
            public LayoutStyle[] newArray(int size) {
                return new LayoutStyle[size];
            }
        };
    }

    public static final Parcelable.Creator<AppConfig> CREATOR = new Parcelable.Creator<AppConfig>() {
        @Override
        public AppConfig createFromParcel(Parcel source) {
            return new AppConfig(source);
        }

        @Override
        public AppConfig[] newArray(int size) {
            return new AppConfig[size];
        }
    };

}
