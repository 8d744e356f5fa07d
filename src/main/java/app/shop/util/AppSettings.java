/*
 * Exposes the app's startup configuration as static getters. Each one calls
 * ShopUtils.getStartupData() again on every call and walks down to one settings section without
 * caching: product page, home page, header styles, layout, cart, category, overview, firebase,
 * general, navigation or order page. Most getters pass the stored value through unchanged. A few
 * add rules: header style getters return null unless a matching custom content entry exists, some
 * general settings are overridden by shop type, and the currency getters fall back to an empty
 * string. createProductFragment turns the configured product page layout into a fragment that
 * carries a product id.
 */
package app.shop.util;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.config.model.AppConfig;
import app.config.model.HomePage;
import app.ui.productpage.ProductPageFragment;
import app.ui.productpage.ProductPageFragment2;
import app.ui.productpage.ProductPageFragment3;
import app.ui.productpage.ProductPageFragment4;
import app.ui.productpage.ProductPageFragment5;
import app.ui.productpage.ProductPageFragment6;
import app.ui.productpage.ProductFragment;
import app.ui.productpage.ProductPageFragment7;
import app.ui.productpage.ProductPageFragment8;
import app.ui.productpage.ProductPageFragment9;
import app.ui.productpage.ProductFragment2;
import app.ui.productpage.ProductPageFragment10;
import app.ui.productpage.ProductPageFragment11;
import app.ui.productpage.ProductPageFragment12;
import app.ui.productpage.ProductPageFragment13;
import app.ui.productpage.ProductPageFragment14;
import app.ui.productpage.ProductPageFragment15;

public class AppSettings {
  /**
   * Like every getter here, this walks the chain with no null checks. A missing section in the
   * startup data raises NullPointerException instead of returning a default.
   */
  public static String getProductImageRatioFormatted() {
    return ShopUtils.getStartupData().getSettings().getProductPage().getImageRatioFormatted();
  }

  /**
   * Returns the product section's page header only when the product header styles and the custom
   * content's product page header entry are both present. If either is null the result is null,
   * and the custom content value itself is never returned.
   */
  public static AppConfig.HeaderStyles.HeaderStyle getProductPageHeaderStyle() {
    AppConfig.HeaderStyles headerStyles = ShopUtils.getStartupData().getSettings().getHeaderStyles();
    // The && short-circuits, so getCustomContent() is consulted only when a product section
    // exists.
    return headerStyles.getProduct() != null && ShopUtils.getStartupData().getCustomContent().getHeaderStyleProductPageHeader() != null
            ? headerStyles.getProduct().getPageHeader() : null;
  }

  /**
   * This layout drives createProductFragment below, and its enum position, not its name, decides
   * which fragment is built.
   */
  public static AppConfig.ProductPage.ProductPageLayout getProductPageLayout() {
    return ShopUtils.getStartupData().getSettings().getProductPage().getPageLayout();
  }

  public static boolean isShareLinkAsUrlShown() {
    return ShopUtils.getStartupData().getSettings().getProductPage().isShowShareLinkAsUrl();
  }

  public static boolean isStockShown() {
    return ShopUtils.getStartupData().getSettings().getProductPage().isShowStock();
  }

  /**
   * This is the product page's own sale label flag; the overview page reads a separate flag in
   * isOverviewShowSaleLabel, so the two can differ.
   */
  public static boolean isProductShowSaleLabel() {
    return ShopUtils.getStartupData().getSettings().getProductPage().isShowSaleLabel();
  }

  /**
   * The stock layout for the product page; the cart page has its own stock layout in
   * getCartPageStockLayout.
   */
  public static AppConfig.ProductPage.ProductStockLayout getProductStockLayout() {
    return ShopUtils.getStartupData().getSettings().getProductPage().getStockLayout();
  }

  public static AppConfig.ProductPage.ProductRecommendation getProductRecommendations() {
    return ShopUtils.getStartupData().getSettings().getProductPage().getRecommendations();
  }

  /**
   * Because the switch is keyed on ordinals, reordering HomeNumber constants changes which ratio
   * each position receives. A null homeNumber throws NullPointerException at the ordinal call.
   */
  public static String getImageRatioFormattedForHome(HomePage.HomeItem.HomeNumber homeNumber) {
    AppConfig.HomepageConfig homePage = ShopUtils.getStartupData().getSettings().getHomePage();
    // Second and third positions have their own ratio; every other position uses the first one's.
    switch (homeNumber.ordinal()) {
      case 1:
        return homePage.getImageRatioHome2Formatted();
      case 2:
        return homePage.getImageRatioHome3Formatted();
      default:
        return homePage.getImageRatioHome1Formatted();
    }
  }

  /**
   * Uses the same gating as the product header: the home section's page header is returned only if
   * headerStyles.getHome() and the custom content home page header are both non-null.
   */
  public static AppConfig.HeaderStyles.HeaderStyle getPageHeaderType() {
    AppConfig.HeaderStyles headerStyles = ShopUtils.getStartupData().getSettings().getHeaderStyles();
    return headerStyles.getHome() != null && ShopUtils.getStartupData().getCustomContent().getHeaderStyleHomePageHeader() != null
            ? headerStyles.getHome().getPageHeader() : null;
  }

  /**
   * The footer is gated on the custom content home page footer entry, not the header entry. A
   * configuration with a custom home header but no custom footer therefore still yields null here.
   */
  public static AppConfig.HeaderStyles.HeaderStyle getPageFooterType() {
    AppConfig.HeaderStyles headerStyles = ShopUtils.getStartupData().getSettings().getHeaderStyles();
    return headerStyles.getHome() != null && ShopUtils.getStartupData().getCustomContent().getHeaderStyleHomePageFooter() != null
            ? headerStyles.getHome().getPageFooter() : null;
  }

  /**
   * The three home block getters differ only in their pairing: home1 is gated by
   * getHeaderStyleHomeHome1, home2 by Home2 and home3 by Home3. Each reads the matching block from
   * the same home section.
   */
  public static AppConfig.HeaderStyles.HeaderStyle getHome1HeaderType() {
    AppConfig.HeaderStyles headerStyles = ShopUtils.getStartupData().getSettings().getHeaderStyles();
    return headerStyles.getHome() != null && ShopUtils.getStartupData().getCustomContent().getHeaderStyleHomeHome1() != null
            ? headerStyles.getHome().getHome1() : null;
  }

  public static AppConfig.HeaderStyles.HeaderStyle getHome2HeaderType() {
    AppConfig.HeaderStyles headerStyles = ShopUtils.getStartupData().getSettings().getHeaderStyles();
    return headerStyles.getHome() != null && ShopUtils.getStartupData().getCustomContent().getHeaderStyleHomeHome2() != null
            ? headerStyles.getHome().getHome2() : null;
  }

  public static AppConfig.HeaderStyles.HeaderStyle getHome3HeaderType() {
    AppConfig.HeaderStyles headerStyles = ShopUtils.getStartupData().getSettings().getHeaderStyles();
    return headerStyles.getHome() != null && ShopUtils.getStartupData().getCustomContent().getHeaderStyleHomeHome3() != null
            ? headerStyles.getHome().getHome3() : null;
  }

  /**
   * Overview headers follow the same rule, gated on the overview section and the custom content
   * overview page header entry.
   */
  public static AppConfig.HeaderStyles.HeaderStyle getOverviewPageHeaderStyle() {
    AppConfig.HeaderStyles headerStyles = ShopUtils.getStartupData().getSettings().getHeaderStyles();
    return headerStyles.getOverview() != null && ShopUtils.getStartupData().getCustomContent().getHeaderStyleOverviewPageHeader() != null
            ? headerStyles.getOverview().getPageHeader() : null;
  }

  /**
   * The featured products switch is read from the home page section, alongside the ratio, resizing
   * and per-block styles below.
   */
  public static boolean isFeaturedProductsEnabled() {
    return ShopUtils.getStartupData().getSettings().getHomePage().isCheckFeaturedProducts();
  }

  // The startup settings hold no flag for the like icon and sale badge of the home featured
  // lists; false is what every other RecommendationAdapter caller passes.
  public static boolean isFeaturedDividerEnabled() {
    return false;
  }

  /**
   * Returns constant false and reads no startup setting, so no configuration change can turn it
   * on.
   */
  public static boolean isFeaturedAutoPlayEnabled() {
    return false;
  }

  /**
   * The featured image ratio and resizing are configured separately from the recently viewed ones
   * below, so the two lists can use different shapes.
   */
  public static String getFeaturedImageRatio() {
    return ShopUtils.getStartupData().getSettings().getHomePage().getFeaturedProductImageRatioFormatted();
  }

  public static AppConfig.ColorResolver.ImageResizing getFeaturedImageScaleType() {
    return ShopUtils.getStartupData().getSettings().getHomePage().getFeaturedProductImageResizing();
  }

  public static String getRecentlyViewedImageRatioFormatted() {
    return ShopUtils.getStartupData().getSettings().getHomePage().getRecentlyViewedImageRatioFormatted();
  }

  public static AppConfig.ColorResolver.ImageResizing getRecentlyViewedImageResizing() {
    return ShopUtils.getStartupData().getSettings().getHomePage().getRecentlyViewedImageResizing();
  }

  /**
   * There is one featured product style per list, keyed by the home block it sits below: 1, 2 or
   * 3.
   */
  public static AppConfig.HomepageConfig.FeaturedProductStyle getFeaturedProducts1Style() {
    return ShopUtils.getStartupData().getSettings().getHomePage().getFeaturedProductStyleBelowHome1();
  }

  public static AppConfig.HomepageConfig.FeaturedProductStyle getFeaturedProducts2Style() {
    return ShopUtils.getStartupData().getSettings().getHomePage().getFeaturedProductStyleBelowHome2();
  }

  public static AppConfig.HomepageConfig.FeaturedProductStyle getFeaturedProducts3Style() {
    return ShopUtils.getStartupData().getSettings().getHomePage().getFeaturedProductStyleBelowHome3();
  }

  public static AppConfig.HomepageConfig.RecentlyViewedStyle getRecentlyViewedStyle() {
    return ShopUtils.getStartupData().getSettings().getHomePage().getRecentlyViewedStyle();
  }

  /**
   * The search type is stored under the home page section, not the general or navigation sections.
   */
  public static AppConfig.ColorResolver.SearchType getSearchType() {
    return ShopUtils.getStartupData().getSettings().getHomePage().getSearchType();
  }

  /**
   * Content block styles for the three home blocks, parallel to the header type getters above.
   */
  public static AppConfig.HomepageConfig.ContentBlockStyle getHome1Style() {
    return ShopUtils.getStartupData().getSettings().getHomePage().getHome1();
  }

  public static AppConfig.HomepageConfig.ContentBlockStyle getHome2Style() {
    return ShopUtils.getStartupData().getSettings().getHomePage().getHome2();
  }

  public static AppConfig.HomepageConfig.ContentBlockStyle getHome3Style() {
    return ShopUtils.getStartupData().getSettings().getHomePage().getHome3();
  }

  /**
   * Walks five levels (images, logo, default, url), so any missing level throws rather than
   * yielding no logo.
   */
  public static String getLogoUrl() {
    return ShopUtils.getStartupData().getSettings().getImages().getLogo().getDefault().getUrl();
  }

  /**
   * The color getters pass the Context through to the layout object, which produces the int. The
   * result is recomputed from startup data on each call.
   */
  public static int getMainColorInt2(Context context) {
    return ShopUtils.getStartupData().getSettings().getLayout().getMainColorInt(context);
  }

  public static String getFont2() {
    return ShopUtils.getStartupData().getSettings().getLayout().getFont();
  }

  public static AppConfig.LayoutStyle.SystemTrayColor getSystemTrayColor2() {
    return ShopUtils.getStartupData().getSettings().getLayout().getSystemTrayColor();
  }

  /**
   * The icon set is returned as a plain int, as the layout stores it.
   */
  public static int getIconSet2() {
    return ShopUtils.getStartupData().getSettings().getLayout().getIconSet();
  }

  public static int getTopBarColorInt(Context context) {
    return ShopUtils.getStartupData().getSettings().getLayout().getTopBarColorInt(context);
  }

  public static int getTopBarTextColorInt(Context context) {
    return ShopUtils.getStartupData().getSettings().getLayout().getTopBarTextColorInt(context);
  }

  public static int getTopBarIconsColorInt2(Context context) {
    return ShopUtils.getStartupData().getSettings().getLayout().getTopBarIconsColorInt(context);
  }

  public static int getSortFilterColorInt2(Context context) {
    return ShopUtils.getStartupData().getSettings().getLayout().getSortFilterColorInt(context);
  }

  public static int getRegularIconsColorInt2(Context context) {
    return ShopUtils.getStartupData().getSettings().getLayout().getRegularIconsColorInt(context);
  }

  public static int getBackgroundColorInt2(Context context) {
    return ShopUtils.getStartupData().getSettings().getLayout().getBackgroundColorInt(context);
  }

  public static int getCartButtonColorInt2(Context context) {
    return ShopUtils.getStartupData().getSettings().getLayout().getCartButtonColorInt(context);
  }

  public static int getSaleLabelColorInt2(Context context) {
    return ShopUtils.getStartupData().getSettings().getLayout().getSaleLabelColorInt(context);
  }

  public static int getRatingBarStarColorInt2(Context context) {
    return ShopUtils.getStartupData().getSettings().getLayout().getRatingBarStarColorInt(context);
  }

  public static int getTabBarIconsInactiveColorInt2(Context context) {
    return ShopUtils.getStartupData().getSettings().getLayout().getTabBarIconsInactiveColorInt(context);
  }

  public static AppConfig.CartPage.CartPageLayout getCartPageLayout() {
    return ShopUtils.getStartupData().getSettings().getCartPage().getPageLayout();
  }

  /**
   * Whether the cart is emptied after payment comes straight from the cart page's isEmptyAfterPaid
   * flag.
   */
  public static boolean shouldClearCartAfterPayment() {
    return ShopUtils.getStartupData().getSettings().getCartPage().isEmptyAfterPaid();
  }

  public static AppConfig.CartPage.CartStockLayout getCartPageStockLayout() {
    return ShopUtils.getStartupData().getSettings().getCartPage().getStockLayout();
  }

  /**
   * Category page layout and image ratio are read from the category section, separate from the
   * product page ratio.
   */
  public static AppConfig.CategoryPage.CategoryPageLayout getCategoryPageLayout() {
    return ShopUtils.getStartupData().getSettings().getCategoryPage().getPageLayout();
  }

  public static String getCategoryImageRatioFormatted() {
    return ShopUtils.getStartupData().getSettings().getCategoryPage().getImageRatioFormatted();
  }

  /**
   * These overview flags are independent of the product page flags with similar names.
   */
  public static AppConfig.OverviewSettings.SortFilter getOverviewSortFilter() {
    return ShopUtils.getStartupData().getSettings().getOverviewPage().getSortFilter();
  }

  public static boolean isOverviewShowSaleLabel() {
    return ShopUtils.getStartupData().getSettings().getOverviewPage().isShowSaleLabel();
  }

  public static boolean isOverviewShowStock() {
    return ShopUtils.getStartupData().getSettings().getOverviewPage().isShowStock();
  }

  public static boolean isOverviewShowReviews() {
    return ShopUtils.getStartupData().getSettings().getOverviewPage().isShowReviews();
  }

  public static boolean isOverviewAddToWishlist() {
    return ShopUtils.getStartupData().getSettings().getOverviewPage().isAddToWishlist();
  }

  public static AppConfig.OverviewSettings.AvailableView[] getOverviewPageAvailableViews() {
    return ShopUtils.getStartupData().getSettings().getOverviewPage().getAvailableViews();
  }

  /**
   * The Firebase dynamic link values are passed through as strings with no fallback, unlike the
   * currency getters.
   */
  public static String getDynamicLinkDomain() {
    return ShopUtils.getStartupData().getSettings().getFirebase().getDynamicLinkDomain();
  }

  public static String getDynamicLinkIosIsi() {
    return ShopUtils.getStartupData().getSettings().getFirebase().getDynamicLinkIosIsi();
  }

  public static String getDynamicLinkIosIbi() {
    return ShopUtils.getStartupData().getSettings().getFirebase().getDynamicLinkIosIbi();
  }

  /**
   * Falls back to an empty string only when no currency object is configured. A present currency
   * with a null code is still returned as null.
   */
  public static String getCurrencyCode() {
    AppConfig.GeneralSettings general = ShopUtils.getStartupData().getSettings().getGeneral();
    return general.getCurrency() == null ? "" : general.getCurrency().getCode();
  }

  /**
   * Same fallback as getCurrencyCode, applied to the currency's value instead of its code.
   */
  public static String getCurrencyValue() {
    AppConfig.GeneralSettings general = ShopUtils.getStartupData().getSettings().getGeneral();
    return general.getCurrency() == null ? "" : general.getCurrency().getValue();
  }

  public static boolean isShowDropdownForSingleVariant2() {
    return ShopUtils.getStartupData().getSettings().getGeneral().isShowDropdownForSingleVariant();
  }

  /**
   * Lightspeed shops never get express checkout: for LIGHTSPEED the result is false whatever the
   * product page flag says, and otherwise the flag decides. productPage is read before the shop
   * type check, so a missing product page section throws even for Lightspeed.
   */
  public static boolean isExpressCheckoutEnabled() {
    AppConfig.ProductPage productPage = ShopUtils.getStartupData().getSettings().getProductPage();
    return getShopType() == AppConfig.GeneralSettings.ShopType.LIGHTSPEED ? false : productPage.isShowExpressCheckout();
  }

  public static boolean isShowMessagesPage2() {
    return ShopUtils.getStartupData().getSettings().getGeneral().isShowMessagesPage();
  }

  /**
   * The shop type is consulted by the overrides in isExpressCheckoutEnabled and the phone and
   * corporate getters, and each of those calls re-reads the startup data.
   */
  public static AppConfig.GeneralSettings.ShopType getShopType() {
    return ShopUtils.getStartupData().getSettings().getGeneral().getShopType();
  }

  /**
   * For SHOPIFY a mobile phone number is never required; other shop types use the general flag.
   * Example: with the flag true and shop type SHOPIFY the result is false.
   */
  public static boolean isMobilePhoneNumberRequired() {
    AppConfig.GeneralSettings general = ShopUtils.getStartupData().getSettings().getGeneral();
    return getShopType() == AppConfig.GeneralSettings.ShopType.SHOPIFY ? false : general.isMobilePhoneNumberRequired();
  }

  /**
   * Uses the same Shopify override as the mobile number: false for SHOPIFY, the configured flag
   * otherwise.
   */
  public static boolean isPhoneNumberRequired() {
    AppConfig.GeneralSettings general = ShopUtils.getStartupData().getSettings().getGeneral();
    return getShopType() == AppConfig.GeneralSettings.ShopType.SHOPIFY ? false : general.isPhoneNumberRequired();
  }

  /**
   * SHOPIFY always gets PhoneNumberFormat.DEFAULT; every other shop type gets the configured
   * format.
   */
  public static AppConfig.GeneralSettings.PhoneNumberFormat getPhoneNumberFormat() {
    AppConfig.GeneralSettings general = ShopUtils.getStartupData().getSettings().getGeneral();
    return getShopType() == AppConfig.GeneralSettings.ShopType.SHOPIFY ? AppConfig.GeneralSettings.PhoneNumberFormat.DEFAULT : general.getPhoneNumberFormat();
  }

  /**
   * Corporate accounts are off for SHOPIFY regardless of configuration.
   */
  public static boolean isCorporateAccount() {
    AppConfig.GeneralSettings general = ShopUtils.getStartupData().getSettings().getGeneral();
    return getShopType() == AppConfig.GeneralSettings.ShopType.SHOPIFY ? false : general.isCorporateAccount();
  }

  public static boolean isEnableEanSearch2() {
    return ShopUtils.getStartupData().getSettings().getGeneral().isEnableEanSearch();
  }

  public static boolean isBackInStockNotifications() {
    return ShopUtils.getStartupData().getSettings().getGeneral().isBackInStockNotifications();
  }

  /**
   * The visit count is passed through as an int with no range check.
   */
  public static int getRateBannerVisits2() {
    return ShopUtils.getStartupData().getSettings().getGeneral().getRateBannerVisits();
  }

  public static boolean isAddCompanyNameToDeliveryAddress2() {
    return ShopUtils.getStartupData().getSettings().getGeneral().isAddCompanyNameToDeliveryAddress();
  }

  /**
   * The value is returned boxed, so a caller that unboxes it into a long throws
   * NullPointerException when the setting is null.
   */
  public static Long getPageIdMessages2() {
    return ShopUtils.getStartupData().getSettings().getGeneral().getPageIdMessages();
  }

  public static AppConfig.GeneralSettings.OpeningPageLayout getOpeningPageLayout() {
    return ShopUtils.getStartupData().getSettings().getGeneral().getOpeningPageLayout();
  }

  /**
   * VAT mode, update warning and payment flow are general settings returned as configured, with no
   * shop type override.
   */
  public static AppConfig.GeneralSettings.VatMode getVat2() {
    return ShopUtils.getStartupData().getSettings().getGeneral().getVat();
  }

  public static AppConfig.GeneralSettings.UpdateWarning getUpdateWarning2() {
    return ShopUtils.getStartupData().getSettings().getGeneral().getUpdateWarning();
  }

  public static AppConfig.GeneralSettings.PaymentFlow getPaymentFlow2() {
    return ShopUtils.getStartupData().getSettings().getGeneral().getPaymentFlow();
  }

  /**
   * Menu and tab bar options are read from the navigation section.
   */
  public static AppConfig.NavigationStyle.NavigationMenuOption getNavigationMenu() {
    return ShopUtils.getStartupData().getSettings().getNavigation().getMenu();
  }

  public static AppConfig.NavigationStyle.NavigationTabBarOption getTabBar() {
    return ShopUtils.getStartupData().getSettings().getNavigation().getTabBar();
  }

  public static AppConfig.NavigationStyle.NavigationTopBarOption getNavigationTopBar() {
    return ShopUtils.getStartupData().getSettings().getNavigation().getTopBar();
  }

  /**
   * The home, category and product pages each have their own top bar option, read independently
   * from the navigation section.
   */
  public static AppConfig.NavigationStyle.NavigationTopBarOption getNavigationTopBarHome() {
    return ShopUtils.getStartupData().getSettings().getNavigation().getTopBarHome();
  }

  public static AppConfig.NavigationStyle.NavigationTopBarOption getNavigationTopBarCategoryPage() {
    return ShopUtils.getStartupData().getSettings().getNavigation().getTopBarCategoryPage();
  }

  public static AppConfig.NavigationStyle.NavigationTopBarOption getNavigationTopBarProductPage() {
    return ShopUtils.getStartupData().getSettings().getNavigation().getTopBarProductPage();
  }

  /**
   * The order page layout is read from its own section.
   */
  public static AppConfig.OrderPageStyle.OrderPageLayout getOrderPageLayout() {
    return ShopUtils.getStartupData().getSettings().getOrderPage().getPageLayout();
  }

  // One fragment per product page layout, chosen by the layout's position in its enum.
  public static Fragment createProductFragment(long productId) {
    // Ordinal N-1 builds the page that inflates fragment_productpage_N (fragment_productpage_d1
    // for ordinal 16), in the order DeepLinkSuccessListener uses. Reordering or inserting layout constants silently
    // changes which fragment is built. A null layout throws here.
    switch (getProductPageLayout().ordinal()) {
      // Ordinal 8 builds ProductPageFragment. Fragment classes are numbered in case order, not
      // ordinal order: ProductPageFragment2 is ordinal 15 and ProductPageFragment4 is ordinal 0.
      case 8:
        // A new fragment instance is built on every call; nothing is reused between calls.
        ProductPageFragment page1 = new ProductPageFragment();
        Bundle bundle1 = new Bundle();
        // Every branch stores the id under the same key, productId, and attaches it with
        // setArguments. Android keeps fragment arguments across fragment recreation.
        bundle1.putLong("productId", productId);
        page1.setArguments(bundle1);
        return page1;
      case 15:
        ProductPageFragment2 page2 = new ProductPageFragment2();
        Bundle bundle2 = new Bundle();
        bundle2.putLong("productId", productId);
        page2.setArguments(bundle2);
        return page2;
      case 16:
        ProductPageFragment3 page3 = new ProductPageFragment3();
        Bundle bundle3 = new Bundle();
        bundle3.putLong("productId", productId);
        page3.setArguments(bundle3);
        return page3;
      case 0:
        ProductPageFragment4 page4 = new ProductPageFragment4();
        Bundle bundle4 = new Bundle();
        bundle4.putLong("productId", productId);
        page4.setArguments(bundle4);
        return page4;
      case 1:
        ProductPageFragment5 page5 = new ProductPageFragment5();
        Bundle bundle5 = new Bundle();
        bundle5.putLong("productId", productId);
        page5.setArguments(bundle5);
        return page5;
      case 9:
        ProductPageFragment6 page6 = new ProductPageFragment6();
        Bundle bundle6 = new Bundle();
        bundle6.putLong("productId", productId);
        page6.setArguments(bundle6);
        return page6;
      case 3:
        ProductPageFragment7 page7 = new ProductPageFragment7();
        Bundle bundle7 = new Bundle();
        bundle7.putLong("productId", productId);
        page7.setArguments(bundle7);
        return page7;
      case 10:
        ProductPageFragment8 page8 = new ProductPageFragment8();
        Bundle bundle8 = new Bundle();
        bundle8.putLong("productId", productId);
        page8.setArguments(bundle8);
        return page8;
      case 4:
        ProductPageFragment9 page9 = new ProductPageFragment9();
        Bundle bundle9 = new Bundle();
        bundle9.putLong("productId", productId);
        page9.setArguments(bundle9);
        return page9;
      case 5:
        ProductPageFragment10 page10 = new ProductPageFragment10();
        Bundle bundle10 = new Bundle();
        bundle10.putLong("productId", productId);
        page10.setArguments(bundle10);
        return page10;
      case 12:
        ProductPageFragment11 page11 = new ProductPageFragment11();
        Bundle bundle11 = new Bundle();
        bundle11.putLong("productId", productId);
        page11.setArguments(bundle11);
        return page11;
      case 6:
        ProductPageFragment12 page12 = new ProductPageFragment12();
        Bundle bundle12 = new Bundle();
        bundle12.putLong("productId", productId);
        page12.setArguments(bundle12);
        return page12;
      case 13:
        ProductPageFragment13 page13 = new ProductPageFragment13();
        Bundle bundle13 = new Bundle();
        bundle13.putLong("productId", productId);
        page13.setArguments(bundle13);
        return page13;
      case 7:
        ProductPageFragment14 page14 = new ProductPageFragment14();
        Bundle bundle14 = new Bundle();
        bundle14.putLong("productId", productId);
        page14.setArguments(bundle14);
        return page14;
      case 14:
        ProductPageFragment15 page15 = new ProductPageFragment15();
        Bundle bundle15 = new Bundle();
        bundle15.putLong("productId", productId);
        page15.setArguments(bundle15);
        return page15;
      // Ordinals 2 and 11 build ProductFragment and ProductFragment2 rather than a
      // ProductPageFragment class.
      case 2:
        ProductFragment page16 = new ProductFragment();
        Bundle bundle16 = new Bundle();
        bundle16.putLong("productId", productId);
        page16.setArguments(bundle16);
        return page16;
      case 11:
        ProductFragment2 page17 = new ProductFragment2();
        Bundle bundle17 = new Bundle();
        bundle17.putLong("productId", productId);
        page17.setArguments(bundle17);
        return page17;
      // The cases cover ordinals 0 through 16 exactly once, so only an ordinal of 17 or more
      // reaches here. That yields null, which callers receive instead of a fragment.
      default:
        return null;
    }
  }
}
