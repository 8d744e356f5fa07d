package app.shop.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obdenor.shop.R;

import java.util.ArrayList;

import app.callbacks.BrandMarker;
import app.callbacks.ImageLoader;
import app.common.CommonUtils;
import app.font.TypefaceRegistry;
import app.model.VariantOption;
import app.shop.adapter.SpinnerAdapter;
import app.shop.util.ShopUtils;

/**
 * Bottom list of variant options with an optional reset action. The rows are handled by
 * SpinnerAdapter, which gets this dialog as its third argument.
 */
public class SpinnerItemsDialog extends b.f.a.f.h.e_2 implements BrandMarker {

    public boolean resetVisible;
    public ArrayList<VariantOption> items;
    public String titleText;
    public TextView titleView;
    public TextView resetView;
    public RecyclerView recyclerView;
    public SpinnerAdapter adapter;
    public ImageLoader listener;

    public static SpinnerItemsDialog newInstance(final ArrayList<VariantOption> items,
                                                 final String title, final boolean isResetVisible) {
        final SpinnerItemsDialog dialog = new SpinnerItemsDialog();
        Bundle args = new Bundle();
        args.putParcelableArrayList("itemsList", items);
        args.putString("title", title);
        args.putBoolean("isResetVisible", isResetVisible);
        dialog.G0(args);
        return dialog;
    }

    @Override
    public void Y(final Bundle savedInstanceState) {
        super.Y(savedInstanceState);
        // Arguments use the key "itemsList" but saved state uses "items". Each branch must read
        // its own key.
        if (savedInstanceState != null) {
            items = savedInstanceState.getParcelableArrayList("items");
            titleText = savedInstanceState.getString("title");
            resetVisible = savedInstanceState.getBoolean("isResetVisible");
        } else if (this.j_3 != null) {
            items = this.j_3.getParcelableArrayList("itemsList");
            titleText = this.j_3.getString("title");
            resetVisible = this.j_3.getBoolean("isResetVisible");
        } else {
            // newInstance always sets arguments, so reaching here means the dialog was created
            // without it.
            throw new IllegalArgumentException("getArguments() == null");
        }
    }

    @Override
    public View b0(LayoutInflater inflater, ViewGroup container,
                   Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dialog_spinner_items, container, false);
        titleView = view.findViewById(zendesk.chat.R.id.title);
        resetView = view.findViewById(R.id.reset_title);
        recyclerView = view.findViewById(R.id.spinner_recycler_view);
        Context context = inflater.getContext();
        titleView.setText(titleText);
        resetView.setText(ShopUtils.getText(R.string.filters_reset));
        // The reset action is shown only when the caller asked for it.
        if (resetVisible) {
            resetView.setVisibility(View.VISIBLE);
        } else {
            resetView.setVisibility(View.GONE);
        }
        titleView.setTypeface(TypefaceRegistry.getInstance()
                .getTypeface(TypefaceRegistry.FontWeight.MEDIUM, context));
        resetView.setTypeface(TypefaceRegistry.getInstance().getTypeface(
                TypefaceRegistry.FontWeight.MEDIUM, context));
        adapter = new SpinnerAdapter(context, items, this);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new d.v.c.p());
        CommonUtils.setLinearLayoutManager(RecyclerView.VERTICAL, false, recyclerView);
        resetView.setOnClickListener(new DismissClickListener(this));
        return view;
    }

    @Override
    public void p0(final Bundle outState) {
        // Written under the saved-state keys that Y reads back.
        super.p0(outState);
        outState.putParcelableArrayList("items", items);
        outState.putString("title",titleText);
        outState.putBoolean("isResetVisible", resetVisible);
    }
}
