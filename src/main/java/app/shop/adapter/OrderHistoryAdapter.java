/*
 * Shows an order history list that mixes date header rows and order rows from a single list of
 * OrderSummary. getItemViewType checks each element's class: DateHeader gives type 0 and any other
 * OrderSummary gives type 1. onCreateViewHolder inflates the matching layout, and onBindViewHolder
 * casts the holder and the element by the same type. The holders are inner classes, so they read
 * the adapter's context when setting fonts, and each order row gets a click listener built from
 * its holder.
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
import app.callbacks.CategoryMarker;
import app.shop.model.DateHeader;
import app.order.model.OrderSummary;
import app.shop.util.ShopUtils2;
import app.shop.util.ShopUtils;
import app.font.TypefaceRegistry;

import com.obdenor.shop.R;

import java.util.ArrayList;

public class OrderHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context context;
    public ArrayList<OrderSummary> orders;
    public CategoryMarker presenter;

    public OrderHistoryAdapter(Context context, ArrayList<OrderSummary> orders,
                               CategoryMarker presenter) {
        this.context = context;
        this.orders = orders;
        this.presenter = presenter;
    }

    @Override
    public int getItemCount() {
        // A null list is shown as empty instead of failing.
        return orders == null ? 0 : orders.size();
    }

    @Override
    public int getItemViewType(int position) {
        // DateHeader is tested first, so an element that is both types is treated as a header.
        if (orders.get(position) instanceof DateHeader) {
            return 0;
        } else if (orders.get(position) instanceof OrderSummary) {
            return 1;
        }
        // -1 comes back only for a null element, because every non-null element of the list is an
        // OrderSummary.
        return -1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v;
        switch (viewType) {
            // Type -1, or any type not listed here, yields no holder.
            case -1:
            default:
                return null;
            case 0:
                v = CommonUtils.inflate(parent, R.layout.item_order_history_date, parent, false);
                return new DateHeaderViewHolder(v);
            case 1:
                v = CommonUtils.inflate(parent, R.layout.item_order_history, parent,
                        false);
                return new OrderViewHolder(v);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The switch calls getItemViewType again, so for types 0 and 1 the cast matches the holder
        // created for that position.
        switch (getItemViewType(position)) {
            case 0:
                DateHeaderViewHolder dateVH = (DateHeaderViewHolder) holder;
                DateHeader header = (DateHeader) orders.get(position);
                dateVH.dateTitle.setText(header.getHeaderDate());
                break;

            case 1:
                OrderViewHolder orderVH = (OrderViewHolder) holder;
                // The total goes through ShopUtils.formatPrice. The number line reads "label:
                // number", using the order_number text as the label.
                orderVH.total.setText(ShopUtils.formatPrice(orders.get(position).getTotal()));
                orderVH.orderNumber.setText(String
                        .format("%s: %s", ShopUtils.getText(R.string.order_number),
                                orders.get(position).getOrderNumber()));
                break;
        }
    }

    public class DateHeaderViewHolder extends RecyclerView.ViewHolder {

        public TextView dateTitle;

        public DateHeaderViewHolder(View itemView) {
            super(itemView);
            dateTitle = itemView.findViewById(R.id.date_title);
            dateTitle.setTypeface(TypefaceRegistry.getInstance().
                    getTypeface(TypefaceRegistry.FontWeight.SEMI_BOLD, context));
        }
    }

    public class OrderViewHolder extends RecyclerView.ViewHolder {
        /**
         * Exposes the outer adapter to code that holds only this holder.
         */
        public OrderHistoryAdapter adapter = OrderHistoryAdapter.this;

        public TextView total;
        public TextView orderNumber;
        public ImageView nextIcon;

        public OrderViewHolder(View itemView) {
            super(itemView);
            total = itemView.findViewById(R.id.total_price);
            orderNumber = itemView.findViewById(R.id.order_number_title);
            nextIcon = itemView.findViewById(R.id.next_icon);
            nextIcon.setImageResource(ShopUtils2.getTriangularRightIcon());
            total.setTypeface(TypefaceRegistry.getInstance()
                    .getTypeface(TypefaceRegistry.FontWeight.SEMI_BOLD, context));
            orderNumber.setTypeface(TypefaceRegistry.getInstance()
                    .getTypeface(TypefaceRegistry.FontWeight.REGULAR, context));

            // The listener is attached once, when the holder is created, not at bind time, so it
            // serves every order later bound to this row.
            itemView.setOnClickListener(new ItemRemoveClickListener(this));
        }
    }
}
