/*
 * Binds a list of category banners into a RecyclerView, choosing one of three row layouts from the
 * category page layout read through AppSettings. A null entry becomes a placeholder row. Every
 * other entry is inflated in onCreateViewHolder and filled in onBindViewHolder. The two methods
 * must group the layouts the same way, because bind casts the holder to the class that create
 * chose. For the image-bearing layouts, the title stays hidden until Glide reports success or
 * failure, and the listener then places the title below the image or over it. buildRequestOptions
 * supplies the Glide options for every load, and onViewRecycled clears image loads when rows are
 * reused.
 */
package app.shop.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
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

import app.callbacks.ContentMarker;
import app.config.model.AppConfig;
import app.config.model.Banner;
import app.font.TypefaceRegistry;
import app.shop.util.AppSettings;
import app.shop.util.ShopUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import com.obdenor.shop.R;
import com.bumptech.glide.load.engine.GlideException;
import app.common.CommonUtils;


import java.util.ArrayList;
import app.shop.util.ShopUtils2;

public class CategoryAdapter extends RecyclerView.Adapter {

    public Context context;
    /**
     * Entries may be null; each null entry is shown as a placeholder row instead of a banner.
     */
    public ArrayList<Banner> items;
    public ContentMarker listener;

    public CategoryAdapter(Context context, ArrayList<Banner> items, ContentMarker listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows no rows.
        return items == null? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // 0 selects the placeholder holder and 1 the layout-specific holder; onCreateViewHolder
        // and onBindViewHolder branch on these same two values.
        if (items.get(position) == null) return 0;
        return 1;
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        // Fetched before the type check; for a placeholder row it is null and is never used.
        final Banner item = items.get(position);

        // Placeholder rows have nothing to bind.
        if (getItemViewType(position) != 1) {
            return;
        }

        // An item without an image object gets a null link. Glide reports a null model as a failed
        // load, so such rows take the failure path and show the title centered instead of under an
        // image.
        final String imageLink = item.getImage() == null ? null : item.getImage().getUrl();

        // Each branch casts the holder to the class onCreateViewHolder creates for the same layout
        // group, so the two switches must stay in step.
        switch (AppSettings.getCategoryPageLayout()) {
            case CATEGORYPAGE_1:
            case CATEGORYPAGE_2:
            case CATEGORYPAGE_3:
            case CATEGORYPAGE_5:
                // Layout 2 allows two title lines, and layouts 3 and 5 give the row an 8dp margin
                // on every side. Layout 1 keeps the inflated defaults.
                if (AppSettings.getCategoryPageLayout() == AppConfig.CategoryPage.CategoryPageLayout.CATEGORYPAGE_2) {
                    ((CategoryViewHolder)holder).title.setMaxLines(2);
                } else if (AppSettings.getCategoryPageLayout() == AppConfig.CategoryPage.CategoryPageLayout.CATEGORYPAGE_3 || AppSettings.getCategoryPageLayout() == AppConfig.CategoryPage.CategoryPageLayout.CATEGORYPAGE_5) {
                    CategoryViewHolder categoryViewHolder = (CategoryViewHolder)holder;
                    // The cast assumes the parent layout sits in a container whose params carry
                    // margins.
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) categoryViewHolder.parentLayout.getLayoutParams();
                    layoutParams.setMargins((int)ShopUtils2.dpToPx(8), (int)ShopUtils2.dpToPx(8),
                            (int)ShopUtils2.dpToPx(8), (int)ShopUtils2.dpToPx(8));
                    // Reassigning the params is what makes the view lay out again with the new
                    // margins.
                    categoryViewHolder.parentLayout.setLayoutParams(layoutParams);
                }

                CategoryViewHolder categoryViewHolder = (CategoryViewHolder)holder;
                // INVISIBLE keeps the title's space but hides it until one of the Glide callbacks
                // has positioned it for this item's image.
                categoryViewHolder.title.setVisibility(View.INVISIBLE);

                Glide.with(categoryViewHolder.image.getContext())
                        .load(imageLink)
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                             DataSource dataSource, boolean isFirstResource) {

                                // Image loaded: the title moves below the image container with an
                                // 8dp top gap.
                                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)((CategoryViewHolder)holder).title.getLayoutParams();
                                layoutParams.setMargins(layoutParams.leftMargin, (int) ShopUtils2.dpToPx(8),
                                        layoutParams.rightMargin, layoutParams.bottomMargin);
                                // A recycled view may still carry the centering rule set by an
                                // earlier failed load, so it is removed before adding BELOW.
                                layoutParams.removeRule(RelativeLayout.CENTER_IN_PARENT);
                                layoutParams.addRule(RelativeLayout.BELOW, R.id.image_container);
                                ((CategoryViewHolder) holder).title.setLayoutParams(layoutParams);

                                ((CategoryViewHolder) holder).title.setText(item.getTitle());
                                ((CategoryViewHolder) holder).title.setVisibility(View.VISIBLE);
                                // Returning false lets Glide go on and put the drawable into the
                                // ImageView.
                                return false;
                            }

                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                // No image: the title is centered in the parent with no top
                                // margin, which undoes any BELOW rule and 8dp gap left by an
                                // earlier successful bind of this view.
                                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)((CategoryViewHolder)holder).title.getLayoutParams();
                                layoutParams.setMargins(layoutParams.leftMargin, 0,
                                        layoutParams.rightMargin, layoutParams.bottomMargin);
                                layoutParams.removeRule(RelativeLayout.BELOW);
                                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                                ((CategoryViewHolder) holder).title.setLayoutParams(layoutParams);

                                ((CategoryViewHolder) holder).title.setText(item.getTitle());
                                ((CategoryViewHolder) holder).title.setVisibility(View.VISIBLE);
                                // Returning false leaves Glide's own failure handling in place.
                                return false;
                            }
                        }).apply(buildRequestOptions()).into(categoryViewHolder.image);

                break;
            case CATEGORYPAGE_4:
            case CATEGORYPAGE_7:
                // Both the title and the divider line stay hidden until the image request
                // finishes.
                LineCategoryViewHolder lineViewHolder = (LineCategoryViewHolder)holder;
                lineViewHolder.title.setVisibility(View.INVISIBLE);
                lineViewHolder.line.setVisibility(View.INVISIBLE);

                // Layout 4 shows the title in capitals. Layout 7 allows two centered lines and
                // centers the line horizontally.
                if (AppSettings.getCategoryPageLayout() == AppConfig.CategoryPage.CategoryPageLayout.CATEGORYPAGE_4) {
                    lineViewHolder.title.setAllCaps(true);
                } else if (AppSettings.getCategoryPageLayout() == AppConfig.CategoryPage.CategoryPageLayout.CATEGORYPAGE_7) {
                    lineViewHolder.title.setMaxLines(2);
                    lineViewHolder.title.setGravity(Gravity.CENTER);

                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)lineViewHolder.line.getLayoutParams();
                    // RelativeLayout.TRUE is the value that switches on a boolean rule such as
                    // CENTER_HORIZONTAL.
                    layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                    lineViewHolder.line.setLayoutParams(layoutParams);
                }

                Glide.with(lineViewHolder.image.getContext())
                        .load(imageLink)
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                             DataSource dataSource, boolean isFirstResource) {

                                // On success, the title goes below the image container with the
                                // activity vertical margin on top. The ALIGN_TOP and ALIGN_BOTTOM
                                // rules a failed load may have added to this reused view are
                                // removed first.
                                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)((LineCategoryViewHolder) holder).title.getLayoutParams();
                                layoutParams.setMargins(layoutParams.leftMargin, (int) context.getResources().getDimension(R.dimen.activity_vertical_margin),
                                        layoutParams.rightMargin, layoutParams.bottomMargin);
                                layoutParams.removeRule(RelativeLayout.ALIGN_TOP);
                                layoutParams.removeRule(RelativeLayout.ALIGN_BOTTOM);
                                layoutParams.addRule(RelativeLayout.BELOW, R.id.image_container);
                                ((LineCategoryViewHolder) holder).title.setLayoutParams(layoutParams);

                                // Gravity is set again here because the failure path forces CENTER
                                // for both layouts, and that would otherwise stay on a recycled
                                // layout 4 row.
                                if (AppSettings.getCategoryPageLayout() == AppConfig.CategoryPage.CategoryPageLayout.CATEGORYPAGE_7) {
                                    ((LineCategoryViewHolder) holder).title.setGravity(Gravity.CENTER);
                                } else {
                                    ((LineCategoryViewHolder) holder).title.setGravity(Gravity.START);
                                }

                                ((LineCategoryViewHolder) holder).title.setText(item.getTitle());
                                ((LineCategoryViewHolder) holder).title.setVisibility(View.VISIBLE);
                                ((LineCategoryViewHolder) holder).line.setVisibility(View.VISIBLE);
                                return false;
                            }

                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target,
                                             boolean isFirstResource) {
                                ((LineCategoryViewHolder) holder).line.setVisibility(View.GONE);

                                // On failure, the line is removed from layout and the title is
                                // pinned to both the top and bottom edges of the image container
                                // with zero top margin, then centered, so it sits where the image
                                // would be.
                                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)((LineCategoryViewHolder) holder).title.getLayoutParams();
                                layoutParams.setMargins(layoutParams.leftMargin, 0,
                                        layoutParams.rightMargin, layoutParams.bottomMargin);
                                layoutParams.removeRule(RelativeLayout.BELOW);
                                layoutParams.addRule(RelativeLayout.ALIGN_TOP, R.id.image_container);
                                layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.image_container);
                                ((LineCategoryViewHolder) holder).title.setLayoutParams(layoutParams);

                                ((LineCategoryViewHolder) holder).title.setGravity(Gravity.CENTER);

                                ((LineCategoryViewHolder) holder).title.setText(item.getTitle());
                                ((LineCategoryViewHolder) holder).title.setVisibility(View.VISIBLE);
                                return false;
                            }
                        }).apply(buildRequestOptions()).into(lineViewHolder.image);
                break;
            case CATEGORYPAGE_6:
            case CATEGORYPAGE_8:
                // These layouts show the title at once; the row layout does not depend on the
                // image result, so no Glide listener is needed.
                CategoryLinkViewHolder viewHolder = (CategoryLinkViewHolder)holder;
                viewHolder.title.setText(item.getTitle());

                // Only layout 8 shows an image. Layout 6 hides the container with GONE so it takes
                // no space and starts no Glide request.
                if (AppSettings.getCategoryPageLayout() == AppConfig.CategoryPage.CategoryPageLayout.CATEGORYPAGE_8) {
                    viewHolder.imageContainer.setVisibility(View.VISIBLE);
                    Glide.with(viewHolder.image.getContext())
                            .load(imageLink)
                            .apply(buildRequestOptions()).into(viewHolder.image);
                } else {
                    viewHolder.imageContainer.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * Returns new options on each call: no animation, a disk cache of the transformed resource,
     * and a chain of transformations built from the current settings. The chain can hold a scale
     * step, a rounding step, both, or neither.
     */
    public final RequestOptions buildRequestOptions() {
        RequestOptions options = new RequestOptions().dontAnimate().diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        ArrayList<Transformation> transformations = new ArrayList<>();
        // The choice rests on the enum's declaration order: ordinal 0 gives FitCenter, 1 gives
        // CenterCrop, and any other value adds no scale step. Reordering that enum changes which
        // scaling is used.
        switch (ShopUtils.getStartupData().getSettings().getCategoryPage().getImageResizing().ordinal()) {
            case 0:
                transformations.add(new FitCenter());
                break;
            case 1:
                transformations.add(new CenterCrop());
                break;
        }

        if (AppSettings.getCategoryPageLayout() == AppConfig.CategoryPage.CategoryPageLayout.CATEGORYPAGE_4 || AppSettings.getCategoryPageLayout() == AppConfig.CategoryPage.CategoryPageLayout.CATEGORYPAGE_7) {
            // Added after the scale step, so corners are rounded on the already scaled bitmap. For
            // example, CenterCrop with layout 7 yields the chain CenterCrop, then RoundedCorners
            // of 6dp in pixels.
            transformations.add(new RoundedCorners((int) ShopUtils2.dpToPx(6)));
        }

        // Every element added is a BitmapTransformation subclass, so copying the list into that
        // array type succeeds.
        return options.transform(transformations.toArray(new BitmapTransformation[]{}));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Placeholder rows share one layout whatever the page layout is.
        if (viewType == 0) {
            return new PlaceholderViewHolder(CommonUtils.inflate(parent, R.layout.item_category_placeholder, parent, false));
        } else if (viewType == 1) {
            // The layout groups here decide which holder class onBindViewHolder may cast to.
            switch (AppSettings.getCategoryPageLayout()) {
                case CATEGORYPAGE_1:
                case CATEGORYPAGE_2:
                case CATEGORYPAGE_3:
                case CATEGORYPAGE_5:
                    return new CategoryViewHolder(CommonUtils.inflate(parent, R.layout.item_category_1, parent, false));
                case CATEGORYPAGE_4:
                case CATEGORYPAGE_7:
                    return new LineCategoryViewHolder(CommonUtils.inflate(parent, R.layout.item_category_2, parent, false));
                case CATEGORYPAGE_6:
                case CATEGORYPAGE_8:
                    return new CategoryLinkViewHolder(CommonUtils.inflate(parent, R.layout.item_category_3, parent, false));
            }
        }

        // Invalid type
        return null;
    }

    /**
     * Clearing the Glide request stops a load started for the old item from landing in the reused
     * ImageView, and stops its listener from moving the title. LineCategoryViewHolder rows are
     * covered by the first check because that class extends CategoryViewHolder. Placeholder rows
     * hold no image.
     */
    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);

        if (holder instanceof CategoryViewHolder) {
            CategoryViewHolder categoryViewHolder = (CategoryViewHolder)holder;
            Glide.with(categoryViewHolder.image.getContext()).clear(categoryViewHolder.image);

        } else if (holder instanceof CategoryLinkViewHolder) {
            CategoryLinkViewHolder categoryLinkViewHolder = (CategoryLinkViewHolder) holder;
            Glide.with(categoryLinkViewHolder.image.getContext()).clear(categoryLinkViewHolder.image);

        }
    }

    /**
     * Holds the placeholder row; it has no views to bind.
     */
    public class PlaceholderViewHolder extends RecyclerView.ViewHolder {

        public PlaceholderViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder {
        /**
         * Gives code that holds only this view holder access to the owning adapter.
         */
        public CategoryAdapter adapter = CategoryAdapter.this;

        public RelativeLayout parentLayout;
        public ConstraintLayout imageContainer;
        public ImageView image;
        public TextView title;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            parentLayout = (RelativeLayout)itemView.findViewById(R.id.parent_layout);
            imageContainer = (ConstraintLayout) itemView.findViewById(R.id.image_container);
            image = (ImageView) itemView.findViewById(R.id.image);
            title = (TextView) itemView.findViewById(R.id.title);

            // The ConstraintSet copies the container's current constraints, changes only the
            // image's aspect ratio, and writes them back. This is done once per holder because the
            // ratio is a setting, not item data.
            ConstraintSet set = new ConstraintSet();
            set.clone(imageContainer);
            set.setDimensionRatio(R.id.image,  AppSettings.getCategoryImageRatioFormatted());
            set.applyTo(imageContainer);

            // Uses the adapter's context to fetch the regular weight typeface.
            title.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.REGULAR, context));

            // The listener receives this holder and so can read its current adapter position.
            itemView.setOnClickListener(new ProductClickListener(this));
        }
    }

    /**
     * Adds a divider line to the image-and-title row. The parent constructor runs first, so the
     * shared views, aspect ratio and click listener are already set up.
     */
    public class LineCategoryViewHolder extends CategoryViewHolder {

        public View line;

        public LineCategoryViewHolder(View itemView) {
            super(itemView);
            line = itemView.findViewById(R.id.line);

            // Replaces the regular typeface set by the parent constructor with the bold one.
            title.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.BOLD, context));

            // The line takes the app's main color once, when the holder is created.
            line.setBackgroundColor(AppSettings.getMainColorInt2(context));
        }
    }

    public class CategoryLinkViewHolder extends RecyclerView.ViewHolder {
        /**
         * Gives code that holds only this view holder access to the owning adapter.
         */
        public CategoryAdapter adapter = CategoryAdapter.this;

        public TextView title;
        public ConstraintLayout imageContainer;
        public ImageView image;

        public CategoryLinkViewHolder(View itemView) {
            super(itemView);

            title = (TextView) itemView.findViewById(R.id.title);
            ImageView arrow = (ImageView) itemView.findViewById(R.id.arrow);
            // The image container is shown or hidden per bind, depending on whether the layout is
            // 8 or 6.
            imageContainer = (ConstraintLayout) itemView.findViewById(R.id.image_container);
            image = (ImageView) itemView.findViewById(R.id.image);

            ConstraintSet set = new ConstraintSet();
            set.clone(imageContainer);
            // The same aspect ratio setting is applied as in CategoryViewHolder, so images in
            // layout 8 match the other layouts.
            set.setDimensionRatio(R.id.image,  AppSettings.getCategoryImageRatioFormatted());
            set.applyTo(imageContainer);

            title.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.REGULAR, context));

            // The listener receives this holder and so can read its current adapter position.
            itemView.setOnClickListener(new OptionClickListener(this));
        }
    }
}
