/*
 * Lists country regions in a RecyclerView, one name per row. Rows come from displayedRegions, a
 * separate copy of the regions list made in the constructor. Changing displayedRegions changes
 * what is shown, while regions stays as passed in. Taps on a row go to a SearchResultClickListener
 * built with the row's holder.
 */
package app.shop.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.callbacks.ShippingMarker;
import app.common.CommonUtils;
import app.config.model.Country;
import app.font.TypefaceRegistry;

import com.obdenor.shop.R;

import java.util.ArrayList;

public class RegionListAdapter extends RecyclerView.Adapter {

    public Context context;
    public ArrayList<Country.Region> regions;
    public ArrayList<Country.Region> displayedRegions;
    public ShippingMarker presenter;


    public RegionListAdapter(Context context, ArrayList<Country.Region> regions, ShippingMarker presenter) {
        this.context = context;
        this.regions = regions;
        this.presenter = presenter;
        // Copying means regions must not be null here, and adding or removing entries in either
        // list afterwards does not change the other.
        displayedRegions = new ArrayList<>(regions);
    }

    @Override
    public int getItemCount() {
        // Counts displayedRegions, not regions, so the row count matches what onBindViewHolder
        // reads.
        return displayedRegions == null ? 0 : displayedRegions.size();
    }

    // Override methods
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RegionHolder viewHolder = (RegionHolder) holder;
        Country.Region region = displayedRegions.get(position);
        viewHolder.nameText.setText(region.getName());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RegionHolder(CommonUtils.inflate(parent, R.layout.item_region, parent, false));
    }

    // Inner classes
    public class RegionHolder extends RecyclerView.ViewHolder {
        public RegionListAdapter adapter = RegionListAdapter.this;
        public TextView nameText;

        public RegionHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.name);
            // The font comes from the adapter's context and is set once per holder, since recycled
            // rows keep it.
            nameText.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.REGULAR, context));
            itemView.setOnClickListener(new SearchResultClickListener(this));
        }
    }
}
