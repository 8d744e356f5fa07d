/*
 * Lists a product's specifications as name and value pairs using a single row layout, with names
 * in the regular weight and values in semi-bold.
 */
package app.shop.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.catalog.model2.Product2;
import app.font.TypefaceRegistry;

import com.obdenor.shop.R;

import java.util.ArrayList;
import app.common.CommonUtils;

public class SpecificationAdapter extends RecyclerView.Adapter {

    public Context context;
    /**
     * A null list is allowed and shows no rows.
     */
    public ArrayList<Product2.ProductSpecification> items;

    public SpecificationAdapter(Context context, ArrayList<Product2.ProductSpecification> items) {
        super();
        this.context = context;
        this.items = items;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SpecificationHolder(CommonUtils.inflate(parent, R.layout.item_specification, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Only text is set, so a recycled row needs no reset.
        Product2.ProductSpecification item = items.get(position);
        ((SpecificationHolder)holder).name.setText(item.getName());
        ((SpecificationHolder)holder).value.setText(item.getValue());
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Typefaces are applied once when the holder is created, so bind only has to set the text.
     */
    public class SpecificationHolder extends RecyclerView.ViewHolder {
        public TextView name;
        public TextView value;
        public SpecificationHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name_title);
            value = itemView.findViewById(R.id.value_title);

            name.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.REGULAR, context));
            value.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.SEMI_BOLD, context));
        }

    }
}
