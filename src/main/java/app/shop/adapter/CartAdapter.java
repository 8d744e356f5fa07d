/*
 * Shows the shopping cart in a RecyclerView with two row kinds, gifts and regular items, chosen
 * per product by isGift(). onCreateViewHolder picks the layout, and onBindViewHolder fills the
 * parts both kinds share: image, name and brand. For item rows it then adds an option selector,
 * quantity, price, plus and minus tint, and a backorder notice. Option edits from the nested
 * ProductOptionAdapter reach the listener, which must be the ShoppingCartFragment; it updates the
 * cart database and resyncs. Row clicks go to listener classes that reach this adapter through the
 * holder's adapter field.
 */
package app.shop.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import app.shop.productoption.ProductOptionAdapter;
import app.callbacks.ReviewMarker;
import app.filter.listeners.FilterListener;
import app.model.Product;
import app.catalog.model2.Product2;
import app.catalog.model2.Product2.ProductVariant;
import app.config.model.AppConfig;
import app.shop.ui.ShoppingCartFragment;
import app.shop.util.AppSettings;
import app.shop.util.ShopUtils;
import app.shop.util.ShopUtils2;
import app.font.TypefaceRegistry;
import app.glide.ScaleTypeImageViewTarget;
import app.ui.recycler.DividerStyle;
import app.ui.recycler.ItemOffsetDecoration;

import com.obdenor.shop.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

public class CartAdapter extends RecyclerView.Adapter {

    /**
     * View type for regular rows; onCreateViewHolder inflates the gift layout for any type other
     * than this one.
     */
    public static final int TYPE_ITEM = 0;
    public static final int TYPE_GIFT = 1;

    /**
     * Used by the holders for typefaces, the options layout manager and item decorations, and by
     * applyTextTint for colors.
     */
    public Context context;
    /**
     * May be null, in which case getItemCount reports no rows and no bind takes place.
     */
    public ArrayList<Product> items;
    /**
     * Cast to ShoppingCartFragment inside the option callbacks, so any other implementation fails
     * there with a ClassCastException.
     */
    public ReviewMarker listener;
    /**
     * Handed to every ProductOptionAdapter built during binding.
     */
    public FragmentManager fragment;

    public CartAdapter(Context context, FragmentManager fragment, ArrayList<Product> items, ReviewMarker listener) {
        this.context = context;
        this.fragment = fragment;
        this.items = items;
        this.listener = listener;
    }

    /**
     * Changes only the text color: the configured icon color when active, else iconTintNotActive.
     * The enabled state has to be set separately, as the minus button does.
     */
    public final void applyTextTint(TextView textView, boolean active) {
        textView.setTextColor(active ? AppSettings.getRegularIconsColorInt2(context) : ContextCompat.getColor(context, R.color.iconTintNotActive));
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only called while getItemCount is above zero, so items is non-null here.
        return !items.get(position).isGift() ? TYPE_ITEM : TYPE_GIFT;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final Product item = items.get(position);

        // Both row kinds extend CartViewHolder, so this shared part casts safely for either type.
        if (holder.getItemViewType() == TYPE_GIFT || holder.getItemViewType() == TYPE_ITEM) {
            CartViewHolder cartHolder = (CartViewHolder) holder;


            // The selected variant's image wins; a null or whitespace-only URL falls back to the
            // small product image.
            String imgUrl = item.getSelectedVariantImgUrl();
            if (imgUrl == null || imgUrl.trim().isEmpty()) {
                imgUrl = item.getImgUrlSmall();
            }

            final RequestBuilder<Drawable> builder = Glide.with(cartHolder.image.getContext())
                    .load(imgUrl)
                    .error(R.drawable.icon_broken_img);


            // Animations are off so recycled rows don't flash, and only the decoded resource is
            // disk-cached.
            final BaseRequestOptions<?> options = new RequestOptions()
                    .dontAnimate().diskCacheStrategy(DiskCacheStrategy.RESOURCE);

            // Resizing mode comes from the cart page settings (by ordinal)
            switch (ShopUtils.getStartupData().getSettings().getCartPage().getImageResizing().ordinal()) {
                // Ordinal 0 fits the image inside the view and ordinal 1 crops it to fill; any
                // other ordinal leaves the options without a transform.
                case 0:
                    options.fitCenter();
                    break;

                case 1:
                    options.centerCrop();
                    break;
            }


            final RequestBuilder<Drawable> constructedQuery = builder
                    .apply(options);

            // The target's own scale type is FIT_CENTER whichever resizing mode is set above.
            constructedQuery.into(ScaleTypeImageViewTarget.forView(cartHolder.image, ImageView.ScaleType.FIT_CENTER));

            cartHolder.productName.setText(item.getName());
            // Brand is hidden when missing or blank, and always under the CARTPAGE_7 layout; it is
            // made visible again otherwise because holders are reused.
            if (item.getBrand() == null || item.getBrand().trim().isEmpty() || AppSettings.getCartPageLayout() == AppConfig.CartPage.CartPageLayout.CARTPAGE_7) {
                cartHolder.brand.setVisibility(View.GONE);
            } else {
                cartHolder.brand.setText(item.getBrand());
                cartHolder.brand.setVisibility(View.VISIBLE);
            }
        }
        // Only regular items get options, quantity and price; gift rows stop after the shared
        // part.
        if (holder.getItemViewType() == TYPE_ITEM) {
            final CartItemHolder itemHolder = (CartItemHolder) holder;

            // A fresh option adapter is built on every bind, and only when the product has both
            // options and variants. It is stored on the holder so the plus-button check below can
            // read its current selection.
            if (item.getOptions() != null && !item.getOptions().isEmpty() && item.getVariants() != null && !item.getVariants().isEmpty()) {
                ProductOptionAdapter adapter = new ProductOptionAdapter(item.getOptions(), item.getVariants(), item.getSelectedOptionsIds(),
                        2,
                        new FilterListener() {
                            @Override
                            public void onVariantChanged(Product2.ProductVariant productVariant, boolean useVariantLogo) {

                            }

                            @Override
                            public void onSearchRequested(String search, String priceRange, ArrayList<String> categories, ArrayList<String> brands, ArrayList<String> sections, boolean clearSelectedVariation) {
                                // Writes the new selection for this product id to the cart
                                // database, then resyncs the fragment's loaded products and gifts
                                // with the server, which redraws the list.
                                ReviewMarker cartListener = listener;
                                long id = item.getId();
                                item.getQuantity();
                                // The listener is the cart screen: apply the new option selection and redraw it
                                ShoppingCartFragment cartFragment = (ShoppingCartFragment) cartListener;
                                cartFragment.cartDatabase.updateCartVariant(id, search, priceRange, categories, brands, sections, 1, true);
                                cartFragment.syncCartWithServer(cartFragment.loadedProducts, cartFragment.gifts);
                            }

                            @Override
                            public void onFiltersCleared(String search, String priceRange, ArrayList<String> categories, ArrayList<String> brands, ArrayList<String> sections) {
                                ReviewMarker cartListener = listener;
                                long id = item.getId();
                                item.getQuantity();
                                ShoppingCartFragment cartFragment = (ShoppingCartFragment) cartListener;
                                cartFragment.cartDatabase.updateCartVariant(id, search, priceRange, categories, brands, sections, 1, false);
                                cartFragment.syncCartWithServer(cartFragment.loadedProducts, cartFragment.gifts);
                            }
                        });
                adapter.fragment = fragment;
                itemHolder.optionsAdapter = adapter;
                itemHolder.optionsList.setAdapter(adapter);

                // A product whose options resolve to a single value hides the selector unless the
                // settings ask for a dropdown even then.
                if (ShopUtils2.isSingleValueOnly(item.getOptions(), item.getVariants()) && !AppSettings.isShowDropdownForSingleVariant2()) {
                    itemHolder.optionsList.setVisibility(View.GONE);
                } else {
                    itemHolder.optionsList.setVisibility(View.VISIBLE);
                }
            } else {
                // Visibility is reset explicitly because a recycled holder may still show a
                // previous product's options.
                itemHolder.optionsList.setVisibility(View.GONE);
            }


            itemHolder.quantityValue.setText(String.valueOf(item.getQuantity()));

            // The original price appears only when it is non-zero; for example 0.0 hides it, and
            // the current price is shown in both cases.
            if (item.getOriginalPriceRespectVat() != 0.0d) {
                itemHolder.originalPrice.setText(ShopUtils.formatPrice(item.getOriginalPriceRespectVat()));
                itemHolder.originalPrice.setVisibility(View.VISIBLE);
                itemHolder.price.setText(ShopUtils.formatPrice(item.getPriceRespectVat()));
            } else {
                itemHolder.originalPrice.setVisibility(View.GONE);
                itemHolder.price.setText(ShopUtils.formatPrice(item.getPriceRespectVat()));
            }

            // Minus is active only above one unit, so a quantity of 1 is disabled and can never go
            // lower from this row.
            boolean active = item.getQuantity() > 1;

            applyTextTint(itemHolder.minusButton, active);
            itemHolder.minusButton.setEnabled(active);

            // With options, plus is active only if the adapter has option groups and the first
            // variant for the selected ids has more stock than the quantity or allows backorder.
            // For example, stock 3 and quantity 3 is inactive unless backordered. Products without
            // options are always active, and plus is only tinted, never disabled.
            if (item.getOptions() != null && !item.getOptions().isEmpty() && item.getVariants() != null && !item.getVariants().isEmpty()) {
                active = false;
                if (itemHolder.optionsAdapter.hasOptionGroups()) {
                    ArrayList<ProductVariant> variants = itemHolder.optionsAdapter.getProductsForIds(itemHolder.optionsAdapter.selectedIds);
                    if (variants != null) {
                        active = variants.get(0).getInStock() > item.getQuantity() || variants.get(0).isBackorder();
                    }
                }
            } else {
                active = true;
            }
            applyTextTint(itemHolder.plusButton, active);
            // Uses the bind position to read the same product again from items.
            showBackorderNotice(itemHolder.note, position);

        }
    }

    @Override
    public long getItemId(int position) {
        // Ids follow the position, not the product, so they change when rows move.
        return position;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_ITEM) {
            return new CartItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shopping_cart, parent, false));
        } else {
            return new GiftHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shopping_cart_gift, parent, false));
        }
    }


    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        // Cancels a pending or finished image load so a reused row does not receive the old
        // product's picture.
        if (holder.getItemViewType() == TYPE_ITEM || holder.getItemViewType() == TYPE_GIFT) {
            CartViewHolder cartHolder = (CartViewHolder) holder;

            Glide.with(cartHolder.image.getContext())
                    .clear(cartHolder.image);
        }
    }

    /**
     * Base holder for both row kinds; the adapter field lets click listeners reach items and the
     * listener from a holder.
     */
    public abstract class CartViewHolder extends RecyclerView.ViewHolder {
        public CartAdapter adapter = CartAdapter.this;
        public ImageView deleteIcon;
        public ImageView image;
        public TextView productName;
        public TextView brand;
        public ConstraintLayout imageContainer;

        /**
         * Finds the shared views, then applies the cart page's image ratio to the image inside its
         * ConstraintLayout and attaches the delete click handler.
         */
        public CartViewHolder(@NonNull View itemView) {
            super(itemView);
            deleteIcon = itemView.findViewById(R.id.delete_icon);
            image = itemView.findViewById(R.id.image);
            productName = itemView.findViewById(R.id.product_name);
            brand = itemView.findViewById(R.id.brand);
            imageContainer = itemView.findViewById(R.id.image_container);


            deleteIcon.setImageResource(ShopUtils2.getCancelIcon());
            ConstraintSet constraintSet = new ConstraintSet();
            constraintSet.clone(imageContainer);
            constraintSet.setDimensionRatio(R.id.image,
                    ShopUtils.getStartupData().getSettings().getCartPage().getImageRatioFormatted());
            constraintSet.applyTo(imageContainer);

            productName.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.REGULAR, context));
            brand.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.REGULAR, context));

            deleteIcon.setOnClickListener(new DeleteItemClickListener(this));

        }

    }


    public class CartItemHolder extends CartViewHolder {
        public RecyclerView optionsList;
        public TextView quantityTitle, quantityValue, originalPrice, price, note, minusButton, plusButton;
        public ProductOptionAdapter optionsAdapter;

        /**
         * Finds the item-only views, sets fonts and the options list, and wires the row, minus and
         * plus clicks to listener objects that receive this holder.
         */
        public CartItemHolder(@NonNull View itemView) {
            super(itemView);
            optionsList = itemView.findViewById(R.id.product_options_recyclerview);
            quantityTitle = itemView.findViewById(R.id.quantity_title);
            minusButton = itemView.findViewById(R.id.minus_icon);
            quantityValue = itemView.findViewById(R.id.quantity_value);
            plusButton = itemView.findViewById(R.id.plus_icon);
            originalPrice = itemView.findViewById(R.id.original_price);
            price = itemView.findViewById(R.id.price);
            note = itemView.findViewById(R.id.note);

            quantityTitle.setText(ShopUtils.getText(R.string.quantity));


            productName.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.REGULAR, context));
            brand.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.REGULAR, context));
            quantityTitle.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.REGULAR, context));
            quantityValue.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.REGULAR, context));
            originalPrice.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.REGULAR, context));
            price.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.SEMI_BOLD, context));
            note.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.REGULAR, context), Typeface.ITALIC);

            // No item animator and no nested scrolling, so the inner options list changes without
            // animation and leaves scrolling to the outer cart list.
            optionsList.setItemAnimator(null);
            optionsList.setLayoutManager(new LinearLayoutManager(context));
            optionsList.setNestedScrollingEnabled(false);

            DividerStyle dividerStyle = DividerStyle.DIVIDER_3;
            optionsList.addItemDecoration(
                    new ItemOffsetDecoration(context, dividerStyle.color, dividerStyle.size, dividerStyle.size));

            // A click anywhere on the row goes to RemoveItemClickListener.
            itemView.setOnClickListener(new RemoveItemClickListener(this));
            minusButton.setOnClickListener(new QuantityDecrementListener(this));
            plusButton.setOnClickListener(new QuantityIncrementClickListener(this));
        }
    }


    /**
     * Gift rows add only a semi-bold label to the shared views and have no quantity or price
     * controls.
     */
    public class GiftHolder extends CartViewHolder {
        public TextView giftLabel;

        public GiftHolder(@NonNull View itemView) {
            super(itemView);
            giftLabel = itemView.findViewById(R.id.gift);
            giftLabel.setText(ShopUtils.getText(R.string.gift));
            giftLabel.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.SEMI_BOLD, context));
        }


    }


    /**
     * Hides the notice first so a recycled row never keeps an old message, then shows it only for
     * stock layouts 3, 4 and 5 on products with variants.
     */
    public final void showBackorderNotice(TextView notice, int position) {
        Product product = items.get(position);
        notice.setVisibility(View.GONE);
        if (
                AppSettings.getCartPageStockLayout() != AppConfig.CartPage.CartStockLayout.CART_STOCK_3
                        && AppSettings.getCartPageStockLayout() != AppConfig.CartPage.CartStockLayout.CART_STOCK_4
                        && AppSettings.getCartPageStockLayout() != AppConfig.CartPage.CartStockLayout.CART_STOCK_5) {
            return;
        }

        if (product.getVariants() == null || product.getVariants().isEmpty()) {
            return;
        }

        for (ProductVariant productVariant : product.getVariants()) {
            // Matches the selected variant id case-insensitively and stops at the first match.
            if (productVariant.getId().equalsIgnoreCase(product.getSelectedVariantId())) {
                // Out of stock with backorder allowed shows the full backorder message.
                if (productVariant.getInStock() < 1 && productVariant.isBackorder()) {
                    notice.setVisibility(View.VISIBLE);
                    notice.setText(ShopUtils.getText(R.string.cart_we_will_order_one));
                } else {
                    // Partial backorder note is only shown for the CART_STOCK_5 layout
                    if (productVariant.getInStock() < product.getQuantity() && productVariant.isBackorder() && AppSettings.getCartPageStockLayout() == AppConfig.CartPage.CartStockLayout.CART_STOCK_5) {
                        notice.setVisibility(View.VISIBLE);
                        notice.setText(String.format("%s " + ShopUtils.getText(R.string.cart_stock_value), ShopUtils.getText(R.string.cart_we_will_order_one), productVariant.getInStock()));
                    }
                }
                break;
            }
        }
    }
}
