/*
 * Shows catalog categories in a RecyclerView, with null entries drawn as placeholder rows and
 * every other entry drawn in one of three row styles chosen by the ordinal of the configured
 * category page layout. onCreateViewHolder and onBindViewHolder each read
 * AppSettings.getCategoryPageLayout() on their own and switch on the same ordinal groups, so the
 * holder cast in bind matches the created holder only while that setting stays the same. Image and
 * text rows load the small image with Glide, using options from buildRequestOptions. Their request
 * listeners then move and reveal the title depending on whether the load succeeded or failed.
 * onViewRecycled clears those Glide requests when a row is reused.
 */
package app.shop.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.RecyclerView;

import app.catalog.model2.CatalogData;
import app.config.model.AppConfig;
import app.callbacks.LabelMarker;
import app.shop.util.AppSettings;
import app.shop.util.ShopUtils;
import app.shop.util.ShopUtils2;
import app.font.TypefaceRegistry;
import app.common.CommonUtils;

import com.obdenor.shop.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;

public class CategoryAdapter2 extends RecyclerView.Adapter {

    public Context context;
    /**
     * Entries may be null; each null entry becomes a placeholder row instead of a category row.
     */
    public ArrayList<CatalogData.Category> items;
    public LabelMarker listener;

    public CategoryAdapter2(Context context, ArrayList<CatalogData.Category> items, LabelMarker listener) {
        super();
        this.context = context;
        this.items = items;
        this.listener = listener;
    }
    @Override
    public int getItemViewType(int position) {
        // View type 0 marks a null entry and type 1 a real category; onCreateViewHolder and
        // onBindViewHolder both branch on these two values.
        if(items.get(position) == null){
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if(viewType == 1) {
            // the page layouts are grouped by ordinal into three holder types
            switch (AppSettings.getCategoryPageLayout().ordinal()) {
                // Ordinals 0, 1, 2 and 4 share the plain image-and-title row.
                case 0:
                case 1:
                case 2:
                case 4:
                    return new ItemHolder(CommonUtils.inflate(parent, R.layout.item_category_1, parent, false));
                // BoldItemHolder extends ItemHolder, so the instanceof ItemHolder check in
                // onViewRecycled also clears its image.
                case 3:
                case 6:
                    return new BoldItemHolder(CommonUtils.inflate(parent, R.layout.item_category_2, parent, false));
                // Ordinals 5 and 7 use the arrow row, which shows an indented title and an image
                // only in some cases.
                case 5:
                case 7:
                    return new ArrowItemHolder(CommonUtils.inflate(parent, R.layout.item_category_3, parent, false));
            }
        } else if (viewType == 0)
            return new PlaceholderHolder(CommonUtils.inflate(parent, R.layout.item_category_placeholder, parent, false));
        // Reached when the ordinal matches none of the cases or the view type is neither 0 nor 1.
        return null;
    }

    /**
     * Builds a new option set on each call. dontAnimate stops Glide's fade, and
     * DiskCacheStrategy.RESOURCE caches the transformed result rather than the source data.
     * Transformations run in list order, so any scaling happens before corner rounding.
     */
    private RequestOptions buildRequestOptions(){
        RequestOptions requestOptions = new RequestOptions().dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE);

        ArrayList<BitmapTransformation> transformations = new ArrayList<>();

        // the first two image resizing modes each add a scaling transformation
        switch (ShopUtils.getStartupData().getSettings().getCategoryPage().getImageResizing().ordinal()) {
            // Ordinals other than 0 and 1 add no scaling transformation, so the list may hold only
            // the corner rounding or nothing at all.
            case 0:
                transformations.add(new FitCenter());
                break;
            case 1:
                transformations.add(new CenterCrop());
                break;
        }

        // Only CATEGORYPAGE_4 and CATEGORYPAGE_7 round the corners, by 6dp converted to pixels.
        // For example, resizing ordinal 1 with CATEGORYPAGE_7 gives the list [CenterCrop,
        // RoundedCorners], so the image is cropped first and then rounded.
        if (AppSettings.getCategoryPageLayout() == AppConfig.CategoryPage.CategoryPageLayout.CATEGORYPAGE_4
                || AppSettings.getCategoryPageLayout() == AppConfig.CategoryPage.CategoryPageLayout.CATEGORYPAGE_7)
            transformations.add(new RoundedCorners((int) ShopUtils2.dpToPx(6)));

        return requestOptions.transform(transformations.toArray(new BitmapTransformation[0]));
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        // Read before the type check; for a placeholder row this is null and nothing below runs.
        final CatalogData.Category category = items.get(position);
        if(getItemViewType(position) == 1) {
            switch (AppSettings.getCategoryPageLayout().ordinal()) {
                case 0:
                case 1:
                case 2:
                case 4:
                    // Within the plain group, CATEGORYPAGE_2 allows two-line titles, and
                    // CATEGORYPAGE_3 and CATEGORYPAGE_5 give the row an 8dp margin on every side.
                    // The other layouts in this group keep the layout file's defaults.
                    if (AppSettings.getCategoryPageLayout() == AppConfig.CategoryPage.CategoryPageLayout.CATEGORYPAGE_2) {
                        ((ItemHolder) holder).title.setMaxLines(2);
                    } else if (AppSettings.getCategoryPageLayout() == AppConfig.CategoryPage.CategoryPageLayout.CATEGORYPAGE_3
                            || AppSettings.getCategoryPageLayout() == AppConfig.CategoryPage.CategoryPageLayout.CATEGORYPAGE_5) {

                        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) ((ItemHolder) holder).parentLayout.getLayoutParams();
                        layoutParams.setMargins((int) ShopUtils2.dpToPx(8), (int) ShopUtils2.dpToPx(8), (int) ShopUtils2.dpToPx(8), (int) ShopUtils2.dpToPx(8));
                        ((ItemHolder) holder).parentLayout.setLayoutParams(layoutParams);
                    }
                    ((ItemHolder) holder).title.setVisibility(View.INVISIBLE);
                    // The title was just hidden, and each callback below places it, sets its text
                    // and shows it again. After a successful load the title sits 8dp below
                    // image_container. After a failed load it is centered in the parent with no
                    // top margin.
                    Glide
                            .with(((ItemHolder) holder).image.getContext())
                            .load(category.getImgUrlSmall())
                            .listener(new RequestListener() {
                                @Override
                                public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ((ItemHolder) holder).title.getLayoutParams();
                                    layoutParams.setMargins(
                                            layoutParams.leftMargin,
                                            (int) ShopUtils2.dpToPx(8),
                                            layoutParams.rightMargin,
                                            layoutParams.bottomMargin);
                                    // A recycled holder can still carry CENTER_IN_PARENT from an
                                    // earlier failed load, so it is removed before BELOW is added.
                                    layoutParams.removeRule(RelativeLayout.CENTER_IN_PARENT);
                                    layoutParams.addRule(RelativeLayout.BELOW, R.id.image_container);
                                    ((ItemHolder) holder).title.setLayoutParams(layoutParams);
                                    ((ItemHolder) holder).title.setText(category.getName());
                                    ((ItemHolder) holder).title.setVisibility(View.VISIBLE);
                                    // Returning false lets Glide go on and set the loaded image on
                                    // the target as usual.
                                    return false;
                                }

                                @Override
                                public boolean onLoadFailed(GlideException exception, Object model, Target target, boolean isFirstResource) {
                                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ((ItemHolder) holder).title.getLayoutParams();
                                    layoutParams.setMargins(
                                            layoutParams.leftMargin,
                                            0,
                                            layoutParams.rightMargin,
                                            layoutParams.bottomMargin);
                                    // This undoes the success layout a recycled holder may still
                                    // carry; the -1 passed below is RelativeLayout.TRUE, which
                                    // turns the verb on.
                                    layoutParams.removeRule(RelativeLayout.BELOW);
                                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
                                    ((ItemHolder) holder).title.setLayoutParams(layoutParams);
                                    ((ItemHolder) holder).title.setText(category.getName());
                                    ((ItemHolder) holder).title.setVisibility(View.VISIBLE);
                                    return false;
                                }
                            })
                            .apply(buildRequestOptions())
                            .into(((ItemHolder) holder).image);
                    break;
                case 3:
                case 6:
                    ((BoldItemHolder) holder).title.setVisibility(View.INVISIBLE);
                    ((BoldItemHolder) holder).line.setVisibility(View.INVISIBLE);
                    // The title and the accent line stay hidden until the image callback runs.
                    // CATEGORYPAGE_4 upper-cases the title. CATEGORYPAGE_7 allows two centered
                    // lines and centers the line horizontally.
                    if (AppSettings.getCategoryPageLayout() == AppConfig.CategoryPage.CategoryPageLayout.CATEGORYPAGE_4) {
                        ((BoldItemHolder) holder).title.setAllCaps(true);
                    } else if (AppSettings.getCategoryPageLayout() == AppConfig.CategoryPage.CategoryPageLayout.CATEGORYPAGE_7) {
                        ((BoldItemHolder) holder).title.setMaxLines(2);
                        ((BoldItemHolder) holder).title.setGravity(Gravity.CENTER);
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ((BoldItemHolder) holder).line.getLayoutParams();
                        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
                        ((BoldItemHolder) holder).line.setLayoutParams(layoutParams);
                    }
                    Glide
                            .with(((BoldItemHolder) holder).image.getContext())
                            .load(category.getImgUrlSmall())
                            .listener(new RequestListener() {
                                @Override
                                public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                                    // On success the title drops below the image container, and
                                    // its top margin comes from the activity_vertical_margin
                                    // dimension. The ALIGN_TOP and ALIGN_BOTTOM rules are removed
                                    // first because a recycled holder may still carry them from a
                                    // failed load.
                                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ((BoldItemHolder) holder).title.getLayoutParams();
                                    layoutParams.setMargins(
                                            layoutParams.leftMargin,
                                            (int) CategoryAdapter2.this.context.getResources().getDimension(R.dimen.activity_vertical_margin),
                                            layoutParams.rightMargin,
                                            layoutParams.bottomMargin);
                                    layoutParams.removeRule(RelativeLayout.ALIGN_TOP);
                                    layoutParams.removeRule(RelativeLayout.ALIGN_BOTTOM);
                                    layoutParams.addRule(RelativeLayout.BELOW, R.id.image_container);
                                    ((BoldItemHolder) holder).title.setLayoutParams(layoutParams);
                                    // Gravity is set again here because the failure path forces
                                    // CENTER, and a recycled holder would otherwise keep it.
                                    if(AppSettings.getCategoryPageLayout() == AppConfig.CategoryPage.CategoryPageLayout.CATEGORYPAGE_7)
                                        ((BoldItemHolder) holder).title.setGravity(Gravity.CENTER);
                                    else
                                        ((BoldItemHolder) holder).title.setGravity(Gravity.START);
                                    ((BoldItemHolder) holder).title.setText(category.getName());
                                    ((BoldItemHolder) holder).title.setVisibility(View.VISIBLE);
                                    ((BoldItemHolder) holder).line.setVisibility(View.VISIBLE);
                                    return false;
                                }

                                @Override
                                public boolean onLoadFailed(GlideException exception, Object model, Target target, boolean isFirstResource) {
                                    ((BoldItemHolder) holder).line.setVisibility(View.GONE);
                                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ((BoldItemHolder) holder).title.getLayoutParams();
                                    layoutParams.setMargins(
                                            layoutParams.leftMargin,
                                            0,
                                            layoutParams.rightMargin,
                                            layoutParams.bottomMargin);
                                    layoutParams.removeRule(RelativeLayout.BELOW);
                                    layoutParams.addRule(RelativeLayout.ALIGN_TOP, R.id.image_container);
                                    layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.image_container);
                                    ((BoldItemHolder) holder).title.setLayoutParams(layoutParams);
                                    ((BoldItemHolder) holder).title.setGravity(Gravity.CENTER);
                                    ((BoldItemHolder) holder).title.setText(category.getName());
                                    ((BoldItemHolder) holder).title.setVisibility(View.VISIBLE);
                                    return false;
                                }
                            })
                            .apply(buildRequestOptions())
                            .into(((BoldItemHolder) holder).image);
                    break;
                case 5:
                case 7:
                    // Indents the name by four spaces per root level: a char array of that length
                    // starts as '\0' characters, and each one is replaced by a space. For example,
                    // level 2 gives 8 spaces and level 0 gives none; a negative level would throw
                    // NegativeArraySizeException.
                    String name = (new String(new char[category.getRootLevel() * 4]).replace('\0', ' ') + category.getName());
                    ((ArrowItemHolder) holder).title.setText(name);
                    // Only CATEGORYPAGE_8 shows an image, and only for non-root categories; every
                    // other arrow row hides the image container.
                    if (AppSettings.getCategoryPageLayout() == AppConfig.CategoryPage.CategoryPageLayout.CATEGORYPAGE_8 && category.getRootLevel() != 0) {
                        ((ArrowItemHolder) holder).imageContainer.setVisibility(View.VISIBLE);
                        Glide
                                .with(((ArrowItemHolder) holder).image.getContext())
                                .load(category.getImgUrlSmall())
                                .apply(buildRequestOptions())
                                .into(((ArrowItemHolder) holder).image);
                    } else {
                        ((ArrowItemHolder) holder).imageContainer.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        // Clears the image on recycled holders so a pending request for an earlier category is
        // cancelled and its resources are released. Placeholder rows have no image to clear.
        super.onViewRecycled(holder);
        if(holder instanceof ItemHolder)
            Glide.with(((ItemHolder) holder).image.getContext()).clear(((ItemHolder) holder).image);
        else if (holder instanceof ArrowItemHolder) {
            Glide.with(((ArrowItemHolder) holder).image.getContext()).clear(((ArrowItemHolder) holder).image);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return items == null ? 0 : items.size();
    }

    /**
     * Plain row holder, also the base of the bold row. The adapter field gives the click listener
     * a way back to this adapter instance.
     */
    public class ItemHolder extends RecyclerView.ViewHolder {
        public CategoryAdapter2 adapter = CategoryAdapter2.this;
        public RelativeLayout parentLayout;
        public ConstraintLayout imageContainer;
        public ImageView image;
        public TextView title;

        public ItemHolder(View itemView) {
            super(itemView);
            parentLayout = itemView.findViewById(R.id.parent_layout);
            imageContainer = itemView.findViewById(R.id.image_container);
            image = itemView.findViewById(zendesk.chat.R.id.image);
            title = itemView.findViewById(zendesk.chat.R.id.title);

            // Copies the image container's current constraints, changes only the image's aspect
            // ratio, and writes the set back. The ratio is read once, when the holder is created,
            // not on each bind.
            ConstraintSet constraintSet = new ConstraintSet();
            constraintSet.clone(imageContainer);
            constraintSet.setDimensionRatio(zendesk.chat.R.id.image, AppSettings.getCategoryImageRatioFormatted());
            constraintSet.applyTo(imageContainer);

            title.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.REGULAR, context));

            // Clicks are handled by MenuItemClickListener, which receives this holder.
            itemView.setOnClickListener(new MenuItemClickListener(this));
        }
    }

    /**
     * Adds an accent line under the title. The superclass constructor runs first and sets the
     * regular typeface, and this constructor then replaces it with the bold one.
     */
    public class BoldItemHolder extends ItemHolder {
        public View line;

        public BoldItemHolder(View itemView) {
            super(itemView);
            line = itemView.findViewById(R.id.line);
            title.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.BOLD, context));
            // The line takes the app's main color once, when the holder is created.
            line.setBackgroundColor(AppSettings.getMainColorInt2(context));
        }

    }

    /**
     * Row for the indented list styles. It repeats ItemHolder's lookup and aspect-ratio setup but
     * has no parent layout field.
     */
    public class ArrowItemHolder extends RecyclerView.ViewHolder{
        public CategoryAdapter2 adapter = CategoryAdapter2.this;
        public ConstraintLayout imageContainer;
        public ImageView image;
        public TextView title;

        public ArrowItemHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(zendesk.chat.R.id.title);
            ImageView arrow = itemView.findViewById(R.id.arrow);
            imageContainer = itemView.findViewById(R.id.image_container);
            image = itemView.findViewById(zendesk.chat.R.id.image);

            ConstraintSet constraintSet = new ConstraintSet();
            constraintSet.clone(imageContainer);
            constraintSet.setDimensionRatio(zendesk.chat.R.id.image, AppSettings.getCategoryImageRatioFormatted());
            constraintSet.applyTo(imageContainer);

            title.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.REGULAR, context));

            // Clicks go through MenuEntryClickListener rather than the listener the other rows
            // use.
            itemView.setOnClickListener(new MenuEntryClickListener(this));
        }

    }

    /**
     * Holds no views; onBindViewHolder binds nothing for placeholder rows.
     */
    public class PlaceholderHolder extends RecyclerView.ViewHolder {
        public PlaceholderHolder(View view) {
            super(view);
        }

    }
}
