/*
 * Lists the VAT lines of a purchase order, one row per tax amount, showing the rate as a whole
 * percentage and the formatted amount. updateItems replaces the contents in place and redraws the
 * whole list.
 */
package app.shop.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.common.CommonUtils;
import app.font.TypefaceRegistry;
import app.purchase.model.PurchaseOrder;
import app.shop.util.ShopUtils;

import com.obdenor.shop.R;

import java.util.ArrayList;
import java.util.List;

public class VatAdapter extends RecyclerView.Adapter {

    public Context context;
    public ArrayList<PurchaseOrder.TaxAmount> vatRates;

    /**
     * The given list is kept as it is, not copied, and updateItems later clears and refills that
     * same list, so it must be non-null by then.
     */
    public VatAdapter(Context context, ArrayList<PurchaseOrder.TaxAmount> list) {
        this.context = context;
        this.vatRates = list;
    }

    public void updateItems(List<PurchaseOrder.TaxAmount> items){
        vatRates.clear();
        vatRates.addAll(items);
        // notifyDataSetChanged rebinds every row, since rows are not matched between the old and
        // new contents.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return vatRates == null ? 0 : vatRates.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        PurchaseOrder.TaxAmount vat = vatRates.get(position);
        VatViewHolder vh = (VatViewHolder) holder;

        // The rate is a fraction multiplied by 100 and truncated by the int cast, so 0.25 gives 25
        // and 0.075 gives 7; the localised VAT text follows it.
        vh.title.setText(String.format(ShopUtils.getDefaultLocale(), "%d%% %s", (int) (vat.getTaxRate() * 100.0), ShopUtils.getText(R.string.vat)));
        vh.value.setText(ShopUtils.formatPrice(vat.getTaxAmount()));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VatViewHolder(CommonUtils.inflate(parent, R.layout.item_vat_value, parent, false));
    }

    public class VatViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public TextView value;

        public VatViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.vat_title);
            value = view.findViewById(R.id.vat_value);

            title.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.REGULAR, context));
            value.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.SEMI_BOLD, context));
        }
    }
}
