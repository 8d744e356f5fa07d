package app.config.model;

import android.content.Context;
import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import androidx.core.content.ContextCompat;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppConfig implements Parcelable, Serializable {

    /**
     * These defaults are what every getter returns for null, blank or unrecognised input. Changing
     * one changes the result for all such input.
     */
    private static final OrderPageStyle.OrderPageLayout DEFAULT_ORDERPAGE_LAYOUT = OrderPageStyle.OrderPageLayout.ORDERPAGE_1;
    private static final ConfirmationPageStyle.ConfirmationPageLayout DEFAULT_CONFIRMATIONPAGE_LAYOUT = ConfirmationPageStyle.ConfirmationPageLayout.CONFIRMATIONPAGE_1;
    private static final NavigationStyle.NavigationMenuOption DEFAULT_NAVIGATION_MENU = NavigationStyle.NavigationMenuOption.MENU_1;
    private static final NavigationStyle.NavigationTabBarOption DEFAULT_NAVIGATION_TABBAR = NavigationStyle.NavigationTabBarOption.TABBAR_1;
    private static final NavigationStyle.NavigationTopBarOption DEFAULT_NAVIGATION_TOPBAR = NavigationStyle.NavigationTopBarOption.TOPBAR_1;
    /**
     * Every per-page top bar default is the plain TOPBAR_1 default. A page with no value of its
     * own falls back to TOPBAR_1, not to the general topbar field, even when that field is set.
     */
    private static final NavigationStyle.NavigationTopBarOption DEFAULT_NAVIGATION_TOPBAR_HOME = DEFAULT_NAVIGATION_TOPBAR;
    private static final NavigationStyle.NavigationTopBarOption DEFAULT_NAVIGATION_TOPBAR_CATEGORYPAGE = DEFAULT_NAVIGATION_TOPBAR;
    private static final NavigationStyle.NavigationTopBarOption DEFAULT_NAVIGATION_TOPBAR_OVERVIEWPAGE = DEFAULT_NAVIGATION_TOPBAR;
    private static final NavigationStyle.NavigationTopBarOption DEFAULT_NAVIGATION_TOPBAR_PRODUCTPAGE = DEFAULT_NAVIGATION_TOPBAR;

    private static final GiftModuleStyle.GiftOption DEFAULT_GIFTMODULE_STYLE = GiftModuleStyle.GiftOption.GIFT_1;
    private static final ReviewsStyle.ReviewsOption DEFAULT_REVIEWS_STYLE = ReviewsStyle.ReviewsOption.REVIEWS_1;

    /**
     * Rebuilds an AppConfig from the parcel through the AppConfig(Parcel) constructor, which must
     * read in the same order the instance writes.
     */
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

    /**
     * Zero means the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public static class NavigationStyle implements Parcelable, Serializable {
        public enum NavigationMenuOption {
            MENU_1("menu_1"),
            MENU_2("menu_2"),
            MENU_3("menu_3"),
            MENU_4("menu_4"),
            MENU_5("menu_5"),
            MENU_6("menu_6"),
            MENU_7("menu_7"),
            MENU_8("menu_8"),
            MENU_9("menu_9"),
            MENU_10("menu_10"),
            MENU_11("menu_11");

            private String style;

            NavigationMenuOption(String style) {
                this.style = style;
            }

            public String getStyle() {
                return style;
            }
        }

        public enum NavigationTabBarOption {
            TABBAR_1("tabbar_1"),
            TABBAR_2("tabbar_2"),
            TABBAR_3("tabbar_3"),
            TABBAR_4("tabbar_4"),
            TABBAR_5("tabbar_5"),
            TABBAR_6("tabbar_6"),
            TABBAR_7("tabbar_7"),
            TABBAR_8("tabbar_8"),
            TABBAR_9("tabbar_9");

            private String style;

            NavigationTabBarOption(String style) {
                this.style = style;
            }

            public String getStyle() {
                return style;
            }
        }

        public enum NavigationTopBarOption {
            TOPBAR_1("topbar_1"),
            TOPBAR_2("topbar_2"),
            TOPBAR_3("topbar_3"),
            TOPBAR_4("topbar_4"),
            TOPBAR_5("topbar_5"),
            TOPBAR_6("topbar_6"),
            TOPBAR_7("topbar_7"),
            TOPBAR_8("topbar_8"),
            TOPBAR_9("topbar_9"),
            TOPBAR_10("topbar_10"),
            TOPBAR_11("topbar_11"),
            TOPBAR_12("topbar_12"),
            TOPBAR_13("topbar_13"),
            TOPBAR_14("topbar_14"),
            TOPBAR_15("topbar_15"),
            TOPBAR_16("topbar_16"),
            TOPBAR_17("topbar_17"),
            TOPBAR_18("topbar_18"),
            TOPBAR_19("topbar_19"),
            TOPBAR_20("topbar_20"),
            TOPBAR_21("topbar_21"),
            TOPBAR_22("topbar_22"),
            TOPBAR_23("topbar_23"),
            TOPBAR_24("topbar_24"),
            TOPBAR_25("topbar_25"),
            TOPBAR_26("topbar_26"),
            TOPBAR_27("topbar_27"),
            /**
             * The string "topbar_28" resolves to this constant, not to TOPBAR_21, so a check
             * against TOPBAR_21 will not match it. The same holds for "topbar_32" and TOPBAR_2.
             */
            TOPBAR_28_DUPLICATE_OF_TOPBAR_21("topbar_28"), // REDUNDANT
            TOPBAR_29("topbar_29"),
            TOPBAR_30("topbar_30"),
            TOPBAR_31("topbar_31"),
            TOPBAR_32_DUPLICATE_OF_TOPBAR_2("topbar_32"); // REDUNDANT

            private String style;

            NavigationTopBarOption(String style) {
                this.style = style;
            }

            public String getStyle() {
                return style;
            }
        }

        private String menu;
        @SerializedName("tabbar")
        private String tabBar;
        @SerializedName("topbar")
        private String topBar;
        @SerializedName("topbar_home")
        private String topBarHome;
        @SerializedName("topbar_categorypage")
        private String topBarCategoryPage;
        @SerializedName("topbar_overviewpage")
        private String topBarOverviewPage;
        @SerializedName("topbar_productpage")
        private String topBarProductPage;

        public NavigationStyle() {}

        /**
         * The value is trimmed and compared case-insensitively, so " Menu_3 " gives MENU_3. Null,
         * blank or unmatched values give MENU_1. The lookup runs on every call and nothing is
         * cached. The other getters in this class follow the same rule with their own defaults.
         */
        public NavigationMenuOption getMenu() {
            if (menu == null || menu.trim().isEmpty()) {
                return DEFAULT_NAVIGATION_MENU;
            }
            NavigationMenuOption[] values = NavigationMenuOption.values();
            for (int i = 0, n = values.length; i < n; i++) {
                NavigationMenuOption value = values[i];
                if (this.menu.trim().equalsIgnoreCase(value.getStyle())) {
                    return value;
                }
            }
            return DEFAULT_NAVIGATION_MENU;
        }

        public NavigationTabBarOption getTabBar() {
            if (tabBar == null || tabBar.trim().isEmpty()) {
                return DEFAULT_NAVIGATION_TABBAR;
            }
            NavigationTabBarOption[] values = NavigationTabBarOption.values();
            for (int i = 0, n = values.length; i < n; i++) {
                NavigationTabBarOption value = values[i];
                if (this.tabBar.trim().equalsIgnoreCase(value.getStyle())) {
                    return value;
                }
            }
            return DEFAULT_NAVIGATION_TABBAR;
        }

        public NavigationTopBarOption getTopBar() {
            if (topBar == null || topBar.trim().isEmpty()) {
                return DEFAULT_NAVIGATION_TOPBAR;
            }
            NavigationTopBarOption[] values = NavigationTopBarOption.values();
            for (int i = 0, n = values.length; i < n; i++) {
                NavigationTopBarOption value = values[i];
                if (this.topBar.trim().equalsIgnoreCase(value.getStyle())) {
                    return value;
                }
            }
            return DEFAULT_NAVIGATION_TOPBAR;
        }

        public NavigationTopBarOption getTopBarCategoryPage() {
            if (topBarCategoryPage == null || topBarCategoryPage.trim().isEmpty()) {
                return DEFAULT_NAVIGATION_TOPBAR_CATEGORYPAGE;
            }
            NavigationTopBarOption[] values = NavigationTopBarOption.values();
            for (int i = 0, n = values.length; i < n; i++) {
                NavigationTopBarOption value = values[i];
                if (this.topBarCategoryPage.trim().equalsIgnoreCase(value.getStyle())) {
                    return value;
                }
            }
            return DEFAULT_NAVIGATION_TOPBAR_CATEGORYPAGE;
        }

        public NavigationTopBarOption getTopBarHome() {
            if (topBarHome == null || topBarHome.trim().isEmpty()) {
                return DEFAULT_NAVIGATION_TOPBAR_HOME;
            }
            NavigationTopBarOption[] values = NavigationTopBarOption.values();
            for (int i = 0, n = values.length; i < n; i++) {
                NavigationTopBarOption value = values[i];
                if (this.topBarHome.trim().equalsIgnoreCase(value.getStyle())) {
                    return value;
                }
            }
            return DEFAULT_NAVIGATION_TOPBAR_HOME;
        }

        public NavigationTopBarOption getTopBarOverviewPage() {
            if (topBarOverviewPage == null || topBarOverviewPage.trim().isEmpty()) {
                return DEFAULT_NAVIGATION_TOPBAR_OVERVIEWPAGE;
            }
            NavigationTopBarOption[] values = NavigationTopBarOption.values();
            for (int i = 0, n = values.length; i < n; i++) {
                NavigationTopBarOption value = values[i];
                if (this.topBarOverviewPage.trim().equalsIgnoreCase(value.getStyle())) {
                    return value;
                }
            }
            return DEFAULT_NAVIGATION_TOPBAR_OVERVIEWPAGE;
        }

        public NavigationTopBarOption getTopBarProductPage() {
            if (topBarProductPage == null || topBarProductPage.trim().isEmpty()) {
                return DEFAULT_NAVIGATION_TOPBAR_PRODUCTPAGE;
            }
            NavigationTopBarOption[] values = NavigationTopBarOption.values();
            for (int i = 0, n = values.length; i < n; i++) {
                NavigationTopBarOption value = values[i];
                if (this.topBarProductPage.trim().equalsIgnoreCase(value.getStyle())) {
                    return value;
                }
            }
            return DEFAULT_NAVIGATION_TOPBAR_PRODUCTPAGE;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The write order must stay identical to the read order in NavigationStyle(Parcel). The
         * raw strings are stored rather than resolved options, so unknown values survive the round
         * trip and are resolved again by each getter.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.menu);
            dest.writeString(this.tabBar);
            dest.writeString(this.topBar);
            dest.writeString(this.topBarHome);
            dest.writeString(this.topBarCategoryPage);
            dest.writeString(this.topBarOverviewPage);
            dest.writeString(this.topBarProductPage);
        }

        /**
         * Reads the seven strings in the exact order writeToParcel wrote them. Reordering either
         * side silently swaps fields.
         */
        public NavigationStyle(Parcel in) {
            this.menu = in.readString();
            this.tabBar = in.readString();
            this.topBar = in.readString();
            this.topBarHome = in.readString();
            this.topBarCategoryPage = in.readString();
            this.topBarOverviewPage = in.readString();
            this.topBarProductPage = in.readString();
        }

        /**
         * Pairs with NavigationStyle(Parcel). Both sides must agree on the field order.
         */
        public static final Creator<NavigationStyle> CREATOR = new Creator<NavigationStyle>() {
            @Override
            public NavigationStyle createFromParcel(Parcel source) {
                return new NavigationStyle(source);
            }

            @Override
            public NavigationStyle[] newArray(int size) {
                return new NavigationStyle[size];
            }
        };
    } // NavigationStyle

    public static class ReviewsStyle implements Parcelable, Serializable {
        public enum ReviewsOption {
            REVIEWS_1("reviews_1"),
            REVIEWS_2("reviews_2");

            private String style;

            ReviewsOption(String style) {
                this.style = style;
            }

            public String getStyle() {
                return style;
            }
        }

        private String style;

        public ReviewsStyle() {}

        /**
         * Only "reviews_2" (trimmed, any case) gives REVIEWS_2. Everything else, including null,
         * gives REVIEWS_1.
         */
        public ReviewsOption getStyle() {
            if (style == null || style.trim().isEmpty()) {
                return DEFAULT_REVIEWS_STYLE;
            }
            ReviewsOption[] values = ReviewsOption.values();
            for (int i = 0, n = values.length; i < n; i++) {
                ReviewsOption value = values[i];
                if (this.style.trim().equalsIgnoreCase(value.getStyle())) {
                    return value;
                }
            }
            return DEFAULT_REVIEWS_STYLE;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.style);
        }

        public ReviewsStyle(Parcel in) {
            this.style = in.readString();
        }

        public static final Creator<ReviewsStyle> CREATOR = new Creator<ReviewsStyle>() {
            @Override
            public ReviewsStyle createFromParcel(Parcel source) {
                return new ReviewsStyle(source);
            }

            @Override
            public ReviewsStyle[] newArray(int size) {
                return new ReviewsStyle[size];
            }
        };
    } // ReviewsStyle

    public static class GiftModuleStyle implements Parcelable, Serializable {
        public enum GiftOption {
            GIFT_1("gift_1");

            private String style;

            GiftOption(String style) {
                this.style = style;
            }

            public String getStyle() {
                return style;
            }
        }

        private String style;

        public GiftModuleStyle() {}

        /**
         * GiftOption has a single constant, so every input, whether matched, unknown, blank or
         * null, resolves to GIFT_1.
         */
        public GiftOption getStyle() {
            if (style == null || style.trim().isEmpty()) {
                return  DEFAULT_GIFTMODULE_STYLE;
            }
            GiftOption[] values = GiftOption.values();
            for (int i = 0, n = values.length; i < n; i++) {
                GiftOption value = values[i];
                if (this.style.trim().equalsIgnoreCase(value.getStyle())) {
                    return value;
                }
            }
            return DEFAULT_GIFTMODULE_STYLE;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.style);
        }

        public GiftModuleStyle(Parcel in) {
            this.style = in.readString();
        }

        public static final Creator<GiftModuleStyle> CREATOR = new Creator<GiftModuleStyle>() {
            @Override
            public GiftModuleStyle createFromParcel(Parcel source) {
                return new GiftModuleStyle(source);
            }

            @Override
            public GiftModuleStyle[] newArray(int size) {
                return new GiftModuleStyle[size];
            }
        };
    } // GiftModuleStyle

    public static class ConfirmationPageStyle implements Parcelable, Serializable {
        public enum ConfirmationPageLayout {
            CONFIRMATIONPAGE_1("confirmationpage_1"),
            CONFIRMATIONPAGE_2("confirmationpage_2");

            private String value;

            ConfirmationPageLayout(String value) {
                this.value = value;
            }

            public String value() {
                return this.value;
            }
        }

        @SerializedName("pagelayout")
        public String pageLayout;

        public ConfirmationPageStyle() {}

        /**
         * The JSON key is "pagelayout". Only "confirmationpage_2" gives CONFIRMATIONPAGE_2, and
         * any other value gives CONFIRMATIONPAGE_1. pageLayout is public, so it can be changed
         * after parsing, and the getter resolves it again on each call.
         */
        public ConfirmationPageLayout getPageLayout() {
            if (pageLayout == null || pageLayout.trim().isEmpty()) {
                return DEFAULT_CONFIRMATIONPAGE_LAYOUT;
            }
            ConfirmationPageLayout[] values = ConfirmationPageLayout.values();
            for (int i = 0, n = values.length; i < n; i++) {
                ConfirmationPageLayout value = values[i];
                if (this.pageLayout.trim().equalsIgnoreCase(value.value())) {
                    return value;
                }
            }
            return DEFAULT_CONFIRMATIONPAGE_LAYOUT;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.pageLayout);
        }

        public ConfirmationPageStyle(Parcel in) {
            this.pageLayout = in.readString();
        }

        public static final Creator<ConfirmationPageStyle> CREATOR = new Creator<ConfirmationPageStyle>() {
            @Override
            public ConfirmationPageStyle createFromParcel(Parcel source) {
                return new ConfirmationPageStyle(source);
            }

            @Override
            public ConfirmationPageStyle[] newArray(int size) {
                return new ConfirmationPageStyle[size];
            }
        };
    } // ConfirmationPageStyle

    public static class OrderPageStyle implements Parcelable, Serializable {
        public enum OrderPageLayout {
            ORDERPAGE_1("orderpage_1"),
            ORDERPAGE_2("orderpage_2"),
            ORDERPAGE_3("orderpage_3"),
            ORDERPAGE_4("orderpage_4");

            private String value;

            OrderPageLayout(String value) {
                this.value = value;
            }

            public String value() {
                return this.value;
            }
        }

        @SerializedName("pagelayout")
        public String pageLayout;

        public OrderPageStyle() {}

        /**
         * The JSON key is "pagelayout". "orderpage_1" through "orderpage_4" match, trimmed and in
         * any case. Anything else gives ORDERPAGE_1. The getter resolves again on each call, so
         * later writes to the public field take effect.
         */
        public OrderPageLayout getPageLayout() {
            if (pageLayout == null || pageLayout.trim().isEmpty()) {
                return DEFAULT_ORDERPAGE_LAYOUT;
            }
            OrderPageLayout[] values = OrderPageLayout.values();
            for (int i = 0, n = values.length; i < n; i++) {
                OrderPageLayout value = values[i];
                if (this.pageLayout.trim().equalsIgnoreCase(value.value())) {
                    return value;
                }
            }
            return DEFAULT_ORDERPAGE_LAYOUT;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.pageLayout);
        }

        public OrderPageStyle(Parcel in) {
            this.pageLayout = in.readString();
        }

        public static final Creator<OrderPageStyle> CREATOR = new Creator<OrderPageStyle>() {
            @Override
            public OrderPageStyle createFromParcel(Parcel source) {
                return new OrderPageStyle(source);
            }

            @Override
            public OrderPageStyle[] newArray(int size) {
                return new OrderPageStyle[size];
            }
        };
    } // OrderPageStyle

    public static class ColorResolver {
        /**
         * Resolution order is the trimmed color, then fallback, then the defaultColorRes resource.
         * Color.parseColor accepts "#RRGGBB", "#AARRGGBB" or a colour name, so " #FF0000 " gives
         * 0xFFFF0000. A non-null fallback must also be parseable, because it is parsed outside the
         * try and its failure is not caught here. context is used only when fallback is null.
         */
        public static int getColorInt(Context context, String color, String fallback, int defaultColorRes) {
            if (color != null && !color.trim().isEmpty()) {
                try {
                    return Color.parseColor(color.trim());
                } catch (IllegalArgumentException e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                    e.printStackTrace();
                    // Only the failure of color is recorded to Crashlytics. The fallback is then
                    // used exactly as when color is null or blank.
                    return fallback == null ? ContextCompat.getColor(context, defaultColorRes) : Color.parseColor(fallback);
                }
            }
            return fallback == null ? ContextCompat.getColor(context, defaultColorRes) : Color.parseColor(fallback);
        }

        /**
         * The match is trimmed and case-insensitive. A real HeaderStyle type always wins over the
         * two aliases checked at the end. defaultHeader is returned unchanged, so a null default
         * yields null.
         */
        private static HeaderStyles.HeaderStyle getHeader(String type, HeaderStyles.HeaderStyle defaultHeader) {
            if (type == null || type.trim().isEmpty()) {
                return defaultHeader;
            }
            HeaderStyles.HeaderStyle[] values = HeaderStyles.HeaderStyle.values();
            for (int i = 0, n = values.length; i < n; i++) {
                HeaderStyles.HeaderStyle headerStyle = values[i];
                if (type.trim().equalsIgnoreCase(headerStyle.type())) {
                    return headerStyle;
                }
            }
            // header_29 and header_30 are mapped onto HEADER_34
            return type.trim().equalsIgnoreCase("header_29") || type.trim().equalsIgnoreCase("header_30") ? HeaderStyles.HeaderStyle.HEADER_34 : defaultHeader;
        }

        /**
         * All whitespace is removed before matching, so " 16 : 9 " becomes "16:9" and gives {16.0,
         * 9.0}. Null, blank, a string with no colon, or an unparseable side gives defaultRatio,
         * which is returned as is rather than copied. Each side only has to pass Float.parseFloat,
         * so "0:0", "-1:2" and "1e2:1" are accepted.
         */
        private static float[] getImageRatio(String imageRatio, float[] defaultRatio) {
            if (imageRatio == null || imageRatio.trim().isEmpty()) {
                return defaultRatio;
            }
            imageRatio = imageRatio.replaceAll("\\s+","");
            float[] ratio = {0.0f, 0.0f};
            // Both groups are greedy, so the split falls at the last colon. "4:3:2" yields "4:3"
            // and "2", the first side fails to parse, and defaultRatio is returned.
            Pattern pattern = Pattern.compile("(.+):(.+)");
            Matcher matcher = pattern.matcher(imageRatio);
            try {
                if (matcher.find()) {
                    ratio[0] = Float.parseFloat(matcher.group(1).trim());
                    ratio[1] = Float.parseFloat(matcher.group(2).trim());
                    return ratio;
                } else {
                    return defaultRatio;
                }
            } catch (NumberFormatException | IllegalStateException e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                e.printStackTrace();
            }
            // Reached only after a caught parse failure, which has already been recorded to
            // Crashlytics.
            return defaultRatio;
        }

        public static String getImageRatioFormatted(String imageRatio, float[] defaultRatio) {
            // The same ratio rules apply here, so an unusable imageRatio prints defaultRatio.
            float[] values = getImageRatio(imageRatio, defaultRatio);
            // Locale.ENGLISH keeps the decimal point a dot whatever the device locale is. One
            // decimal place rounds the values, so "16:9" gives "H, 16.0:9.0" and {1.777, 1} gives
            // "H, 1.8:1.0".
            return String.format(Locale.ENGLISH,"H, %.1f:%.1f", values[0],  values[1]);
        }

        /**
         * The type strings are upper case, but the match is case-insensitive, so "center_crop"
         * gives CENTER_CROP. defaultResizing is returned unchanged, including null.
         */
        public static ImageResizing getImageResizing(String imageResizing, ImageResizing defaultResizing) {
            if (imageResizing == null || imageResizing.trim().isEmpty()) {
                return defaultResizing;
            }
            ImageResizing[] values = ImageResizing.values();
            for (int i = 0, n = values.length; i < n; i++) {
                ImageResizing resizing = values[i];
                if (imageResizing.trim().equalsIgnoreCase(resizing.type())) {
                    return resizing;
                }
            }
            return defaultResizing;
        }

        public enum ImageResizing {
            FIT_CENTER("FIT_CENTER"),
            CENTER_CROP("CENTER_CROP");

            private String type;

            ImageResizing(String type) {
                this.type = type;
            }

            public String type() {
                return type;
            }
        }

        /**
         * Only the listed type strings match, so "search_2" falls back to defaultType. A null
         * defaultType is passed through as null.
         */
        private static SearchType getSearchType(String type, SearchType defaultType) {
            if (type == null || type.trim().isEmpty()) {
                return defaultType;
            }
            SearchType[] values = SearchType.values();
            for (int i = 0, n = values.length; i < n; i++) {
                SearchType searchType = values[i];
                if (type.trim().equalsIgnoreCase(searchType.type())) {
                    return searchType;
                }
            }
            return defaultType;
        }

        public enum SearchType {
            SEARCH_1("search_1"),
            SEARCH_3("search_3"),
            SEARCH_4("search_4"),
            /**
             * The string "search_5" resolves to this constant, not to SEARCH_3, so a check against
             * SEARCH_3 will not match it.
             */
            SEARCH_5_DUPLICATE_OF_SEARCH_3("search_5"), // REDUNDANT
            SEARCH_6("search_6"),
            SEARCH_7("search_7"),
            SEARCH_8("search_8"),
            SEARCH_9("search_9"),
            SEARCH_12("search_12"),
            SEARCH_13("search_13");

            private String type;

            SearchType(String type) {
                this.type = type;
            }

            public String type() {
                return type;
            }
        }
    } // ColorResolver

}
