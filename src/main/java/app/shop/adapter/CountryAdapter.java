/*
 * Lists countries in a RecyclerView, each row showing a flag loaded from the app's assets and the
 * country name. Rows come from filteredItems, which the constructor copies from items;
 * getItemCount and onBindViewHolder read only that copy. If a flag asset cannot be opened, the
 * error is reported to Crashlytics and a generic flag is shown. Row clicks are handled by
 * FilterSearchClickListener.
 */
package app.shop.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.config.model.Country;
import app.callbacks.PriceMarker;
import app.font.TypefaceRegistry;

import com.obdenor.shop.R;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import app.common.CommonUtils;

public class CountryAdapter extends RecyclerView.Adapter {

    public Context context;
    public PriceMarker listener;
    public ArrayList<Country> items;
    /**
     * This is the list the rows are drawn from; items keeps the full set it was copied from.
     */
    public ArrayList<Country> filteredItems;

    public CountryAdapter(Context context, ArrayList<Country> items, PriceMarker listener) {
        super();
        this.context = context;
        this.items = items;
        this.listener = listener;
        // A separate ArrayList, so reordering or removing entries here leaves items unchanged. A
        // null items list makes this copy throw.
        this.filteredItems = new ArrayList<>(items);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CountryHolder(CommonUtils.inflate(parent, R.layout.item_country, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        Country country = filteredItems.get(position);
        // The asset path is built from the upper-cased country code, for example "fr" becomes
        // "flags/FR.png". Try-with-resources closes the stream whether decoding succeeds or not.
        try (InputStream stream = context.getResources().getAssets().open("flags/" + country.getCode().toUpperCase() + ".png")) {
            Drawable drawable = Drawable.createFromResourceStream(context.getResources(), new TypedValue(), stream, null);
            ((CountryHolder) holder).flag.setImageDrawable(drawable);
        } catch (IOException e) {
            // Any IOException, including a missing flag file, is logged and then falls back to the
            // unknown_flag drawable, so the row never keeps a flag from a recycled binding.
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
            ((CountryHolder) holder).flag.setImageResource(R.drawable.unknown_flag);
        }
        ((CountryHolder) holder).name.setText(country.getName());
    }

    @Override
    public int getItemCount() {
        // A null filtered list counts as zero rows.
        return filteredItems == null ? 0 : filteredItems.size();
    }

    public class CountryHolder extends RecyclerView.ViewHolder {
        /**
         * Gives the click listener access to this adapter instance.
         */
        public CountryAdapter adapter = CountryAdapter.this;

        public ImageView flag;
        public TextView name;
        public TextView dialCode;

        public CountryHolder(View itemView) {
            super(itemView);
            flag = itemView.findViewById(R.id.flag);
            name = itemView.findViewById(R.id.name);
            dialCode = itemView.findViewById(R.id.dial_code);
            // Typefaces are set once per holder, not on each bind.
            name.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.REGULAR, context));
            dialCode.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.REGULAR, context));

            itemView.setOnClickListener(new FilterSearchClickListener(this));
        }

    }
}
