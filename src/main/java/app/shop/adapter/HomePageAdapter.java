/*
 * Drives a RecyclerView of home-screen rows. Each HomeItem's ContentBlockStyle supplies a view
 * type. onCreateViewHolder turns that type into a layout plus one of the inner holder classes, and
 * onBindViewHolder fills the holder by casting it back to the class chosen for the same type.
 * Holders built on BaseImageViewHolder first get their picture sized and loaded through Glide with
 * buildImageOptions, then get type-specific text and styling. Carousel rows use PagerViewHolder
 * with a HomeBannerPagerAdapter and store the visible page in their HomeItemGroup so a later bind
 * restores it; null entries render an empty placeholder.
 */
package app.shop.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import androidx.viewpager.widget.ViewPager;
import androidx.recyclerview.widget.RecyclerView;

import app.callbacks.SortMarker;
import app.config.model.AppConfig.HomepageConfig;
import app.config.model.AppConfig.HomepageConfig.ContentBlockStyle;
import app.config.model.HomePage.HomeItem;
import app.config.model.HomePage.HomeItem.HomeNumber;
import app.config.model.HomePage.HomeItemGroup;
import app.shop.util.AppSettings;
import app.shop.util.ShopUtils;
import app.shop.util.ShopUtils2;
import app.font.TypefaceRegistry;
import app.font.TypefaceRegistry.FontSlot;
import app.font.TypefaceRegistry.FontWeight;
import app.glide.ScaleTypeImageViewTarget;

import com.obdenor.shop.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.rd.PageIndicatorView;

import java.util.ArrayList;

/**
 * The adapter is declared without a holder type, so create and bind both work on the base
 * ViewHolder. Each cast in onBindViewHolder must match the class onCreateViewHolder built for the
 * same view type, or it throws ClassCastException.
 */
public class HomePageAdapter extends RecyclerView.Adapter {
    /**
     * Used for colors, typefaces and resource lookups; the inner holder classes read it through
     * their enclosing adapter instance.
     */
    public Context context;
    /**
     * Kept by reference, not copied. A null list gives zero rows, and null entries give
     * placeholder rows. Carousel rows must be HomeItemGroup instances, because both bind and the
     * page-change listener cast to that class.
     */
    public ArrayList<HomeItem> items;
    /**
     * Only the first entry is read by the holders below; a null or empty array leaves each
     * layout's own text colors in place.
     */
    public int[] textColors;
    public SortMarker callback;


    /**
     * Stores the caller's list itself, so later edits to it reach the screen only through the
     * usual RecyclerView notify calls.
     */
    public HomePageAdapter(Context context, ArrayList<HomeItem> items, int[] textColors,
                            SortMarker callback) {
        this.context = context;
        this.items = items;
        this.textColors = textColors;
        this.callback = callback;
    }

    /**
     * True for the view types bound with the full-size URL from getImgUrl; every other type uses
     * getImgUrlSmall. ROW_1_14 and all ROW_2_x, ROW_3_x and ROW_4_x types are absent from the
     * list, so they get the small URL.
     */
    public static boolean isImageViewType(int viewType) {
        return  ContentBlockStyle.ROW_1_1.viewType() == viewType ||
                ContentBlockStyle.ROW_1_2.viewType() == viewType ||
                ContentBlockStyle.ROW_1_3.viewType() == viewType ||
                ContentBlockStyle.ROW_1_4.viewType() == viewType ||
                ContentBlockStyle.ROW_1_5.viewType() == viewType ||
                ContentBlockStyle.ROW_1_6_DUPLICATE_OF_ROW_1_5.viewType() == viewType ||
                ContentBlockStyle.ROW_1_7.viewType() == viewType ||
                ContentBlockStyle.ROW_1_8.viewType() == viewType ||
                ContentBlockStyle.ROW_1_9.viewType() == viewType ||
                ContentBlockStyle.ROW_1_10.viewType() == viewType ||
                ContentBlockStyle.ROW_1_11.viewType() == viewType ||
                ContentBlockStyle.ROW_1_12.viewType() == viewType ||
                ContentBlockStyle.ROW_1_13.viewType() == viewType ||
                ContentBlockStyle.ROW_1_15.viewType() == viewType ||
                ContentBlockStyle.ROW_1_16.viewType() == viewType;
    }


    /**
     * Builds the Glide options for one row from the home section it belongs to and its view type.
     * These are a resize step chosen in the startup settings, plus rounded corners for some
     * styles. DiskCacheStrategy.RESOURCE caches the decoded, transformed image rather than the
     * downloaded source.
     */
    public final RequestOptions buildImageOptions(HomeNumber number, int viewType) {
        BaseRequestOptions options = new RequestOptions().dontAnimate().diskCacheStrategy(DiskCacheStrategy.RESOURCE);

        ArrayList<BitmapTransformation> transformation = new ArrayList<>();
        // Read on every call, so each bind uses whatever settings are current at that moment.
        HomepageConfig homePageSettings = ShopUtils.getStartupData().getSettings().getHomePage();

        // resizing mode configured for the home section of the item
        int resizing;
        // Maps by ordinal, not by name: ordinal 1 reads getImageResizingHome2, ordinal 2 reads
        // getImageResizingHome3, and ordinal 0 or any other value falls back to
        // getImageResizingHome1. For example, a HomeNumber with ordinal 2 takes its mode from
        // getImageResizingHome3().
        switch (number.ordinal()) {
            case 1:
                resizing = homePageSettings.getImageResizingHome2().ordinal();
                break;

            case 2:
                resizing = homePageSettings.getImageResizingHome3().ordinal();
                break;

            default:
                resizing = homePageSettings.getImageResizingHome1().ordinal();
                break;
        }

        // Again by ordinal. Mode 0 fits the whole image inside the view bounds, mode 1 crops it to
        // fill them, and any other mode adds no resize step here.
        switch (resizing) {
            case 0:
                transformation.add(new FitCenter());
                break;

            case 1:
                transformation.add(new CenterCrop());
                break;
        }

        // The corner step is added after the resize step because Glide applies a list of
        // transformations in order, so corners are cut on the already fitted or cropped bitmap.
        // The radius is 6 dp run through ShopUtils2.dpToPx and truncated to int.
        if (viewType == ContentBlockStyle.ROW_1_7.viewType()
                || viewType== ContentBlockStyle.ROW_1_9.viewType()
                || viewType== ContentBlockStyle.ROW_2_10.viewType()
                || viewType== ContentBlockStyle.ROW_2_15.viewType()
        ) {
            transformation.add(new RoundedCorners((int) ShopUtils2.dpToPx(6)));
        }

        // apply transformation
        options = options.transform(transformation.toArray(new BitmapTransformation[0]));

        // The cast holds because the chain started from a new RequestOptions, and its builder
        // methods return that same type.
        return (RequestOptions) options;
    }


    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView requests no rows and never calls
        // getItemViewType against it.
        return items == null ? 0 : items.size();
    }


    @Override
    public int getItemViewType(int position) {
        // View type 0 is reserved here for null entries. onCreateViewHolder answers it with the
        // placeholder layout, and onBindViewHolder returns at once for it.
        if (items.get(position) == null)
            return 0;
        // Otherwise the style's own view-type number, which drives every branch in create and
        // bind.
        return items.get(position).getContentBlockStyle().viewType();
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Recomputed from the current item, so the branches below must agree with the holder class
        // onCreateViewHolder made for that same number.
        int viewType= getItemViewType(position);

        // Null entries stop here, before the item is fetched and dereferenced.
        if (viewType == 0) {
            return;
        }

        final HomeItem item = items.get(position);

        // Picked once and shared by the generic image load below and the separate ROW_2_13 load
        // further down.
        String imageUrl = isImageViewType(viewType) ? item.getImgUrl() : item.getImgUrlSmall();

        // Every BaseImageViewHolder subclass gets its picture here, before the per-type text
        // branches run. PagerViewHolder and PlaceholderViewHolder do not extend it and skip this
        // block. The aspect ratio is looked up by the item's HomeNumber.
        if (holder instanceof BaseImageViewHolder){
            // adjust ratio of the image
            ConstraintSet constraintSet = new ConstraintSet();
            BaseImageViewHolder imageHolder = (BaseImageViewHolder) holder;
            // Cloning from the container first carries over the layout's existing constraints, so
            // applyTo changes only the image's dimension ratio.
            constraintSet.clone(imageHolder.container);
            constraintSet.setDimensionRatio(R.id.image, AppSettings.getImageRatioFormattedForHome(item.getHomeNumber()));
            constraintSet.applyTo(imageHolder.container);

            // ROW_2_13 loads its image further down with its own listener.
            if (viewType != ContentBlockStyle.ROW_2_13.viewType()){

                    // Glide.with on the image view's context ties the request to that context's
                    // lifecycle. The broken-image drawable appears when the load fails.
                    RequestBuilder requestBuilder = (RequestBuilder) Glide
                        .with(imageHolder.image.getContext())
                        .load(imageUrl)
                        .error(R.drawable.icon_broken_img);

                    // apply options for particular 'ContentBlockStyle' and 'HomeNumber'
                    RequestOptions options = buildImageOptions(item.getHomeNumber(), viewType);
                    // Resize mode and corner rounding come from buildImageOptions for this row's
                    // section and view type.
                    requestBuilder = requestBuilder.apply(options);


                    // Loads into a target built by ScaleTypeImageViewTarget with FIT_CENTER for
                    // this ImageView; onViewRecycled clears the request when the holder is reused.
                    requestBuilder.into(ScaleTypeImageViewTarget.forView(imageHolder.image, ImageView.ScaleType.FIT_CENTER));
            }
        }



        // All seven of these types were created as TextViewHolder: ROW_1_3 from item_homepage_5,
        // the rest from item_homepage_6. The cast below matches them.
        if (viewType == ContentBlockStyle.ROW_1_1.viewType()
                || viewType == ContentBlockStyle.ROW_1_3.viewType()
                || viewType == ContentBlockStyle.ROW_1_4.viewType()
                || viewType == ContentBlockStyle.ROW_1_5.viewType()
                || viewType == ContentBlockStyle.ROW_1_6_DUPLICATE_OF_ROW_1_5.viewType()
                || viewType == ContentBlockStyle.ROW_1_10.viewType()
                || viewType == ContentBlockStyle.ROW_1_11.viewType()) {

            // ROW_1_1
            // ROW_1_3
            // ROW_1_4
            // ROW_1_5
            // ROW_1_6_DUPLICATE_OF_ROW_1_5
            // ROW_1_10
            // ROW_1_11

            TextViewHolder textViewHolder = (TextViewHolder) holder;

            // RecyclerView pools holders by view type, so styling set only for some types never
            // reaches a holder of another type and needs no reset. This covers these margins, the
            // ROW_1_4 title background and the ROW_1_5 line spacing. The margins are 8 dp top and
            // bottom with zero left and right, replacing whatever the layout declared.
            if (viewType == ContentBlockStyle.ROW_1_1.viewType()
                    || viewType == ContentBlockStyle.ROW_1_4.viewType()
                    || viewType == ContentBlockStyle.ROW_1_10.viewType()
                    || viewType == ContentBlockStyle.ROW_1_11.viewType()

            ) {
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) textViewHolder.container.getLayoutParams();

                marginLayoutParams.setMargins(0, (int) ShopUtils2.dpToPx(8),
                        0, (int) ShopUtils2.dpToPx(8));
                textViewHolder.container.setLayoutParams(marginLayoutParams);
            }

            if (viewType == ContentBlockStyle.ROW_1_4.viewType()) {
                textViewHolder.title.setBackgroundColor(ContextCompat.getColor(context, R.color.transparentBackgroundLine));
            } else if (viewType == ContentBlockStyle.ROW_1_5.viewType() || viewType == ContentBlockStyle.ROW_1_6_DUPLICATE_OF_ROW_1_5.viewType()) {
                // 5 dp converted to pixels with the screen's display metrics, then added as extra
                // space between lines with the multiplier left at 1.
                float lineSpacing = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, context.getResources().getDisplayMetrics());
                textViewHolder.title.setLineSpacing(lineSpacing, 1.f);
            }

            // ROW_1_10 and ROW_1_11 show only the image. Their text is still assigned below but
            // hidden with GONE, so it takes no space.
            if (viewType == ContentBlockStyle.ROW_1_10.viewType()
                    || viewType == ContentBlockStyle.ROW_1_11.viewType()) {
                textViewHolder.title.setVisibility(View.GONE);

                textViewHolder.subtitle.setVisibility(View.GONE);
            } else {
                textViewHolder.title.setVisibility(View.VISIBLE);

                textViewHolder.subtitle.setVisibility(View.VISIBLE);
            }

            // title takes text1 and subtitle takes text2; most single-title rows further down show
            // text2 instead.
            textViewHolder.title.setText(item.getText1());

            textViewHolder.subtitle.setText(item.getText2());
            return;
        }


        //**
        //** ROW_1_13
        //** ROW_1_15
        //**
        if (viewType == ContentBlockStyle.ROW_1_13.viewType()
                || viewType == ContentBlockStyle.ROW_1_15.viewType()){
            // Vertical bias places the title between its top and bottom constraints. At 0.5 it is
            // centered; at 0.7, 70% of the free vertical space lies above it and 30% below.
            ButtonViewHolder buttonViewHolder = (ButtonViewHolder) holder;
            ConstraintSet constraintSet = new ConstraintSet();
            constraintSet.clone(buttonViewHolder.container);
            if (viewType == ContentBlockStyle.ROW_1_13.viewType()) {
                constraintSet.setVerticalBias(R.id.title, 0.5f);
            } else if (viewType == ContentBlockStyle.ROW_1_15.viewType()) {
                constraintSet.setVerticalBias(R.id.title, 0.7f);
            }
            constraintSet.applyTo(buttonViewHolder.container);

            // The title shows text1 and the button label shows text2.
            buttonViewHolder.title.setText(item.getText1());
            buttonViewHolder.button.setText(item.getText2());
            return;
        }


        //**
        //** ROW_1_14
        //** ROW_1_16
        //**
        if (viewType == ContentBlockStyle.ROW_1_14.viewType()){
            // Only text2 is bound; the arrow is left as item_category_3 draws it.
            ArrowViewHolder arrowViewHolder = (ArrowViewHolder) holder;
            arrowViewHolder.title.setText(item.getText2());
            return;
        }
        if (viewType == ContentBlockStyle.ROW_1_16.viewType()){
            // ROW_1_16 shows text1, unlike the other TitleViewHolder types further down, which
            // show text2.
            TitleViewHolder titleViewHolder = (TitleViewHolder) holder;
            titleViewHolder.title.setText(item.getText1());
            return;
        }


        // ROW_2_13 skipped the generic load above so that this request can place the title once
        // the outcome is known. INVISIBLE keeps the title's space in the layout but hides it until
        // one of the callbacks runs.
        if (viewType== ContentBlockStyle.ROW_2_13.viewType()){
            TitleViewHolder titleHolder = (TitleViewHolder) holder;
            titleHolder.title.setVisibility(View.INVISIBLE);

            Glide
                .with(titleHolder.image.getContext())
                .load(imageUrl)
                .listener(new RequestListener() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                        // On failure the title leaves its below-image placement, loses its top
                        // margin and is centered in the parent, so the row reads as a text tile.
                        // The cast assumes the title sits in a RelativeLayout.
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) titleHolder.title.getLayoutParams();
                        layoutParams.setMargins(layoutParams.leftMargin, 0, layoutParams.rightMargin, layoutParams.bottomMargin);
                        layoutParams.removeRule(RelativeLayout.BELOW);
                        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                        titleHolder.title.setLayoutParams(layoutParams);
                        titleHolder.title.setText(item.getText2());
                        titleHolder.title.setVisibility(View.VISIBLE);

                        // Returning false lets Glide go on to handle the failure on the target
                        // itself. This request sets no error drawable, unlike the generic load.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                        // On success the title returns below image_container with an 8 dp top
                        // margin. Each callback removes the other's rule and sets its own margin,
                        // because a recycled ROW_2_13 holder may still carry the previous row's
                        // outcome.
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) titleHolder.title.getLayoutParams();
                        layoutParams.setMargins(layoutParams.leftMargin, (int)ShopUtils2.dpToPx(8), layoutParams.rightMargin, layoutParams.bottomMargin);
                        layoutParams.removeRule(RelativeLayout.CENTER_IN_PARENT);
                        layoutParams.addRule(RelativeLayout.BELOW, R.id.image_container);
                        titleHolder.title.setLayoutParams(layoutParams);
                        titleHolder.title.setText(item.getText2());
                        titleHolder.title.setVisibility(View.VISIBLE);

                        // Returning false lets Glide put the loaded image into titleHolder.image
                        // as usual.
                        return false;
                    }
                })

                .apply(buildImageOptions(item.getHomeNumber(), viewType))
                .into(titleHolder.image);
            return;
        }

        if (viewType == ContentBlockStyle.ROW_1_2.viewType()
                || viewType == ContentBlockStyle.ROW_1_7.viewType()
                || viewType == ContentBlockStyle.ROW_1_8.viewType()
                || viewType == ContentBlockStyle.ROW_1_9.viewType()
                || viewType == ContentBlockStyle.ROW_1_12.viewType()
        )
        {
            // Carousel types: the holder is a PagerViewHolder from item_homepage_1, and the item
            // must be a HomeItemGroup. The pager gets the same HomeNumber-based ratio that single
            // images use.
            ConstraintSet constraintSet = new ConstraintSet();
            PagerViewHolder imageHolder = (PagerViewHolder) holder;
            constraintSet.clone(imageHolder.container);
            constraintSet.setDimensionRatio(R.id.view_pager, AppSettings.getImageRatioFormattedForHome(item.getHomeNumber()));
            constraintSet.applyTo(imageHolder.container);

            HomeItemGroup homeItemGroup = (HomeItemGroup) item;
            // A new pager adapter is built on every bind. It receives the group's children, the
            // image options and ratio for this section, the text colors and a ParentRef wrapping
            // this adapter; setAdapter then replaces the previous one.
            imageHolder.pagerAdapter = new HomeBannerPagerAdapter(context, viewType, homeItemGroup.getItems(),
                    buildImageOptions(item.getHomeNumber(), viewType), AppSettings.getImageRatioFormattedForHome(item.getHomeNumber()), textColors,
                    new ParentRef(this));
            imageHolder.viewPager.setAdapter(imageHolder.pagerAdapter);
            // Restores the page that the holder's OnPageChangeListener saved into the group. A
            // carousel scrolled away and bound again therefore opens where it was left.
            imageHolder.viewPager.setCurrentItem(homeItemGroup.getSelectedItemPosition());
            // One page is kept alive on each side of the visible page.
            imageHolder.viewPager.setOffscreenPageLimit(1);
            // The dots are attached to the pager on each bind, after the new adapter is in place.
            imageHolder.dotsIndicator.setViewPager(imageHolder.viewPager);
            return;
        }

        // Plain image tiles carry no text, and their picture was already loaded in the
        // BaseImageViewHolder block above, so nothing more is bound.
        if (viewType == ContentBlockStyle.ROW_2_1.viewType()
                || viewType == ContentBlockStyle.ROW_3_1.viewType()
                || viewType == ContentBlockStyle.ROW_4_1.viewType()
                || viewType == ContentBlockStyle.ROW_3_2.viewType()
                || viewType == ContentBlockStyle.ROW_3_3.viewType()
                || viewType == ContentBlockStyle.ROW_4_2.viewType()
                || viewType == ContentBlockStyle.ROW_4_3.viewType()
        ) {
            // do nothing
            return;
        }

        // Single-title types, all created as TitleViewHolder and showing text2. ROW_2_2 shares
        // item_homepage_9 with ROW_2_9, but each is bound through its own holder class.
        if (viewType == ContentBlockStyle.ROW_2_2.viewType()
                || viewType == ContentBlockStyle.ROW_2_3.viewType()
                || viewType == ContentBlockStyle.ROW_2_4.viewType()
                || viewType == ContentBlockStyle.ROW_2_5.viewType()
                || viewType == ContentBlockStyle.ROW_2_6.viewType()
                || viewType == ContentBlockStyle.ROW_2_7.viewType()
                || viewType == ContentBlockStyle.ROW_2_11.viewType()
        ) {
            TitleViewHolder titleViewHolder = (TitleViewHolder) holder;
            titleViewHolder.title.setText(item.getText2());

            // The three-line cap is set only for ROW_2_11; per-type pooling keeps it off the other
            // title rows.
            if (viewType == ContentBlockStyle.ROW_2_11.viewType()) {
                titleViewHolder.title.setMaxLines(3);
            }
            return;
        }

        if (viewType == ContentBlockStyle.ROW_2_8.viewType()) {
            // ROW_2_8 uses item_homepage_7 through SectionViewHolder, while ROW_2_11 uses the same
            // layout through TitleViewHolder.
            SectionViewHolder sectionViewHolder = (SectionViewHolder) holder;
            sectionViewHolder.title.setText(item.getText2());
            return;
        }

        if (viewType == ContentBlockStyle.ROW_2_9.viewType()) {
            SemiBoldTitleViewHolder semiBoldTitleViewHolder = (SemiBoldTitleViewHolder) holder;
            semiBoldTitleViewHolder.title.setText(item.getText2());
            // Sets 18 sp in code, overriding the size from item_homepage_9; ROW_2_2 uses that
            // layout without this change.
            semiBoldTitleViewHolder.title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            return;
        }

        if (viewType == ContentBlockStyle.ROW_2_10.viewType()
                || viewType == ContentBlockStyle.ROW_2_15.viewType()
        ) {
            // Both types use LineViewHolder from item_homepage_2, and both get rounded image
            // corners from buildImageOptions. ROW_2_15 additionally allows two title lines,
            // centers the text both ways and centers the line.
            if (viewType == ContentBlockStyle.ROW_2_15.viewType()) {
                LineViewHolder lineViewHolder = (LineViewHolder) holder;
                lineViewHolder.title.setMaxLines(2);
                lineViewHolder.title.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

                // The cast assumes the line's parent is a LinearLayout. Gravity in these params
                // positions the line view itself within that parent, not its content.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) lineViewHolder.line.getLayoutParams();
                params.gravity = Gravity.CENTER_HORIZONTAL;
                lineViewHolder.line.setLayoutParams(params);
            }
            LineViewHolder lineViewHolder = (LineViewHolder) holder;
            lineViewHolder.title.setText(item.getText2());
            return;
        }

        // Only text2 is set; unlike ROW_2_9, the font size stays as item_homepage_8 defines it. A
        // type matched by no branch gets nothing beyond the image step.
        if (viewType == ContentBlockStyle.ROW_2_12.viewType()
                || viewType == ContentBlockStyle.ROW_2_14.viewType()
        ) {
            SemiBoldTitleViewHolder semiBoldTitleViewHolder = (SemiBoldTitleViewHolder) holder;
            semiBoldTitleViewHolder.title.setText(item.getText2());
        }
    }


    /**
     * Base for holders whose layout has an image_container ConstraintLayout and an image
     * ImageView. Bind uses container for the image ratio, and onViewRecycled uses image to clear
     * Glide. It is an inner class, so subclasses read context and textColors from the adapter that
     * created them.
     */
    public abstract class BaseImageViewHolder extends RecyclerView.ViewHolder{
        /**
         * Exposes the owning adapter to any code that is handed the holder.
         */
        public HomePageAdapter adapter = HomePageAdapter.this;
        public ConstraintLayout container;
        public ImageView image;

        public BaseImageViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.image_container);
            image = itemView.findViewById(R.id.image);
        }
    }


    // ROW_1_3
    // ROW_1_4
    // ROW_1_5
    // ROW_1_6_DUPLICATE_OF_ROW_1_5
    // ROW_1_10
    // ROW_1_11
    public class TextViewHolder extends BaseImageViewHolder {
        /**
         * title shows text1 in a bold face, and subtitle shows text2 in a regular face.
         */
        public TextView title, subtitle;

        public TextViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            subtitle = itemView.findViewById(R.id.subtitle);

            // The holders here share one rule: textColors[0] is applied only when the array is
            // non-null and has at least one entry.
            if (textColors != null && textColors.length != 0) {
                title.setTextColor(textColors[0]);
                subtitle.setTextColor(textColors[0]);
            }

            title.setTypeface(TypefaceRegistry.getInstance().getTypeface(FontWeight.BOLD, context));
            subtitle.setTypeface(TypefaceRegistry.getInstance().getTypeface(FontWeight.REGULAR, context));
            // The whole row is the tap target, handled by a StockClickListener that is given this
            // holder.
            itemView.setOnClickListener(new StockClickListener(this));
        }
    }


    // ROW_1_13
    // ROW_1_15
    public class ButtonViewHolder extends BaseImageViewHolder {
        public TextView title;
        public Button button;

        public ButtonViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            button = itemView.findViewById(R.id.button);

            if (textColors != null && textColors.length != 0) {
                title.setTextColor(textColors[0]);
                button.setTextColor(textColors[0]);
            }
            // The tint is read from the startup layout settings once, when the holder is created.
            // Holders that already exist therefore keep the color they were made with.
            button.setBackgroundTintList(ColorStateList.valueOf(ShopUtils.getStartupData().getSettings().getLayout().
                         getHome1ButtonBackgroundColorInt(context)));

            title.setTypeface(TypefaceRegistry.getInstance().getTypeface(FontWeight.BOLD, context));
            button.setTypeface(TypefaceRegistry.getInstance().getTypeface(FontWeight.REGULAR, context));

            // The button and the rest of the row get separate tap listeners, each given this
            // holder.
            button.setOnClickListener(new RowClickListener(this));
            itemView.setOnClickListener(new SelectedOptionClickListener(this));
        }
    }


    // ROW_1_14
    public class ArrowViewHolder extends BaseImageViewHolder {
        public TextView title;

        public ArrowViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            ImageView arrow = itemView.findViewById(R.id.arrow);

            // No textColors are applied here, so the title keeps the color set in item_category_3.
            title.setTypeface(TypefaceRegistry.getInstance().getTypeface(FontWeight.REGULAR, context));
            itemView.setOnClickListener(new TapRowListener(this));
        }
    }


    // ROW_1_16
    // ROW_2_4
    // ROW_2_5
    // ROW_2_6
    // ROW_2_7
    // ROW_2_13
    public class TitleViewHolder extends BaseImageViewHolder {
        public TextView title;

        public TitleViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);

            if (textColors != null && textColors.length != 0) {
                title.setTextColor(textColors[0]);
            }

            title.setTypeface(TypefaceRegistry.getInstance().getTypeface(FontWeight.REGULAR, context));
            // Used by ROW_1_16 and by every ROW_2_x title type except ROW_2_8, 2_9, 2_10, 2_12,
            // 2_14 and 2_15, across several layouts; the whole row is the tap target.
            itemView.setOnClickListener(new SelectItemListener(this));
        }
    }


    // ROW_2_8
    public class SectionViewHolder extends BaseImageViewHolder {
        public TextView title;

        public SectionViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);

            if (textColors != null && textColors.length != 0) {
                title.setTextColor(textColors[0]);
            }

            // The image view gets a background color from AppSettings, which shows wherever the
            // loaded picture does not cover it. The title takes the bold face from the second font
            // slot.
            image.setBackgroundColor(AppSettings.getBackgroundColorInt2(context));
            title.setTypeface(TypefaceRegistry.getInstance().getTypefaceForSlot(FontWeight.BOLD, context, FontSlot.SECOND));
            itemView.setOnClickListener(new ItemClickListener(this));
        }
    }


    // ROW_2_9
    // ROW_2_12
    // ROW_2_14
    public class SemiBoldTitleViewHolder extends BaseImageViewHolder {
        public TextView title;

        public SemiBoldTitleViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);

            if (textColors != null && textColors.length != 0) {
                title.setTextColor(textColors[0]);
            }

            title.setTypeface(TypefaceRegistry.getInstance().getTypeface(FontWeight.SEMI_BOLD, context));
            itemView.setOnClickListener(new AddressSelectClickListener(this));
        }
    }


    // ROW_2_10
    // ROW_2_15
    public class LineViewHolder extends BaseImageViewHolder {
        public TextView title;
        public View line;

        public LineViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            line = itemView.findViewById(R.id.line);

            if (textColors != null && textColors.length != 0) {
                title.setTextColor(textColors[0]);
            }

            // The line takes the app's main color from AppSettings.
            line.setBackgroundColor(AppSettings.getMainColorInt2(context));
            title.setTypeface(TypefaceRegistry.getInstance().getTypeface(FontWeight.BOLD, context));
            itemView.setOnClickListener(new AddressDeselectClickListener(this));
        }
    }


    // ROW_2_1
    // ROW_3_1
    // ROW_4_1
    public class ImageTileViewHolder extends BaseImageViewHolder {
        /**
         * Used for image-only tiles: item_homepage_3 for ROW_2_1, ROW_3_1 and ROW_4_1, and
         * item_homepage_4 for ROW_3_2, ROW_3_3, ROW_4_2 and ROW_4_3. Bind sets only the picture.
         */
        public ImageTileViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(new AddressSelectListener(this));
        }
    }


    /**
     * Wraps the empty layout shown for null items; onBindViewHolder returns before touching it.
     */
    public class PlaceholderViewHolder extends RecyclerView.ViewHolder {
        public PlaceholderViewHolder(View itemView) {
            super(itemView);
        }
    }


    // ROW_1_2
    // ROW_1_7
    // ROW_1_8
    // ROW_1_9
    // ROW_1_12
    public class PagerViewHolder extends RecyclerView.ViewHolder {
        /**
         * Not a BaseImageViewHolder, so the generic image load and the Glide clear in
         * onViewRecycled both skip it; its pages load their images through pagerAdapter.
         */
        public ConstraintLayout container;
        public ViewPager viewPager;
        public PageIndicatorView dotsIndicator;
        /**
         * Replaced with a new instance on every bind.
         */
        public HomeBannerPagerAdapter pagerAdapter;

        public PagerViewHolder(View itemView) {
            super(itemView);

            container = itemView.findViewById(R.id.view_pager_container);
            viewPager = itemView.findViewById(R.id.view_pager);
            dotsIndicator = itemView.findViewById(R.id.view_pager_dots_indicator);

            int mainColor = AppSettings.getMainColorInt2(context);
            dotsIndicator.setSelectedColor(mainColor);
            // Unselected dots use the main color at alpha 127 of 255, so they appear at about half
            // opacity in the same hue.
            dotsIndicator.setUnselectedColor(ColorUtils.setAlphaComponent(mainColor, 127));


            // Registered once per holder, not per bind, so the listener must look up the row's
            // current item when a page is selected rather than capture one.
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }


                // remembers the page shown for this item
                @Override
                public void onPageSelected(int position) {
                    // NO_POSITION means the holder is not tied to a row at the moment, for example
                    // while it is being removed, so there is no item to update.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION)
                        return;
                    // Writes the page into the model; the next bind of this row reads it back
                    // through getSelectedItemPosition.
                    HomeItemGroup currentHomeItemGroup = (HomeItemGroup) items.get(getAdapterPosition());
                    currentHomeItemGroup.setSelectedItemPosition(position);
                }


                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }
    }


    /**
     * Maps each view type to a layout and holder class, and this pairing must match the casts in
     * onBindViewHolder. A type that no branch matches returns null.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            // Each branch inflates with attachToRoot false, so the parent supplies layout params
            // while the RecyclerView adds the view itself.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_homepage_0_placeholder, parent, false);
            return new PlaceholderViewHolder(v);
        }
        if (viewType == ContentBlockStyle.ROW_2_1.viewType() || viewType == ContentBlockStyle.ROW_3_1.viewType() || viewType == ContentBlockStyle.ROW_4_1.viewType()) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_homepage_3, parent, false);
            return new ImageTileViewHolder(v);
        }

        if (viewType == ContentBlockStyle.ROW_1_2.viewType()
                || viewType == ContentBlockStyle.ROW_1_7.viewType()
                || viewType == ContentBlockStyle.ROW_1_8.viewType()
                || viewType == ContentBlockStyle.ROW_1_9.viewType()
                || viewType == ContentBlockStyle.ROW_1_12.viewType()
        ) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_homepage_1, parent, false);
            return new PagerViewHolder(v);
        }

        // **
        // ** ROW_1_3
        // ** ROW_1_1
        // ** ROW_1_4
        // ** ROW_1_5
        // ** ROW_1_6_DUPLICATE_OF_ROW_1_5
        // ** ROW_1_10
        // ** ROW_1_11
        // **
        if (viewType == ContentBlockStyle.ROW_1_3.viewType()) {
            // ROW_1_3 alone uses item_homepage_5. The other text types share item_homepage_6 and
            // differ only in the styling set at bind time.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_homepage_5, parent, false);
            return new TextViewHolder(v);
        }
        if (viewType == ContentBlockStyle.ROW_1_1.viewType()
                || viewType == ContentBlockStyle.ROW_1_4.viewType()
                || viewType == ContentBlockStyle.ROW_1_5.viewType()
                || viewType == ContentBlockStyle.ROW_1_6_DUPLICATE_OF_ROW_1_5.viewType()
                || viewType == ContentBlockStyle.ROW_1_10.viewType()
                || viewType == ContentBlockStyle.ROW_1_11.viewType()
        ) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_homepage_6, parent, false);
            return new TextViewHolder(v);
        }


        // **
        // ** ROW_1_15
        // ** ROW_1_13
        // **
        if (viewType == ContentBlockStyle.ROW_1_13.viewType()
                || viewType == ContentBlockStyle.ROW_1_15.viewType()
        ) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_homepage_12, parent, false);
            return new ButtonViewHolder(v);
        }

        // **
        // ** ROW_1_14
        // **
        if (viewType == ContentBlockStyle.ROW_1_14.viewType()) {
            // ROW_1_14 reuses the item_category_3 layout.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_category_3, parent, false);
            return new ArrowViewHolder(v);
        }

        if (viewType == ContentBlockStyle.ROW_1_16.viewType()){
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_homepage_13, parent, false);
            return new TitleViewHolder(v);
        }

        // **
        // ** ROW_2_2
        // **
        if (viewType == ContentBlockStyle.ROW_2_2.viewType()) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_homepage_9, parent, false);
            return new TitleViewHolder(v);
        }

        // **
        // ** ROW_2_3
        // ** ROW_2_5
        // ** ROW_2_6
        // ** ROW_2_7
        // ** ROW_2_13
        // **
        if (viewType == ContentBlockStyle.ROW_2_3.viewType()
                || viewType == ContentBlockStyle.ROW_2_5.viewType()
                || viewType == ContentBlockStyle.ROW_2_6.viewType()
                || viewType == ContentBlockStyle.ROW_2_7.viewType()
                || viewType == ContentBlockStyle.ROW_2_13.viewType()
        ) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_homepage_10, parent, false);
            return new TitleViewHolder(v);
        }

        // **
        // ** ROW_2_4
        // **
        if (viewType == ContentBlockStyle.ROW_2_4.viewType()) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_homepage_11, parent, false);
            return new TitleViewHolder(v);
        }

        // **
        // ** ROW_2_8
        // **
        if (viewType == ContentBlockStyle.ROW_2_8.viewType()) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_homepage_7, parent, false);
            return new SectionViewHolder(v);
        }

        // **
        // ** ROW_2_9
        // **
        if (viewType == ContentBlockStyle.ROW_2_9.viewType()) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_homepage_9, parent, false);
            return new SemiBoldTitleViewHolder(v);
        }

        // **
        // ** ROW_2_10
        // ** ROW_2_15
        // **
        if (viewType == ContentBlockStyle.ROW_2_10.viewType()
                || viewType == ContentBlockStyle.ROW_2_15.viewType()
        ) {
            // Both line-style types share item_homepage_2; ROW_2_15's centered look is applied at
            // bind time.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_homepage_2, parent, false);
            return new LineViewHolder(v);
        }

        // **
        // ** ROW_2_11
        // **
        if (viewType == ContentBlockStyle.ROW_2_11.viewType()) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_homepage_7, parent, false);
            return new TitleViewHolder(v);
        }

        // **
        // ** ROW_2_12
        // ** ROW_2_14
        // **
        if (viewType == ContentBlockStyle.ROW_2_12.viewType()
                || viewType == ContentBlockStyle.ROW_2_14.viewType()
        ) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_homepage_8, parent, false);
            return new SemiBoldTitleViewHolder(v);
        }

        if (viewType == ContentBlockStyle.ROW_3_2.viewType()
                || viewType == ContentBlockStyle.ROW_3_3.viewType()
                || viewType == ContentBlockStyle.ROW_4_2.viewType()
                || viewType == ContentBlockStyle.ROW_4_3.viewType()) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_homepage_4, parent, false);
            return new ImageTileViewHolder(v);
        }
        return null;
    }


    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // Clearing cancels any pending request and frees the image before the holder returns to
        // the pool. A late result for the previous row then cannot appear in the reused view.
        super.onViewRecycled(holder);
        if (holder instanceof BaseImageViewHolder){
            BaseImageViewHolder imageHolder = (BaseImageViewHolder) holder;
            Glide
                .with(imageHolder.image.getContext())
                .clear(imageHolder.image);
        }
    }
}
