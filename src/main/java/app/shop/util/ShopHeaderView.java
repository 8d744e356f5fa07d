/*
 * Builds one header row inside a caller-supplied container from a HeaderBuilder, all within the
 * constructor. The style's ordinal picks one of seven header layouts, which is inflated and
 * appended; a second switch looks up its child views, a third colours them from AppSettings, and a
 * fourth fills them from the ContentBlock's texts and image URLs. Most styles return from that
 * fourth switch, while styles 2, 3 and 28 fall through to a shared block that handles image, title
 * and subtitle together. loadImage fetches images through Glide and reports the elapsed time to
 * the HeaderListener whether the load succeeds or fails.
 */
package app.shop.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;

import app.config.model.AppConfig.HeaderStyles.HeaderStyle;
import app.config.model.CustomContent.ContentBlock;
import app.font.TypefaceRegistry;
import app.ui.recycler.DividerStyle;
import com.obdenor.shop.R;
import com.obdenor.shop.app.widget.LayoutedTextView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import app.common.CommonUtils;

public class ShopHeaderView {

    /**
     * Parent the inflated header is appended to; child views are later looked up through it as
     * well.
     */
    public final ViewGroup container;
    public final HeaderListener listener;
    public final LayoutInflater inflater;
    public final Context context;
    public final ContentBlock item;
    /**
     * Holds the view passed as the builder's titleView; when it is null, setDividerVisible does
     * nothing.
     */
    public final View divider;
    /**
     * Its ordinal drives every switch in the constructor, so the layout, looked-up views and
     * content handling must stay in step for each style.
     */
    public final HeaderStyle headerType;
    /**
     * The view fields below are set only when the chosen layout provides them and stay null
     * otherwise; style 0, for example, sets only headerContainer and imageView.
     */
    public LinearLayout headerContainer;
    public ImageView imageView;
    public Space placeholder;
    public LayoutedTextView titleView;
    public LayoutedTextView subtitleView;
    public View lineView;

    /**
     * The builder must supply a non-null container, inflater, context and headerType; listener and
     * item may be null, and a null item yields empty or hidden text.
     */
    public ShopHeaderView(HeaderBuilder builder) {
        ViewGroup container = builder.container;
        LayoutInflater inflater = builder.inflater;
        Context context = builder.context;
        LinearLayout itemHolder = null;

        HeaderStyle headerType = builder.headerType;
        HeaderListener listener = builder.listener;
        final ContentBlock item = builder.item;

        this.container = container;
        this.divider = builder.titleView;
        this.inflater = inflater;
        this.context = context;
        this.headerType = headerType;
        this.listener = listener;
        this.item = item;

        // Header styles are matched by their declaration order.
        switch (headerType.ordinal()) {
            case 0:
                // Inflated with a null root, so the layout's own layout_* attributes are not
                // applied; addView then gives it the container's default layout parameters.
                itemHolder = (LinearLayout) inflater.inflate(R.layout.item_header7, null);
                break;
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 28:
                itemHolder = (LinearLayout) inflater.inflate(R.layout.item_header1, null);
                break;
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
                itemHolder = (LinearLayout) inflater.inflate(R.layout.item_header2, null);
                break;
            case 29:
                itemHolder = (LinearLayout) inflater.inflate(R.layout.item_header3, null);
                break;
            case 30:
                itemHolder = (LinearLayout) inflater.inflate(R.layout.item_header4, null);
                break;
            case 31:
                itemHolder = (LinearLayout) inflater.inflate(R.layout.item_header5, null);
                break;
            case 32:
                itemHolder = (LinearLayout) inflater.inflate(R.layout.item_header6, null);
                break;
            // An ordinal above 32 inflates nothing, and each later switch also reaches its
            // default, so the constructor ends without adding a header.
            default:
                break;
        }
        if (itemHolder != null) {
            // The whole row is made clickable only when a listener is supplied.
            if (listener != null) {
                itemHolder.setOnClickListener(new ReloadClickListener(this));
            }
            container.addView(itemHolder);
        }

        // Lookups go through container rather than the inflated holder, so each id resolves to the
        // first match anywhere in the container's tree.
        switch (headerType.ordinal()) {
            case 0:
                headerContainer = (LinearLayout) container.findViewById(R.id.header_container_7);
                imageView = (ImageView) container.findViewById(R.id.header_image_7);
                break;
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 28:
                // Layout 1 exposes image, title, subtitle and placeholder, all of which the
                // content code for these styles may hide or resize.
                headerContainer = (LinearLayout) container.findViewById(R.id.header_container_1);
                imageView = (ImageView) container.findViewById(R.id.header_image_1);
                titleView = (LayoutedTextView) container.findViewById(R.id.header_title_1);
                subtitleView = (LayoutedTextView) container.findViewById(R.id.header_subtitle_1);
                placeholder = (Space) container.findViewById(R.id.placeholder_1);
                break;
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
                // Layout 2 exposes only a container and a title, so image, subtitle and
                // placeholder stay null for these styles.
                headerContainer = (LinearLayout) container.findViewById(R.id.header_container_2);
                titleView = (LayoutedTextView) container.findViewById(R.id.header_title_2);
                break;
            case 29:
                headerContainer = (LinearLayout) container.findViewById(R.id.header_container_3);
                imageView = (ImageView) container.findViewById(R.id.header_image_3);
                titleView = (LayoutedTextView) container.findViewById(R.id.header_title_3);
                placeholder = (Space) container.findViewById(R.id.placeholder_3);
                break;
            case 30:
                headerContainer = (LinearLayout) container.findViewById(R.id.header_container_4);
                lineView = container.findViewById(R.id.header_line_4);
                titleView = (LayoutedTextView) container.findViewById(R.id.header_title_4);
                subtitleView = (LayoutedTextView) container.findViewById(R.id.header_subtitle_4);
                break;
            case 31:
                headerContainer = (LinearLayout) container.findViewById(R.id.header_container_5);
                titleView = (LayoutedTextView) container.findViewById(R.id.header_title_5);
                break;
            case 32:
                headerContainer = (LinearLayout) container.findViewById(R.id.header_container_6);
                titleView = (LayoutedTextView) container.findViewById(R.id.header_title_6);
                lineView = container.findViewById(R.id.header_line_6);
                break;
            default:
                break;
        }
        // Each known style gets the configured background colour; styles 30 and 32 also tint their
        // accent line with the main colour.
        switch (headerType.ordinal()) {
            case 0:
                headerContainer.setBackgroundColor(AppSettings.getBackgroundColorInt2(context));
                break;
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 28:
                headerContainer.setBackgroundColor(AppSettings.getBackgroundColorInt2(context));
                break;
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
                headerContainer.setBackgroundColor(AppSettings.getBackgroundColorInt2(context));
                break;
            case 29:
                headerContainer.setBackgroundColor(AppSettings.getBackgroundColorInt2(context));
                break;
            case 30:
                headerContainer.setBackgroundColor(AppSettings.getBackgroundColorInt2(context));
                lineView.setBackgroundColor(AppSettings.getMainColorInt2(context));
                // Style 30 also gives the title the same background colour as the container.
                titleView.setBackgroundColor(AppSettings.getBackgroundColorInt2(context));
                break;
            case 31:
                headerContainer.setBackgroundColor(AppSettings.getBackgroundColorInt2(context));
                break;
            case 32:
                headerContainer.setBackgroundColor(AppSettings.getBackgroundColorInt2(context));
                lineView.setBackgroundColor(AppSettings.getMainColorInt2(context));
                break;
            default:
                break;
        }

        // Font slots and weights shared by the content switch below; slot SECOND and THIRD are
        // requested only through getTypefaceForSlot.
        TypefaceRegistry.FontSlot secondSlot = TypefaceRegistry.FontSlot.SECOND;
        TypefaceRegistry.FontSlot thirdSlot = TypefaceRegistry.FontSlot.THIRD;

        TypefaceRegistry.FontWeight boldWeight = TypefaceRegistry.FontWeight.SEMI_BOLD;
        TypefaceRegistry.FontWeight normalWeight = TypefaceRegistry.FontWeight.REGULAR;
        TypefaceRegistry.FontWeight lightWeight = TypefaceRegistry.FontWeight.LIGHT;

        // Fills content per style. Every case returns except 2, 3 and 28, which break out to the
        // shared block at the end of the constructor.
        switch (headerType.ordinal()) {
            case 0:
                setDividerVisible(false);
                // Style 0 shows only an image, taken from the small URL; a null item, or a null or
                // whitespace-only URL, hides the image instead.
                if (item != null && item.getImgUrlSmall() != null && !item.getImgUrlSmall().trim().isEmpty()) {
                    imageView.setVisibility(View.VISIBLE);
                    loadImage(item.getImgUrlSmall());
                    return;
                }
                imageView.setVisibility(View.GONE);
                return;
            case 1:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
                // Title-only use of layout 1 with no divider: image, subtitle and placeholder are
                // hidden, and a null item shows empty text.
                setDividerVisible(false);
                titleView.setText(item != null ? item.getText1() : "");
                // getDimension already returns pixels, so the size is applied in COMPLEX_UNIT_PX
                // to keep it from being scaled a second time.
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources()
                        .getDimension(headerType.textSizeSpDimen()));
                titleView.setTypeface(TypefaceRegistry.getInstance().getTypeface(normalWeight,
                        context));
                imageView.setVisibility(View.GONE);
                subtitleView.setVisibility(View.GONE);
                placeholder.setVisibility(View.GONE);
                return;
            // Style 2 goes straight to the shared block with no extra setup.
            case 2:
                break;
            case 3:
            case 28:
                // A layout listener is attached only when exactly one text is non-blank: title
                // alone gets HeaderTextLayoutListener, subtitle alone gets TextLayoutListener, and
                // with both or neither none is attached. In every case control then continues into
                // the shared block.
                if (item != null && item.getText1() != null && !item.getText1().trim().isEmpty() && (item.getText2() == null || item.getText2().trim().isEmpty())) {
                    titleView.setOnLayoutListener(new HeaderTextLayoutListener(this, context));
                } else if (item != null && item.getText2() != null && !item.getText2().trim().isEmpty() && (item.getText1() == null || item.getText1().trim().isEmpty())) {
                    subtitleView.setOnLayoutListener(new TextLayoutListener(this, context));
                }
                break;
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
                // Identical to styles 1 and 4 to 9, except that the divider is shown.
                setDividerVisible(true);
                titleView.setText(item != null ? item.getText1() : "");
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources()
                        .getDimension(headerType.textSizeSpDimen()));
                titleView.setTypeface(TypefaceRegistry.getInstance().getTypeface(normalWeight,
                        context));
                imageView.setVisibility(View.GONE);
                subtitleView.setVisibility(View.GONE);
                placeholder.setVisibility(View.GONE);
                return;
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
                // Layout 2 has only a title, so there is nothing to hide; the divider is hidden.
                setDividerVisible(false);
                titleView.setText(item != null ? item.getText1() : "");
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources()
                        .getDimension(headerType.textSizeSpDimen()));
                titleView.setTypeface(TypefaceRegistry.getInstance().getTypeface(normalWeight,
                        context));
                return;
            case 29:
                setDividerVisible(false);
                // Unlike style 0 and the shared block, this style uses the full-size imgUrl, and
                // the placeholder's visibility follows the image's.
                if (item != null && item.getImgUrl() != null && !item.getImgUrl().trim().isEmpty()) {
                    imageView.setVisibility(View.VISIBLE);
                    placeholder.setVisibility(View.VISIBLE);
                    loadImage(item.getImgUrl());
                } else {
                    imageView.setVisibility(View.GONE);
                    placeholder.setVisibility(View.GONE);
                }
                titleView.setText(item != null ? item.getText1() : "");
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources()
                        .getDimension(headerType.textSizeSpDimen()));
                titleView.setTypeface(TypefaceRegistry.getInstance().getTypeface(normalWeight,
                        context));
                return;
            case 30:
                setDividerVisible(false);
                // Title and subtitle are hidden independently when blank; both use regular weight,
                // with the title in font slot SECOND and the subtitle in slot THIRD.
                if (item != null && item.getText1() != null && !item.getText1().trim().isEmpty()) {
                    titleView.setVisibility(View.VISIBLE);
                    titleView.setText(item.getText1());
                } else {
                    titleView.setVisibility(View.GONE);
                }

                if (item != null && item.getText2() != null && !item.getText2().trim().isEmpty()) {
                    subtitleView.setVisibility(View.VISIBLE);
                    subtitleView.setText(item.getText2());
                } else {
                    subtitleView.setVisibility(View.GONE);
                }

                titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources()
                        .getDimension(headerType.textSizeSpDimen()));
                titleView.setTypeface(TypefaceRegistry.getInstance().getTypefaceForSlot(normalWeight,
                        context, secondSlot));
                subtitleView.setTypeface(TypefaceRegistry.getInstance().getTypefaceForSlot(normalWeight,
                        context, thirdSlot));
                return;
            case 31:
                // Styles 31 and 32 set only title text, size and typeface, differing in weight:
                // SEMI_BOLD for 31 and LIGHT for 32.
                setDividerVisible(false);
                titleView.setText(item != null ? item.getText1() : "");
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources()
                        .getDimension(headerType.textSizeSpDimen()));
                titleView.setTypeface(TypefaceRegistry.getInstance().getTypeface(boldWeight,
                        context));
                return;
            case 32:
                setDividerVisible(false);
                titleView.setText(item != null ? item.getText1() : "");
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources()
                        .getDimension(headerType.textSizeSpDimen()));
                titleView.setTypeface(TypefaceRegistry.getInstance().getTypeface(lightWeight,
                        context));
                return;
            // Unknown ordinal: nothing was inflated, so there is nothing to fill.
            default:
                return;
        }

        // Shared block for styles 2, 3 and 28, all of which use layout 1; image, title and
        // subtitle are each shown only when their value is non-blank.
        setDividerVisible(false);
        if (item != null && item.getImgUrlSmall() != null && !item.getImgUrlSmall().trim().isEmpty()) {
            // Image and placeholder are resized only for these constants, with each dpToPx result
            // truncated by the int cast; every other style reaching here keeps the sizes from the
            // layout.
            if (headerType == HeaderStyle.HEADER_1) {
                imageView.getLayoutParams().height = (int) ShopUtils2.dpToPx(24.0F);
                imageView.getLayoutParams().width = (int) ShopUtils2.dpToPx(24.0F);
                placeholder.getLayoutParams().height = (int) ShopUtils2.dpToPx(24.0F);
                placeholder.getLayoutParams().width = (int) ShopUtils2.dpToPx(24.0F);
            } else if (headerType == HeaderStyle.HEADER_2
                    || headerType == HeaderStyle.HEADER_31_DUPLICATE_OF_HEADER_2) {
                imageView.getLayoutParams().height = (int) ShopUtils2.dpToPx(45.0F);
                imageView.getLayoutParams().width = (int) ShopUtils2.dpToPx(45.0F);
                placeholder.getLayoutParams().height = (int) ShopUtils2.dpToPx(45.0F);
                placeholder.getLayoutParams().width = (int) ShopUtils2.dpToPx(45.0F);
            }
            imageView.setVisibility(View.VISIBLE);
            // The placeholder is shown and hidden together with the image in both branches.
            placeholder.setVisibility(View.VISIBLE);
            loadImage(item.getImgUrlSmall());
        } else {
            imageView.setVisibility(View.GONE);
            placeholder.setVisibility(View.GONE);
        }

        if (item != null && item.getText1() != null && !item.getText1().trim().isEmpty()) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(item.getText1());
        } else {
            titleView.setVisibility(View.GONE);
        }

        if (item != null && item.getText2() != null && !item.getText2().trim().isEmpty()) {
            subtitleView.setVisibility(View.VISIBLE);
            subtitleView.setText(item.getText2());
        } else {
            subtitleView.setVisibility(View.GONE);
        }

        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources()
                .getDimension(headerType.textSizeSpDimen()));
        // The style's isBold flag chooses SEMI_BOLD over REGULAR for the title, while the subtitle
        // always uses regular weight in slot THIRD.
        titleView.setTypeface(headerType.isBold() ? TypefaceRegistry.getInstance()
                .getTypeface(boldWeight, context) : TypefaceRegistry.getInstance()
                .getTypeface(normalWeight, context));
        subtitleView.setTypeface(TypefaceRegistry.getInstance().getTypefaceForSlot(normalWeight,
                context, thirdSlot));
    }

    /**
     * Does nothing for a null or blank URL, leaving whatever the image view already shows;
     * otherwise imageView must already be set, because the request is tied to its context and
     * loads into it.
     */
    public final void loadImage(String imgUrlSmall) {
        if (imgUrlSmall != null && !imgUrlSmall.trim().isEmpty()) {
            // Captured before the request starts so that both callbacks can report the elapsed
            // time.
            long startTime = System.currentTimeMillis();
            Glide.with(imageView.getContext()).load(imgUrlSmall).listener(new
                    RequestListener<Drawable>() {
                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            // Success and failure report the same measure: a start at 1000 ms and
                            // a result at 1250 ms passes 250. Without a listener, no report is
                            // sent.
                            if (listener != null) {
                                listener.onImageLoaded(headerType, System.currentTimeMillis() - startTime);
                            }
                            // Returning false lets Glide handle the result normally, so the
                            // drawable or the error state still reaches the target.
                            return false;
                        }

                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            if (listener != null) {
                                listener.onImageLoaded(headerType, System.currentTimeMillis() - startTime);
                            }
                            return false;
                        }
                    }).apply(CommonUtils.getRequestOptions().dontAnimate().diskCacheStrategy(DiskCacheStrategy.RESOURCE)).into(imageView);
        }
    }

    /**
     * Hiding uses GONE, so the divider takes no space; showing first applies DEFAULT_VIEW_LINE's
     * colour and thickness.
     */
    public final void setDividerVisible(boolean visible) {
        if (divider != null) {
            if (!visible) {
                divider.setVisibility(View.GONE);
            } else {
                DividerStyle defaultStyle = DividerStyle.DEFAULT_VIEW_LINE;
                divider.setBackgroundColor(defaultStyle.color);
                // The style's size is truncated to whole pixels by the int cast.
                divider.getLayoutParams().height = (int) defaultStyle.size;
                divider.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Callbacks for the header's owner; loadImage calls onImageLoaded with the style and elapsed
     * milliseconds once per request, whether it succeeds or fails.
     */
    public interface HeaderListener {
        void onItemSelected(ContentBlock item);

        void onImageLoaded(HeaderStyle headerType, long loadTime);
    }

    /**
     * Mutable holder read once by the ShopHeaderView constructor. container, inflater and context
     * default to null and must be set by the caller, and titleView becomes the header's divider.
     */
    public static final class HeaderBuilder {
        public ViewGroup container = null;
        public View titleView = null;
        public LayoutInflater inflater = null;
        public Context context = null;
        public HeaderStyle headerType = HeaderStyle.HEADER_1;
        public int position = 0;
        public HeaderListener listener = null;
        public ContentBlock item = null;
    }
}
