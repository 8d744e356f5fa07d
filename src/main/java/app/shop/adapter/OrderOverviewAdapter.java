/*
 * Lists the products of a placed order in the order overview layout, each with an image, name,
 * quantity, optional variant name and price. Binding loads the small image through Glide and fills
 * the texts, and recycling clears that load. Each row gets a click listener built from its holder,
 * and each holder keeps a reference to this adapter, whose presenter comes from the constructor.
 */
package app.shop.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.common.CommonUtils;
import app.callbacks.AddressMarker;
import app.order.model.Order;
import app.shop.util.ShopUtils;
import app.glide.ScaleTypeImageViewTarget;
import app.font.TypefaceRegistry;

import com.obdenor.shop.R;

import java.util.ArrayList;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class OrderOverviewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context context;
    public ArrayList<Order.OrderProduct> orders;
    public AddressMarker presenter;

    public OrderOverviewAdapter(Context context, ArrayList<Order.OrderProduct> orders, AddressMarker
            presenter) {
        this.context = context;
        this.orders = orders;
        this.presenter = presenter;
    }

    @Override
    public int getItemCount() {
        // A null list is shown as empty.
        return orders == null ? 0 : orders.size();
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        // onCreateViewHolder makes only OrderOverviewViewHolder, so this cast holds.
        OrderOverviewViewHolder hldr = (OrderOverviewViewHolder) holder;
        super.onViewRecycled(hldr);
        // Cancels the row's pending image load before the view is reused.
        Glide.with(hldr.image.getContext()).clear(hldr.image);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = CommonUtils.inflate(parent, R.layout.item_order_overview, parent, false);
        return new OrderOverviewViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        OrderOverviewViewHolder hldr = (OrderOverviewViewHolder) holder;
        Order.OrderProduct order = orders.get(position);

        // The small image is always used. Loading uses no animation and a resource-only disk
        // cache, and shows the broken-image drawable on error.
        RequestBuilder requestBuilder = ((RequestBuilder) Glide.with(hldr.image.getContext())
                .load(order.getImgUrlSmall())
                .error(R.drawable.icon_broken_img))
                .apply(((RequestOptions) ((RequestOptions) CommonUtils.getRequestOptions()).dontAnimate())
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE));
        requestBuilder.into(ScaleTypeImageViewTarget.forView
                        (hldr.image, ImageView.ScaleType.FIT_CENTER));

        hldr.name.setText(order.getName());
        // The text is the order_qty string, a space and the count, formatted with the shop's
        // default locale.
        hldr.quantity.setText(String.format(ShopUtils.getDefaultLocale(), "%s %d",
                ShopUtils.getText(R.string.order_qty), order.getQuantity()));
        // The variant line appears only for a non-null variant whose name is not blank. trim is
        // called on getName, so the name must not be null.
        if (order.getVariant() != null && !order.getVariant().getName().trim().isEmpty()) {
            hldr.variant.setText(order.getVariant().getName());
            hldr.variant.setVisibility(View.VISIBLE);
        } else {
            hldr.variant.setVisibility(View.GONE);
        }
        // The price is always shown here. There is no gift or original-price case.
        hldr.price.setText(ShopUtils.formatPrice(order.getPriceRespectVat()));
    }

    public class OrderOverviewViewHolder extends RecyclerView.ViewHolder {
        /**
         * Exposes the outer adapter to code that holds only this holder.
         */
        public OrderOverviewAdapter adapter = OrderOverviewAdapter.this;

        public ImageView image;
        public TextView name;
        public TextView quantity;
        public TextView variant;
        public TextView price;

        public OrderOverviewViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            name = itemView.findViewById(R.id.product_name);
            quantity = itemView.findViewById(R.id.quantity_title);
            variant = itemView.findViewById(R.id.variant_title);
            price = itemView.findViewById(R.id.price);

            name.setTypeface(TypefaceRegistry.getInstance()
                    .getTypeface(TypefaceRegistry.FontWeight.REGULAR, context));
            quantity.setTypeface(TypefaceRegistry.getInstance()
                    .getTypeface(TypefaceRegistry.FontWeight.REGULAR, context));
            variant.setTypeface(TypefaceRegistry.getInstance()
                    .getTypeface(TypefaceRegistry.FontWeight.REGULAR, context));
            price.setTypeface(TypefaceRegistry.getInstance()
                    .getTypeface(TypefaceRegistry.FontWeight.SEMI_BOLD, context));

            // The listener is attached once, when the holder is created, and serves every product
            // later bound to this row.
            itemView.setOnClickListener(new AvailableItemClickListener(this));
        }
    }
}
