/*
 * Builds the app bar for one NavigationTopBarOption style and keeps references to its views for
 * later updates. The constructor copies the Builder settings into final fields and inflates the
 * layout that matches the style into the container. It then binds the views that layout offers,
 * sets their icon images from ShopUtils2, and places the optional content view either below the
 * toolbar or under a flat toolbar. Last, setupActions applies typefaces, mode-dependent visibility
 * and click listeners. Style and mode are fixed at construction and decide which view fields are
 * non-null, and the public setters touch only those views, skipping any that are null.
 */
package app.shop.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.obdenor.shop.R;
import com.obdenor.shop.app.widget.AutoResizeTextView;
import app.config.model.AppConfig.NavigationStyle.NavigationTopBarOption;
import app.font.TypefaceRegistry;
import app.common.CommonUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

/**
 * Toolbar Controller
 */
public class ToolbarController {

    /**
     * Mutable bag of constructor inputs; fields are read once by the ToolbarController
     * constructor, so changing a Builder afterwards has no effect on an existing controller.
     */
    public static final class Builder {
        /**
         * Becomes rootView: the inflated toolbar is added to it and every view lookup searches it,
         * so it must be non-null; when scrollView is set it must also carry an id, which is used
         * as the BELOW anchor.
         */
        public ViewGroup toolbarContainer = null;
        /**
         * Optional; when non-null its current layout params are cast to
         * RelativeLayout.LayoutParams, so it must already sit in a RelativeLayout with params
         * attached.
         */
        public ViewGroup scrollView = null;
        public LayoutInflater inflater = null;
        public Context context = null;
        /**
         * Defaults to TOPBAR_1; the constructor switches on this value, so a null style makes that
         * switch throw a NullPointerException.
         */
        public NavigationTopBarOption style = NavigationTopBarOption.TOPBAR_1;
        /**
         * Only the values 2, 3, 4, 5 and 6 are compared anywhere in this class; the default 1
         * matches none of those checks, so every mode-gated view takes its non-matching branch.
         */
        public int mode = 1;
        /**
         * Initial badge values; only the styles whose layouts have wishlist or cart count views
         * use them, through setBadgeCounts in setupActions.
         */
        public int wishlistCount = 0;
        public int cartCount = 0;
        /**
         * Stored as-is on the controller; the listener objects built in setupActions receive the
         * whole controller and so can reach it from there.
         */
        public ToolbarActions actions = null;
        public ActionListener actionListener = null;
        public FavoriteListener favoriteListener = null;
        public MessageListener messageListener = null;
    }

    /**
     * Container that holds the inflated toolbar; its outline provider is changed when a content
     * view is supplied.
     */
    public final ViewGroup rootView;
    /**
     * Optional scrolling content whose layout rules are adjusted relative to rootView.
     */
    public final ViewGroup contentView;
    public final LayoutInflater inflater;
    public final Context context;
    public final NavigationTopBarOption style;
    /**
     * Copied from the Builder and never changed; setupActions and setTitleWithAlternate branch on
     * it, so a controller cannot switch modes after construction.
     */
    public final int mode;
    /**
     * Initial counts only; setBadgeCounts updates the badge views but does not change these final
     * fields.
     */
    public final int wishlistCount;
    public final int cartCount;
    public final ToolbarActions actions;
    public final ActionListener actionListener;
    public final FavoriteListener favoriteListener;
    public final MessageListener messageListener;

    // views
    public ImageButton menuIcon;
    /**
     * Like menuIcon above, every view field here stays null unless the constructor's lookup step
     * binds it for the chosen style; the public setters check for null, but the icon and
     * setupActions switches dereference them directly.
     */
    public TextView titleView;
    public TextView subtitleView;
    public ImageButton searchIcon;
    public ImageButton backIcon;
    public ImageView logoView;
    public ImageButton wishlistIcon;
    public TextView wishlistCountView;
    public ImageButton cartIcon;
    public TextView cartCountView;
    public ImageButton shareIcon;
    public ImageButton envelopeIcon;
    public ImageButton heartIcon;

    /**
     * Runs four steps in a fixed order: inflate and attach the layout, look up its views, assign
     * icons, adjust content placement, then setupActions. Each later step assumes the earlier one
     * bound the views it touches, so for any style the three per-style switches must agree on
     * which views exist. Example: for TOPBAR_9 the lookup binds backIcon, wishlistIcon and
     * cartIcon, the icon step sets those three images, and setupActions attaches listeners to the
     * same three.
     */
    public ToolbarController(Builder builder) {

        rootView = builder.toolbarContainer;
        contentView = builder.scrollView;
        inflater = builder.inflater;
        context = builder.context;
        style = builder.style;
        mode = builder.mode;
        wishlistCount = builder.wishlistCount;
        cartCount = builder.cartCount;
        actions = builder.actions;
        actionListener = builder.actionListener;
        favoriteListener = builder.favoriteListener;
        messageListener = builder.messageListener;

        // Local copy of the style used by the switches below; it holds the same value as the field
        // just assigned.
        NavigationTopBarOption style = this.style;
        Toolbar container = null;
        // Maps each style to its own toolbar layout; a style with no case here leaves container
        // null, so nothing is attached and the later lookups find only what rootView already
        // contained.
        switch (style) {
            case TOPBAR_1 : {
                // Inflating with a null parent means the layout root's layout_* attributes are not
                // turned into layout params; addView below then gives the toolbar rootView's
                // default params.
                container = (Toolbar) inflater.inflate(R.layout.toolbar_1, null);
                break;
            }
            case TOPBAR_2 : {
                container = (Toolbar) inflater.inflate(R.layout.toolbar_2, null);
                break;
            }
            case TOPBAR_3 : {
                container = (Toolbar) inflater.inflate(R.layout.toolbar_3, null);
                break;
            }
            case TOPBAR_4 : {
                container = (Toolbar) inflater.inflate(R.layout.toolbar_4, null);
                break;
            }
            case TOPBAR_5 : {
                container = (Toolbar) inflater.inflate(R.layout.toolbar_5, null);
                break;
            }
            case TOPBAR_6 : {
                container = (Toolbar) inflater.inflate(R.layout.toolbar_6, null);
                break;
            }
            case TOPBAR_7 : {
                container = (Toolbar) inflater.inflate(R.layout.toolbar_7, null);
                break;
            }
            case TOPBAR_8 : {
                container = (Toolbar) inflater.inflate(R.layout.toolbar_8, null);
                break;
            }
            case TOPBAR_9 : {
                container = (Toolbar) inflater.inflate(R.layout.toolbar_9, null);
                break;
            }
            case TOPBAR_10 : {
                container = (Toolbar) inflater.inflate(R.layout.toolbar_10, null);
                break;
            }
            case TOPBAR_11 : {
                container = (Toolbar) inflater.inflate(R.layout.toolbar_11, null);
                break;
            }
            case TOPBAR_12 : {
                container = (Toolbar) inflater.inflate(R.layout.toolbar_12, null);
                break;
            }
            case TOPBAR_13 : {
                container = (Toolbar) inflater.inflate(R.layout.toolbar_13, null);
                break;
            }
            case TOPBAR_14 : {
                container = (Toolbar) inflater.inflate(R.layout.toolbar_14, null);
                break;
            }
            case TOPBAR_15 : {
                container = (Toolbar) inflater.inflate(R.layout.toolbar_15, null);
                break;
            }
            case TOPBAR_16 : {
                container = (Toolbar) inflater.inflate(R.layout.toolbar_16, null);
                break;
            }
            case TOPBAR_17 : {
                container = (Toolbar) inflater.inflate(R.layout.toolbar_17, null);
                break;
            }
            case TOPBAR_18 : {
                container = (Toolbar) inflater.inflate(R.layout.toolbar_18, null);
                break;
            }
            case TOPBAR_19 : {
                container = (Toolbar) inflater.inflate(R.layout.toolbar_19, null);
                break;
            }
            case TOPBAR_20 : {
                container = (Toolbar) inflater.inflate(R.layout.toolbar_20, null);
                break;
            }
            case TOPBAR_21 : {
                container = (Toolbar) inflater.inflate(R.layout.toolbar_21, null);
                break;
            }
            case TOPBAR_22 : {
                container = (Toolbar) inflater.inflate(R.layout.toolbar_22, null);
                break;
            }
            case TOPBAR_23 : {
                container = (Toolbar) inflater.inflate(R.layout.toolbar_23, null);
                break;
            }
            case TOPBAR_24 : {
                container = (Toolbar) inflater.inflate(R.layout.toolbar_24, null);
                break;
            }
            case TOPBAR_25 : {
                container = (Toolbar) inflater.inflate(R.layout.toolbar_25, null);
                break;
            }
            case TOPBAR_26 : {
                container = (Toolbar) inflater.inflate(R.layout.toolbar_26, null);
                break;
            }
            case TOPBAR_27 : {
                container = (Toolbar) inflater.inflate(R.layout.toolbar_27, null);
                break;
            }
            case TOPBAR_28_DUPLICATE_OF_TOPBAR_21 : {
                container = (Toolbar) inflater.inflate(R.layout.toolbar_28, null);
                break;
            }
            case TOPBAR_29 : {
                container = (Toolbar) inflater.inflate(R.layout.toolbar_29, null);
                break;
            }
            case TOPBAR_30 : {
                container = (Toolbar) inflater.inflate(R.layout.toolbar_30, null);
                break;
            }
            case TOPBAR_31 : {
                container = (Toolbar) inflater.inflate(R.layout.toolbar_31, null);
                break;
            }
            case TOPBAR_32 : {
                container = (Toolbar) inflater.inflate(R.layout.toolbar_32, null);
                break;
            }
        }

        if (container != null) {
            // The long-press listener is attached only in mode 5 and only when an ActionListener
            // exists, so in any other mode, or without that listener, long presses on the toolbar
            // are not handled here.
            if ((this.mode == 5) && (actionListener != null)) {
                container.setOnLongClickListener(new ItemLongPressListener(this));
            }
            // Must happen before the lookup switch, because findViewById is called on rootView and
            // can only reach the new toolbar's children once it is attached.
            rootView.addView(container);
        }

        // access views
        switch (style) {
            case TOPBAR_1 : {
                // Each case binds only the ids its layout is expected to contain; findViewById
                // returns null for an id that is absent, and that null surfaces later as a
                // NullPointerException in the icon or setupActions step.
                menuIcon = rootView.findViewById(R.id.menu_icon);
                searchIcon = rootView.findViewById(R.id.search_icon);
                break;
            }
            case TOPBAR_2 : {
                backIcon = rootView.findViewById(R.id.back_icon);
                titleView = rootView.findViewById(R.id.toolbar_title);
                subtitleView = rootView.findViewById(R.id.toolbar_subtitle);
                searchIcon = rootView.findViewById(R.id.search_icon);
                break;
            }
            case TOPBAR_3 : {
                backIcon = rootView.findViewById(R.id.back_icon);
                // Logo styles bind logoView here; loadLogo relies on this, since setupActions
                // calls it only for styles whose case binds logoView.
                logoView = rootView.findViewById(R.id.logo_image);
                searchIcon = rootView.findViewById(R.id.search_icon);
                break;
            }
            case TOPBAR_4 : {
                backIcon = rootView.findViewById(R.id.back_icon);
                titleView = rootView.findViewById(R.id.toolbar_title);
                subtitleView = rootView.findViewById(R.id.toolbar_subtitle);
                break;
            }
            case TOPBAR_5 : {
                menuIcon = rootView.findViewById(R.id.menu_icon);
                titleView = rootView.findViewById(R.id.toolbar_title);
                subtitleView = rootView.findViewById(R.id.toolbar_subtitle);
                searchIcon = rootView.findViewById(R.id.search_icon);
                break;
            }
            case TOPBAR_6 : {
                backIcon = rootView.findViewById(R.id.back_icon);
                titleView = rootView.findViewById(R.id.toolbar_title);
                subtitleView = rootView.findViewById(R.id.toolbar_subtitle);
                searchIcon = rootView.findViewById(R.id.search_icon);
                break;
            }
            case TOPBAR_7 : {
                backIcon = rootView.findViewById(R.id.back_icon);
                titleView = rootView.findViewById(R.id.toolbar_title);
                subtitleView = rootView.findViewById(R.id.toolbar_subtitle);
                wishlistIcon = rootView.findViewById(R.id.wishlist_icon);
                wishlistCountView = rootView.findViewById(R.id.wishlist_count);
                break;
            }
            case TOPBAR_8 : {
                menuIcon = rootView.findViewById(R.id.menu_icon);
                searchIcon = rootView.findViewById(R.id.search_icon);
                logoView = rootView.findViewById(R.id.logo_image);
                wishlistIcon = rootView.findViewById(R.id.wishlist_icon);
                wishlistCountView = rootView.findViewById(R.id.wishlist_count);
                cartIcon = rootView.findViewById(R.id.shopping_cart_icon);
                cartCountView = rootView.findViewById(R.id.shopping_cart_count);
                break;
            }
            case TOPBAR_9 : {
                backIcon = rootView.findViewById(R.id.back_icon);
                wishlistIcon = rootView.findViewById(R.id.wishlist_icon);
                wishlistCountView = rootView.findViewById(R.id.wishlist_count);
                cartIcon = rootView.findViewById(R.id.shopping_cart_icon);
                cartCountView = rootView.findViewById(R.id.shopping_cart_count);
                break;
            }
            case TOPBAR_10 : {
                menuIcon = rootView.findViewById(R.id.menu_icon);
                logoView = rootView.findViewById(R.id.logo_image);
                searchIcon = rootView.findViewById(R.id.search_icon);
                break;
            }
            case TOPBAR_11 : {
                // TOPBAR_11 binds nothing but the logo, so all button fields and both text fields
                // remain null for this style.
                logoView = rootView.findViewById(R.id.logo_image);
                break;
            }
            case TOPBAR_12 : {
                backIcon = rootView.findViewById(R.id.back_icon);
                titleView = rootView.findViewById(R.id.toolbar_title);
                subtitleView = rootView.findViewById(R.id.toolbar_subtitle);
                break;
            }
            case TOPBAR_13 : {
                backIcon = rootView.findViewById(R.id.back_icon);
                break;
            }
            case TOPBAR_14 : {
                backIcon = rootView.findViewById(R.id.back_icon);
                wishlistIcon = rootView.findViewById(R.id.wishlist_icon);
                wishlistCountView = rootView.findViewById(R.id.wishlist_count);
                cartIcon = rootView.findViewById(R.id.shopping_cart_icon);
                cartCountView = rootView.findViewById(R.id.shopping_cart_count);
                break;
            }
            case TOPBAR_15 : {
                backIcon = rootView.findViewById(R.id.back_icon);
                titleView = rootView.findViewById(R.id.toolbar_title);
                subtitleView = rootView.findViewById(R.id.toolbar_subtitle);
                wishlistIcon = rootView.findViewById(R.id.wishlist_icon);
                wishlistCountView = rootView.findViewById(R.id.wishlist_count);
                cartIcon = rootView.findViewById(R.id.shopping_cart_icon);
                cartCountView = rootView.findViewById(R.id.shopping_cart_count);
                break;
            }
            case TOPBAR_16 : {
                backIcon = rootView.findViewById(R.id.back_icon);
                logoView = rootView.findViewById(R.id.logo_image);
                wishlistIcon = rootView.findViewById(R.id.wishlist_icon);
                wishlistCountView = rootView.findViewById(R.id.wishlist_count);
                cartIcon = rootView.findViewById(R.id.shopping_cart_icon);
                cartCountView = rootView.findViewById(R.id.shopping_cart_count);
                break;
            }
            case TOPBAR_17 : {
                backIcon = rootView.findViewById(R.id.back_icon);
                titleView = rootView.findViewById(R.id.toolbar_title);
                subtitleView = rootView.findViewById(R.id.toolbar_subtitle);
                break;
            }
            case TOPBAR_18 : {
                backIcon = rootView.findViewById(R.id.back_icon);
                titleView = rootView.findViewById(R.id.toolbar_title);
                subtitleView = rootView.findViewById(R.id.toolbar_subtitle);
                // TOPBAR_18 is the only style that binds heartIcon, so setHeartSelected has an
                // effect only for this style.
                heartIcon = rootView.findViewById(R.id.toolbar_heart_icon);
                break;
            }
            case TOPBAR_19 : {
                backIcon = rootView.findViewById(R.id.back_icon);
                titleView = rootView.findViewById(R.id.toolbar_title);
                subtitleView = rootView.findViewById(R.id.toolbar_subtitle);
                wishlistIcon = rootView.findViewById(R.id.wishlist_icon);
                wishlistCountView = rootView.findViewById(R.id.wishlist_count);
                cartIcon = rootView.findViewById(R.id.shopping_cart_icon);
                cartCountView = rootView.findViewById(R.id.shopping_cart_count);
                break;
            }
            case TOPBAR_20 : {
                backIcon = rootView.findViewById(R.id.back_icon);
                titleView = rootView.findViewById(R.id.toolbar_title);
                subtitleView = rootView.findViewById(R.id.toolbar_subtitle);
                break;
            }
            case TOPBAR_21 : {
                backIcon = rootView.findViewById(R.id.back_icon);
                titleView = rootView.findViewById(R.id.toolbar_title);
                subtitleView = rootView.findViewById(R.id.toolbar_subtitle);
                searchIcon = rootView.findViewById(R.id.search_icon);
                break;
            }
            case TOPBAR_22 : {
                backIcon = rootView.findViewById(R.id.back_icon);
                titleView = rootView.findViewById(R.id.toolbar_title);
                subtitleView = rootView.findViewById(R.id.toolbar_subtitle);
                break;
            }
            case TOPBAR_23 : {
                backIcon = rootView.findViewById(R.id.back_icon);
                titleView = rootView.findViewById(R.id.toolbar_title);
                subtitleView = rootView.findViewById(R.id.toolbar_subtitle);
                break;
            }
            case TOPBAR_24 : {
                backIcon = rootView.findViewById(R.id.back_icon);
                titleView = rootView.findViewById(R.id.toolbar_title);
                subtitleView = rootView.findViewById(R.id.toolbar_subtitle);
                searchIcon = rootView.findViewById(R.id.search_icon);
                break;
            }
            case TOPBAR_25 : {
                menuIcon = rootView.findViewById(R.id.menu_icon);
                logoView = rootView.findViewById(R.id.logo_image);
                break;
            }
            case TOPBAR_26 : {
                backIcon = rootView.findViewById(R.id.back_icon);
                searchIcon = rootView.findViewById(R.id.search_icon);
                break;
            }
            case TOPBAR_27 : {
                backIcon = rootView.findViewById(R.id.back_icon);
                titleView = rootView.findViewById(R.id.toolbar_title);
                subtitleView = rootView.findViewById(R.id.toolbar_subtitle);
                // TOPBAR_27 is the only style with a share icon; setupActions makes it usable only
                // in mode 6 with an ActionListener.
                shareIcon = rootView.findViewById(R.id.share_icon);
                break;
            }
            case TOPBAR_28_DUPLICATE_OF_TOPBAR_21 : {
                backIcon = rootView.findViewById(R.id.back_icon);
                titleView = rootView.findViewById(R.id.toolbar_title);
                subtitleView = rootView.findViewById(R.id.toolbar_subtitle);
                searchIcon = rootView.findViewById(R.id.search_icon);
                break;
            }
            case TOPBAR_29 : {
                menuIcon = rootView.findViewById(R.id.menu_icon);
                logoView = rootView.findViewById(R.id.logo_image);
                searchIcon = rootView.findViewById(R.id.search_icon);
                break;
            }
            case TOPBAR_30 : {
                menuIcon = rootView.findViewById(R.id.menu_icon);
                // Only TOPBAR_30 and TOPBAR_31 bind the envelope icon, whose visibility
                // setupActions gates on mode 3 and a MessageListener.
                envelopeIcon = rootView.findViewById(R.id.envelope_icon);
                logoView = rootView.findViewById(R.id.logo_image);
                searchIcon = rootView.findViewById(R.id.search_icon);
                break;
            }
            case TOPBAR_31: {
                menuIcon = rootView.findViewById(R.id.menu_icon);
                envelopeIcon =  rootView.findViewById(R.id.envelope_icon);
                logoView =  rootView.findViewById(R.id.logo_image);
                break;
            }
            case TOPBAR_32 : {
                backIcon = rootView.findViewById(R.id.back_icon);
                titleView = rootView.findViewById(R.id.toolbar_title);
                subtitleView = rootView.findViewById(R.id.toolbar_subtitle);
                searchIcon = rootView.findViewById(R.id.search_icon);
                break;
            }
        }

        // set icons
        switch (style) {
            case TOPBAR_1 : {
                // Icon images come from ShopUtils2 resource ids at construction time; they are not
                // refreshed later, except heartIcon through setHeartSelected.
                menuIcon.setImageResource(ShopUtils2.getMenuIcon());
                searchIcon.setImageResource(ShopUtils2.getSearchIcon());
                break;
            }
            case TOPBAR_2 : {
                backIcon.setImageResource(ShopUtils2.getTriangularLeftIcon());
                searchIcon.setImageResource(ShopUtils2.getSearchIcon());
                break;
            }
            case TOPBAR_3 : {
                backIcon.setImageResource(ShopUtils2.getTriangularLeftIcon());
                searchIcon.setImageResource(ShopUtils2.getSearchIcon());
                break;
            }
            case TOPBAR_4 : {
                backIcon.setImageResource(ShopUtils2.getTriangularLeftIcon());
                break;
            }
            case TOPBAR_5 : {
                menuIcon.setImageResource(ShopUtils2.getMenuIcon());
                searchIcon.setImageResource(ShopUtils2.getSearchIcon());
                break;
            }
            case TOPBAR_6 : {
                backIcon.setImageResource(ShopUtils2.getTriangularLeftIcon());
                searchIcon.setImageResource(ShopUtils2.getSearchIcon());
                break;
            }
            case TOPBAR_7 : {
                backIcon.setImageResource(ShopUtils2.getTriangularLeftIcon());
                // The wishlist icon starts as the empty heart for TOPBAR_7, 14, 16 and 19, and as
                // the liked heart for TOPBAR_8, 9 and 15; no method here changes it afterwards.
                wishlistIcon.setImageResource(ShopUtils2.getEmptyHeartIcon());
                break;
            }
            case TOPBAR_8 : {
                menuIcon.setImageResource(ShopUtils2.getMenuIcon());
                searchIcon.setImageResource(ShopUtils2.getSearchIcon());
                wishlistIcon.setImageResource(ShopUtils2.getLikedHeartIcon());
                cartIcon.setImageResource(ShopUtils2.getShoppingCartIcon());
                break;
            }
            case TOPBAR_9 : {
                backIcon.setImageResource(ShopUtils2.getTriangularLeftIcon());
                wishlistIcon.setImageResource(ShopUtils2.getLikedHeartIcon());
                cartIcon.setImageResource(ShopUtils2.getShoppingCartIcon());
                break;
            }
            case TOPBAR_10 : {
                menuIcon.setImageResource(ShopUtils2.getMenuIcon());
                searchIcon.setImageResource(ShopUtils2.getSearchIcon());
                break;
            }
            case TOPBAR_11 : {
                // TOPBAR_11 has no buttons, so there is nothing to assign.
                break;
            }
            case TOPBAR_12 : {
                backIcon.setImageResource(ShopUtils2.getTriangularLeftIcon());
                break;
            }
            case TOPBAR_13 : {
                backIcon.setImageResource(ShopUtils2.getTriangularLeftIcon());
                break;
            }
            case TOPBAR_14 : {
                backIcon.setImageResource(ShopUtils2.getTriangularLeftIcon());
                wishlistIcon.setImageResource(ShopUtils2.getEmptyHeartIcon());
                cartIcon.setImageResource(ShopUtils2.getShoppingCartIcon());
                break;
            }
            case TOPBAR_15: {
                backIcon.setImageResource(ShopUtils2.getTriangularLeftIcon());
                wishlistIcon.setImageResource(ShopUtils2.getLikedHeartIcon());
                cartIcon.setImageResource(ShopUtils2.getShoppingCartIcon());
                break;
            }
            case TOPBAR_16 : {
                backIcon.setImageResource(ShopUtils2.getTriangularLeftIcon());
                wishlistIcon.setImageResource(ShopUtils2.getEmptyHeartIcon());
                cartIcon.setImageResource(ShopUtils2.getShoppingCartIcon());
                break;
            }
            case TOPBAR_17 : {
                backIcon.setImageResource(ShopUtils2.getTriangularLeftIcon());
                break;
            }
            case TOPBAR_18 : {
                backIcon.setImageResource(ShopUtils2.getTriangularLeftIcon());
                // The heart starts empty; setHeartSelected later switches between the liked and
                // empty images.
                heartIcon.setImageResource(ShopUtils2.getEmptyHeartIcon());
                break;
            }
            case TOPBAR_19 : {
                backIcon.setImageResource(ShopUtils2.getTriangularLeftIcon());
                wishlistIcon.setImageResource(ShopUtils2.getEmptyHeartIcon());
                cartIcon.setImageResource(ShopUtils2.getShoppingCartIcon());
                break;
            }
            case TOPBAR_20 : {
                backIcon.setImageResource(ShopUtils2.getTriangularLeftIcon());
                break;
            }
            case TOPBAR_21 : {
                backIcon.setImageResource(ShopUtils2.getTriangularLeftIcon());
                searchIcon.setImageResource(ShopUtils2.getSearchIcon());
                break;
            }
            case TOPBAR_22 : {
                backIcon.setImageResource(ShopUtils2.getTriangularLeftIcon());
                break;
            }
            case TOPBAR_23 : {
                backIcon.setImageResource(ShopUtils2.getTriangularLeftIcon());
                break;
            }
            case TOPBAR_24 : {
                backIcon.setImageResource(ShopUtils2.getTriangularLeftIcon());
                searchIcon.setImageResource(ShopUtils2.getSearchIcon());
                break;
            }
            case TOPBAR_25 : {
                menuIcon.setImageResource(ShopUtils2.getMenuIcon());
                break;
            }
            case TOPBAR_26 : {
                backIcon.setImageResource(ShopUtils2.getTriangularLeftIcon());
                searchIcon.setImageResource(ShopUtils2.getSearchIcon());
                break;
            }
            case TOPBAR_27 : {
                backIcon.setImageResource(ShopUtils2.getTriangularLeftIcon());
                shareIcon.setImageResource(ShopUtils2.getShareIcon());
                break;
            }
            case TOPBAR_28_DUPLICATE_OF_TOPBAR_21 : {
                backIcon.setImageResource(ShopUtils2.getTriangularLeftIcon());
                searchIcon.setImageResource(ShopUtils2.getSearchIcon());
                break;
            }
            case TOPBAR_29 : {
                menuIcon.setImageResource(ShopUtils2.getMenuIcon());
                searchIcon.setImageResource(ShopUtils2.getSearchIcon());
                break;
            }
            case TOPBAR_30 : {
                menuIcon.setImageResource(ShopUtils2.getMenuIcon());
                searchIcon.setImageResource(ShopUtils2.getSearchIcon());
                break;
            }
            case TOPBAR_31 : {
                menuIcon.setImageResource(ShopUtils2.getMenuIcon());
                break;
            }
            case TOPBAR_32 : {
                backIcon.setImageResource(ShopUtils2.getTriangularLeftIcon());
                searchIcon.setImageResource(ShopUtils2.getSearchIcon());
                break;
            }
        }

        // place the content view below the toolbar, or let it run under a flat toolbar
        if (this.contentView != null) {
            // Only TOPBAR_14, TOPBAR_26 and TOPBAR_29 count as flat; every other style takes the
            // else branch and stacks the content below the toolbar.
            boolean flat = false;
            switch (style) {
                case TOPBAR_14: {
                    flat = true;
                    break;
                }
                case TOPBAR_26: {
                    flat = true;
                    break;
                }
                case TOPBAR_29: {
                    flat = true;
                    break;
                }
            }

            if (flat) {
                // A null outline provider gives the container no outline, so any elevation it has
                // casts no shadow over the content that runs underneath.
                rootView.setOutlineProvider(null);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) contentView.getLayoutParams();
                // Dropping the BELOW rule lets the content start at the top of the RelativeLayout,
                // behind the toolbar, instead of under it.
                layoutParams.removeRule(RelativeLayout.BELOW);

                // The inner style check narrows this to TOPBAR_29; in mode 3 the content gets top
                // padding so its first item is not hidden behind the toolbar, while the other flat
                // styles leave the content unpadded.
                if ((this.mode == 3) && ((this.style == NavigationTopBarOption.TOPBAR_29))) {

                    // padding
                    TypedArray typedArray = context.obtainStyledAttributes(new int[] {android.R.attr.actionBarSize});
                    // Falls back to 0 when the theme does not define actionBarSize, which leaves
                    // the content with no extra top padding; example: 56dp at a density of 2.75
                    // gives 154.0, cast to 154 pixels below.
                    float padding = typedArray.getDimension(0, 0);
                    // The styled-attribute array must be recycled once the value has been read
                    // out.
                    typedArray.recycle();
                    // Only the top padding is replaced; the left, right and bottom padding already
                    // set on the content are kept.
                    contentView.setPadding(contentView.getPaddingLeft(), (int) padding, contentView.getPaddingRight(), contentView.getPaddingBottom());
                    // With clipping off, content can scroll up into the padded area and show
                    // behind the flat toolbar instead of being cut at the padding edge.
                    contentView.setClipToPadding(false);
                }
            }
            else {
                // BOUNDS gives the container a rectangular outline matching its bounds, so its
                // elevation casts a shadow over the content beneath it.
                rootView.setOutlineProvider(ViewOutlineProvider.BOUNDS);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) contentView.getLayoutParams();
                // Anchors the content under rootView by id; this works only if rootView is a
                // sibling in the same RelativeLayout and has an id assigned.
                layoutParams.addRule(RelativeLayout.BELOW, rootView.getId());
            }
        }

        // setup views
        setupActions(context);
    }

    /**
     * Test if the style shows a menu icon
     * @param style                         Style
     * @return                              True if the style has a menu icon
     */
    public static boolean isSearchable(final NavigationTopBarOption style) {
        // Returns true exactly for the eight styles whose lookup step binds menuIcon; TOPBAR_25
        // and TOPBAR_31 are among them although they bind no searchIcon. A null style makes the
        // switch throw.
        switch (style) {
            case TOPBAR_1 :
            case TOPBAR_5 :
            case TOPBAR_8 :
            case TOPBAR_10 :
            case TOPBAR_25 :
            case TOPBAR_29 :
            case TOPBAR_30 :
            case TOPBAR_31 : {
                return true;
            }
        }
        // Any style not listed, including all back-icon styles, yields false.
        return false;
    }

    /**
     * Load Logo
     * @param imageUrl      Logo Image Url
     */
    private void loadLogo(final String imageUrl) {
        // Null, empty or whitespace-only URLs are ignored, leaving whatever image the logo layout
        // already shows.
        if ((imageUrl != null) && !imageUrl.trim().isEmpty()) {
            // Glide takes its lifecycle from the logo view's context. It applies the shared
            // options from CommonUtils with animation turned off, and caches only the decoded
            // resource on disk, not the original download.
            Glide.with(logoView.getContext())
                    .load(imageUrl)
                    .apply(((RequestOptions) ((RequestOptions) CommonUtils.getRequestOptions()).dontAnimate())
                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                    .into(logoView);
        }
    }

    /**
     * Set badge counts
     * @param wishlist                  Wishlist Count
     * @param shoppingCart              Shopping Cart Count
     */
    public void setBadgeCounts(final int wishlist, final int shoppingCart) {
        // Each badge is updated only if the style bound its count view, so calling this for a
        // style without badges does nothing.
        if (wishlistCountView != null) {
            // A zero count hides the badge entirely (GONE), so it takes no space; any other value,
            // including a negative one, is shown.
            if (wishlist == 0) {
                wishlistCountView.setVisibility(View.GONE);
            }
            else {
                // Counts above 99 are capped for display: 150 shows as "99", 42 shows as "42", and
                // -3 is passed through as "-3".
                String wishlistCountText = String.valueOf(wishlist > 99 ? 99 : wishlist);
                wishlistCountView.setText(wishlistCountText);
                wishlistCountView.setVisibility(View.VISIBLE);
            }
        }
        if (cartCountView != null) {
            // Same rules as the wishlist badge: hidden at zero, capped at 99 otherwise.
            if (shoppingCart == 0) {
                cartCountView.setVisibility(View.GONE);
            }
            else {
                String cartCountText = String.valueOf(shoppingCart > 99 ? 99 : shoppingCart);
                cartCountView.setText(cartCountText);
                cartCountView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Set heart icon selected state
     * @param select    Select or Deselect
     */
    public void setHeartSelected(final boolean select) {
        // Does nothing unless heartIcon was bound, which happens only for TOPBAR_18; it swaps the
        // image but does not change the icon's visibility.
        if (heartIcon != null) {
            heartIcon.setImageResource(select ? ShopUtils2.getLikedHeartIcon() : ShopUtils2.getEmptyHeartIcon());
        }
    }

    /**
     * Set Item Count
     * @param itemCount             Item Count or NULL for GONE
     */
    public void setItemCount(final Integer itemCount) {
        // Only the subtitle view is affected; styles without a subtitle ignore the call.
        if (subtitleView != null) {
            // Starts empty so that a null count clears old text before the view is hidden.
            String subtitle = "";
            if (itemCount != null) {
                // Formats the number with the shop's default locale and chooses the singular
                // string only for exactly 1: 1 gives "1 " followed by the singular text, while 0
                // and 5 use the plural text.
                subtitle = String.format(ShopUtils.getDefaultLocale(), "%d %s", itemCount,
                        ShopUtils.getText(itemCount == 1 ? R.string.item : R.string.items));
            }
            subtitleView.setText(subtitle);
            // Unlike setSubtitle, this makes the subtitle visible again for any non-null count,
            // even if it was GONE before; it is the only setter here that can bring a hidden
            // subtitle back.
            subtitleView.setVisibility(itemCount == null ? View.GONE: View.VISIBLE);
        }
    }

    /**
     * Set Subtitle
     * @param subtitle              Subtitle or NULL for GONE
     */
    public void setSubtitle(final String subtitle) {
        // Acts only while the subtitle is not GONE, so once setupActions hid it for the mode, or a
        // null, blank or item-count update hid it, this call is ignored until setItemCount shows
        // it again.
        if (subtitleView != null && (subtitleView.getVisibility() != View.GONE)) {
            subtitleView.setText((subtitle == null) ? "" : subtitle);
            // Both null and whitespace-only text hide the subtitle; after that, later setSubtitle
            // calls are ignored by the guard above.
            subtitleView.setVisibility((subtitle == null) || (subtitle.trim().isEmpty()) ? View.GONE: View.VISIBLE);
        }
    }

    /**
     * Set Title
     * @param title             Title or NULL for GONE
     */
    public void setTitle(final String title) {
        // Ignored for styles that bind no title view.
        if (titleView != null) {
            titleView.setText((title == null) ? "" : title);
            // Only null hides the title; an empty or blank string leaves it visible with no text,
            // unlike setSubtitle, which hides blank text.
            titleView.setVisibility((title == null) ? View.GONE: View.VISIBLE);
        }
    }

    /**
     * Set title with alternate
     * @param title             Title
     * @param alternate         Alternate
     */
    public void setTitleWithAlternate(final String title, final String alternate) {
        // Starts with the primary title; the alternate replaces it only in the case checked below.
        String text = title;
        // The alternate text is used only in mode 6 and only for TOPBAR_2, TOPBAR_6 and TOPBAR_32;
        // example: mode 6 with TOPBAR_6 shows alternate, while mode 6 with TOPBAR_4 or mode 2 with
        // TOPBAR_6 shows title.
        if (this.mode == 6) {
            switch (this.style) {
                case TOPBAR_2 :
                case TOPBAR_6 :
                case TOPBAR_32 : {
                    text = alternate;
                    break;
                }
            }
        }

        // Same null handling as setTitle, applied to whichever text was chosen, so a null
        // alternate hides the title even when title itself is non-null.
        if (titleView != null) {
            titleView.setText((text == null) ? "" : text);
            titleView.setVisibility((text == null) ? View.GONE: View.VISIBLE);
        }
    }

    /**
     * Setup Actions
     * @param context   Context
     */
    private void setupActions(final Context context) {

        // font weight
        final TypefaceRegistry.FontWeight boldWeight = TypefaceRegistry.FontWeight.BOLD;
        // Typefaces are fetched from the TypefaceRegistry singleton for each view: bold for
        // titles, regular for subtitles and medium for badge counts.
        final TypefaceRegistry.FontWeight regularWeight = TypefaceRegistry.FontWeight.REGULAR;
        final TypefaceRegistry.FontWeight mediumWeight = TypefaceRegistry.FontWeight.MEDIUM;

        // Called once at the end of the constructor, after views are bound and icons set; each
        // case dereferences the views its lookup case bound, so adding a view here requires adding
        // its lookup too. Every listener object receives this controller.
        switch (this.style) {
            case TOPBAR_1 : {
                // Menu buttons get a CancelActionClickListener and search buttons an
                // ItemFavoriteClickListener in every style that binds them.
                menuIcon.setOnClickListener(new CancelActionClickListener(this));
                searchIcon.setOnClickListener(new ItemFavoriteClickListener(this));
                break;
            }
            case TOPBAR_2 : {
                titleView.setTypeface(TypefaceRegistry.getInstance().getTypeface(boldWeight, context));
                subtitleView.setTypeface(TypefaceRegistry.getInstance().getTypeface(regularWeight, context));
                // For TOPBAR_2 the subtitle shows in modes 2, 5 and 6; most title styles show it
                // only in modes 2 and 5, while TOPBAR_6, 23 and 24 show it in every mode except 4.
                subtitleView.setVisibility((this.mode == 5) ||
                        (this.mode == 2) || (this.mode == 6) ? View.VISIBLE: View.GONE);

                // Back buttons get a DismissActionClickListener in every style that binds one.
                backIcon.setOnClickListener(new DismissActionClickListener(this));
                searchIcon.setOnClickListener(new ItemFavoriteClickListener(this));
                break;
            }
            case TOPBAR_3 : {
                // The logo URL comes from AppSettings at construction time; a later change to that
                // setting does not reload the logo.
                loadLogo(AppSettings.getLogoUrl());
                backIcon.setOnClickListener(new DismissActionClickListener(this));
                searchIcon.setOnClickListener(new ItemFavoriteClickListener(this));
                break;
            }
            case TOPBAR_4 : {
                titleView.setTypeface(TypefaceRegistry.getInstance().getTypeface(boldWeight, context));
                subtitleView.setTypeface(TypefaceRegistry.getInstance().getTypeface(regularWeight, context));
                subtitleView.setVisibility((this.mode == 5) ||
                        (this.mode == 2) ? View.VISIBLE: View.GONE);

                backIcon.setOnClickListener(new DismissActionClickListener(this));
                break;
            }
            case TOPBAR_5 : {
                titleView.setTypeface(TypefaceRegistry.getInstance().getTypeface(boldWeight, context));
                subtitleView.setTypeface(TypefaceRegistry.getInstance().getTypeface(regularWeight, context));
                subtitleView.setVisibility((this.mode == 5) ||
                        (this.mode == 2) ? View.VISIBLE: View.GONE);

                menuIcon.setOnClickListener(new CancelActionClickListener(this));
                searchIcon.setOnClickListener(new ItemFavoriteClickListener(this));
                break;
            }
            case TOPBAR_6 : {
                titleView.setTypeface(TypefaceRegistry.getInstance().getTypeface(boldWeight, context));
                subtitleView.setTypeface(TypefaceRegistry.getInstance().getTypeface(regularWeight, context));
                // Example: mode 1 (the Builder default) shows the subtitle here, whereas for
                // TOPBAR_4 mode 1 hides it.
                subtitleView.setVisibility(this.mode != 4 ?  View.VISIBLE: View.GONE);

                // In mode 6 the title stops auto-resizing, when it is an AutoResizeTextView, and
                // is cut with a trailing ellipsis, so a long title is shortened instead of being
                // shrunk.
                if (this.mode == 6) {
                    if (titleView instanceof AutoResizeTextView) {
                        ((AutoResizeTextView) titleView).setResize(false);
                    }
                    titleView.setEllipsize(TextUtils.TruncateAt.END);
                }

                backIcon.setOnClickListener(new DismissActionClickListener(this));
                searchIcon.setOnClickListener(new ItemFavoriteClickListener(this));
                break;
            }
            case TOPBAR_7 : {
                // Badges are filled from the Builder counts before typefaces are applied; TOPBAR_7
                // has no cart count view, so setBadgeCounts skips the cart badge for this style.
                setBadgeCounts(wishlistCount, cartCount);
                titleView.setTypeface(TypefaceRegistry.getInstance().getTypeface(boldWeight, context));
                subtitleView.setTypeface(TypefaceRegistry.getInstance().getTypeface(regularWeight, context));
                wishlistCountView.setTypeface(TypefaceRegistry.getInstance().getTypeface(mediumWeight, context));
                subtitleView.setVisibility((this.mode == 5) ||
                        (this.mode == 2) ? View.VISIBLE: View.GONE);

                backIcon.setOnClickListener(new DismissActionClickListener(this));
                // Wishlist buttons get a PrimaryActionClickListener2 and cart buttons an
                // AlternateActionClickListener wherever the style binds them.
                wishlistIcon.setOnClickListener(new PrimaryActionClickListener2(this));
                break;
            }
            case TOPBAR_8 : {
                loadLogo(AppSettings.getLogoUrl());
                setBadgeCounts(wishlistCount, cartCount);
                wishlistCountView.setTypeface(TypefaceRegistry.getInstance().getTypeface(mediumWeight, context));
                cartCountView.setTypeface(TypefaceRegistry.getInstance().getTypeface(mediumWeight, context));

                menuIcon.setOnClickListener(new CancelActionClickListener(this));
                searchIcon.setOnClickListener(new ItemFavoriteClickListener(this));
                wishlistIcon.setOnClickListener(new PrimaryActionClickListener2(this));
                cartIcon.setOnClickListener(new AlternateActionClickListener(this));
                break;
            }
            case TOPBAR_9 : {
                setBadgeCounts(wishlistCount, cartCount);
                wishlistCountView.setTypeface(TypefaceRegistry.getInstance().getTypeface(mediumWeight, context));
                cartCountView.setTypeface(TypefaceRegistry.getInstance().getTypeface(mediumWeight, context));

                backIcon.setOnClickListener(new DismissActionClickListener(this));
                wishlistIcon.setOnClickListener(new PrimaryActionClickListener2(this));
                cartIcon.setOnClickListener(new AlternateActionClickListener(this));
                break;
            }
            case TOPBAR_10 : {
                loadLogo(AppSettings.getLogoUrl());

                menuIcon.setOnClickListener(new CancelActionClickListener(this));
                searchIcon.setOnClickListener(new ItemFavoriteClickListener(this));
                break;
            }
            case TOPBAR_11 : {
                loadLogo(AppSettings.getLogoUrl());
                break;
            }
            case TOPBAR_12 : {
                titleView.setTypeface(TypefaceRegistry.getInstance().getTypeface(boldWeight, context));
                subtitleView.setTypeface(TypefaceRegistry.getInstance().getTypeface(regularWeight, context));
                subtitleView.setVisibility((this.mode == 5) ||
                        (this.mode == 2) ? View.VISIBLE: View.GONE);

                backIcon.setOnClickListener(new DismissActionClickListener(this));
                break;
            }
            case TOPBAR_13 : {
                backIcon.setOnClickListener(new DismissActionClickListener(this));
                break;
            }
            case TOPBAR_14 : {
                setBadgeCounts(wishlistCount, cartCount);
                wishlistCountView.setTypeface(TypefaceRegistry.getInstance().getTypeface(mediumWeight, context));
                cartCountView.setTypeface(TypefaceRegistry.getInstance().getTypeface(mediumWeight, context));

                backIcon.setOnClickListener(new DismissActionClickListener(this));
                wishlistIcon.setOnClickListener(new PrimaryActionClickListener2(this));
                cartIcon.setOnClickListener(new AlternateActionClickListener(this));
                break;
            }
            case TOPBAR_15 : {
                setBadgeCounts(wishlistCount, cartCount);
                titleView.setTypeface(TypefaceRegistry.getInstance().getTypeface(boldWeight, context));
                subtitleView.setTypeface(TypefaceRegistry.getInstance().getTypeface(regularWeight, context));
                wishlistCountView.setTypeface(TypefaceRegistry.getInstance().getTypeface(mediumWeight, context));
                cartCountView.setTypeface(TypefaceRegistry.getInstance().getTypeface(mediumWeight, context));
                subtitleView.setVisibility((this.mode == 5) ||
                        (this.mode == 2) ? View.VISIBLE: View.GONE);

                backIcon.setOnClickListener(new DismissActionClickListener(this));
                wishlistIcon.setOnClickListener(new PrimaryActionClickListener2(this));
                cartIcon.setOnClickListener(new AlternateActionClickListener(this));
                break;
            }
            case TOPBAR_16 : {
                loadLogo(AppSettings.getLogoUrl());
                setBadgeCounts(wishlistCount, cartCount);
                wishlistCountView.setTypeface(TypefaceRegistry.getInstance().getTypeface(mediumWeight, context));
                cartCountView.setTypeface(TypefaceRegistry.getInstance().getTypeface(mediumWeight, context));

                backIcon.setOnClickListener(new DismissActionClickListener(this));
                wishlistIcon.setOnClickListener(new PrimaryActionClickListener2(this));
                cartIcon.setOnClickListener(new AlternateActionClickListener(this));
                break;
            }
            case TOPBAR_17 : {
                titleView.setTypeface(TypefaceRegistry.getInstance().getTypeface(boldWeight, context));
                subtitleView.setTypeface(TypefaceRegistry.getInstance().getTypeface(regularWeight, context));
                subtitleView.setVisibility((this.mode == 5) ||
                        (this.mode == 2) ? View.VISIBLE: View.GONE);

                backIcon.setOnClickListener(new DismissActionClickListener(this));
                break;
            }
            case TOPBAR_21 : {
                titleView.setTypeface(TypefaceRegistry.getInstance().getTypeface(boldWeight, context));
                subtitleView.setTypeface(TypefaceRegistry.getInstance().getTypeface(regularWeight, context));
                subtitleView.setVisibility((this.mode == 5) ||
                        (this.mode == 2) ? View.VISIBLE: View.GONE);

                backIcon.setOnClickListener(new DismissActionClickListener(this));
                searchIcon.setOnClickListener(new ItemFavoriteClickListener(this));
                break;
            }
            case TOPBAR_22 : {
                titleView.setTypeface(TypefaceRegistry.getInstance().getTypeface(boldWeight, context));
                subtitleView.setTypeface(TypefaceRegistry.getInstance().getTypeface(regularWeight, context));
                subtitleView.setVisibility((this.mode == 5) ||
                        (this.mode == 2) ? View.VISIBLE: View.GONE);

                backIcon.setOnClickListener(new DismissActionClickListener(this));
                break;
            }
            case TOPBAR_23: {
                titleView.setTypeface(TypefaceRegistry.getInstance().getTypeface(boldWeight, context));
                subtitleView.setTypeface(TypefaceRegistry.getInstance().getTypeface(regularWeight, context));
                subtitleView.setVisibility(this.mode == 4 ?  View.GONE: View.VISIBLE);

                backIcon.setOnClickListener(new DismissActionClickListener(this));
                break;
            }
            case TOPBAR_24 : {
                titleView.setTypeface(TypefaceRegistry.getInstance().getTypeface(boldWeight, context));
                subtitleView.setTypeface(TypefaceRegistry.getInstance().getTypeface(regularWeight, context));
                subtitleView.setVisibility(this.mode == 4 ?  View.GONE: View.VISIBLE);

                backIcon.setOnClickListener(new DismissActionClickListener(this));
                searchIcon.setOnClickListener(new ItemFavoriteClickListener(this));
                break;
            }
            case TOPBAR_18 : {
                titleView.setTypeface(TypefaceRegistry.getInstance().getTypeface(boldWeight, context));
                subtitleView.setTypeface(TypefaceRegistry.getInstance().getTypeface(regularWeight, context));
                subtitleView.setVisibility((this.mode == 5) ||
                        (this.mode == 2) ? View.VISIBLE: View.GONE);

                // INVISIBLE rather than GONE keeps the heart's space in the layout, so the title
                // does not shift when the heart is not offered.
                heartIcon.setVisibility((this.mode == 6) && (this.favoriteListener != null) ? View.VISIBLE: View.INVISIBLE);

                backIcon.setOnClickListener(new DismissActionClickListener(this));
                // The listener uses the same condition as the visibility above, so a hidden heart
                // never has a click listener attached.
                if ((this.mode == 6) && this.favoriteListener != null) {
                    heartIcon.setOnClickListener(new CartClickListener(this));
                }
                break;
            }
            case TOPBAR_19 : {
                setBadgeCounts(wishlistCount, cartCount);
                titleView.setTypeface(TypefaceRegistry.getInstance().getTypeface(boldWeight, context));
                subtitleView.setTypeface(TypefaceRegistry.getInstance().getTypeface(regularWeight, context));
                wishlistCountView.setTypeface(TypefaceRegistry.getInstance().getTypeface(mediumWeight, context));
                cartCountView.setTypeface(TypefaceRegistry.getInstance().getTypeface(mediumWeight, context));
                subtitleView.setVisibility((this.mode == 5) ||
                        (this.mode == 2) ? View.VISIBLE: View.GONE);

                backIcon.setOnClickListener(new DismissActionClickListener(this));
                wishlistIcon.setOnClickListener(new PrimaryActionClickListener2(this));
                cartIcon.setOnClickListener(new AlternateActionClickListener(this));
                break;
            }
            case TOPBAR_25 : {
                loadLogo(AppSettings.getLogoUrl());

                menuIcon.setOnClickListener(new CancelActionClickListener(this));
                break;
            }
            case TOPBAR_26 : {
                backIcon.setOnClickListener(new DismissActionClickListener(this));
                searchIcon.setOnClickListener(new ItemFavoriteClickListener(this));
                break;
            }
            case TOPBAR_20 : {
                titleView.setTypeface(TypefaceRegistry.getInstance().getTypeface(boldWeight, context));
                subtitleView.setTypeface(TypefaceRegistry.getInstance().getTypeface(regularWeight, context));
                subtitleView.setVisibility((this.mode == 5) ||
                        (this.mode == 2) ? View.VISIBLE: View.GONE);

                backIcon.setOnClickListener(new DismissActionClickListener(this));
                break;
            }
            case TOPBAR_27: {
                titleView.setTypeface(TypefaceRegistry.getInstance().getTypeface(boldWeight, context));
                subtitleView.setTypeface(TypefaceRegistry.getInstance().getTypeface(regularWeight, context));
                subtitleView.setVisibility((this.mode == 5) ||
                        (this.mode == 2) ? View.VISIBLE: View.GONE);

                // Same pattern as the heart icon: the share icon keeps its space while invisible
                // and is usable only in mode 6 with an ActionListener.
                shareIcon.setVisibility((this.mode == 6) && (this.actionListener != null) ? View.VISIBLE: View.INVISIBLE);

                backIcon.setOnClickListener(new DismissActionClickListener(this));
                if ((this.mode == 6) && this.actionListener != null) {
                    shareIcon.setOnClickListener(new RefreshClickListener2(this));
                }
                break;
            }
            case TOPBAR_28_DUPLICATE_OF_TOPBAR_21 : {
                titleView.setTypeface(TypefaceRegistry.getInstance().getTypeface(boldWeight, context));
                subtitleView.setTypeface(TypefaceRegistry.getInstance().getTypeface(regularWeight, context));
                subtitleView.setVisibility((this.mode == 5) ||
                        (this.mode == 2) ? View.VISIBLE: View.GONE);

                backIcon.setOnClickListener(new DismissActionClickListener(this));
                searchIcon.setOnClickListener(new ItemFavoriteClickListener(this));
                break;
            }
            case TOPBAR_29 : {
                loadLogo(AppSettings.getLogoUrl());
                menuIcon.setOnClickListener(new CancelActionClickListener(this));
                searchIcon.setOnClickListener(new ItemFavoriteClickListener(this));
                break;
            }
            case TOPBAR_30 : {
                loadLogo(AppSettings.getLogoUrl());
                // GONE here, unlike the heart and share icons, so without mode 3 and a
                // MessageListener the envelope takes no space in the toolbar.
                envelopeIcon.setVisibility((this.mode != 3) || (this.messageListener == null) ? View.GONE: View.VISIBLE);

                menuIcon.setOnClickListener(new CancelActionClickListener(this));
                // Attached under the same condition that makes the envelope visible.
                if ((this.mode == 3) && (this.messageListener != null)) {
                    envelopeIcon.setOnClickListener(new NavigateClickListener(this));
                }
                searchIcon.setOnClickListener(new ItemFavoriteClickListener(this));
                break;
            }
            case TOPBAR_31: {
                loadLogo(AppSettings.getLogoUrl());
                envelopeIcon.setVisibility((this.mode != 3) || (this.messageListener == null) ? View.GONE: View.VISIBLE);

                menuIcon.setOnClickListener(new CancelActionClickListener(this));
                if ((this.mode == 3) && (this.messageListener != null)) {
                    envelopeIcon.setOnClickListener(new NavigateClickListener(this));
                }
                break;
            }
            case TOPBAR_32: {
                titleView.setTypeface(TypefaceRegistry.getInstance().getTypeface(boldWeight, context));
                subtitleView.setTypeface(TypefaceRegistry.getInstance().getTypeface(regularWeight, context));
                subtitleView.setVisibility((this.mode == 5) ||
                        (this.mode == 2) ? View.VISIBLE: View.GONE);

                backIcon.setOnClickListener(new DismissActionClickListener(this));
                searchIcon.setOnClickListener(new ItemFavoriteClickListener(this));
                break;
            }
        }
    }

    /**
     * Callbacks for the toolbar buttons
     */
    public interface ToolbarActions {
        void onBackClick();

        void onMenuClick();

        void onShareClick();

        void onWishlistClick();

        void onCartClick();
    }

    /**
     * Callback for the toolbar long press and the share icon
     */
    public interface ActionListener {
        /**
         * A non-null instance is required for the mode 5 long-press handler and for the TOPBAR_27
         * share icon.
         */
        void onActionClick();
    }

    /**
     * Callback for the heart icon
     */
    public interface FavoriteListener {
        /**
         * A non-null instance, together with mode 6, makes the TOPBAR_18 heart icon visible and
         * clickable.
         */
        void onFavoriteClick();
    }

    /**
     * Listener for the envelope icon
     */
    public interface MessageListener {}
}
