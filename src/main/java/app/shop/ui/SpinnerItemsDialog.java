/*
 * Bottom sheet that shows a titled list of variant options with an optional reset label.
 * newInstance packs the options, title and reset flag into arguments; onCreate reads them from
 * saved state first, or else from the arguments. onCreateView binds them to the title, the reset
 * view and a SpinnerAdapter that receives this dialog as its BrandMarker. onSaveInstanceState
 * writes them back, so a recreated dialog restores the same content.
 */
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
import app.font.TypefaceRegistry;
import app.model.VariantOption;
import app.shop.adapter.SpinnerAdapter;
import app.shop.util.ShopUtils;
import androidx.recyclerview.widget.DefaultItemAnimator;
import app.common.CommonUtils;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class SpinnerItemsDialog extends BottomSheetDialogFragment implements BrandMarker {

    /**
     * Copied from the isResetVisible flag; decides whether the reset label is shown.
     */
    public boolean resetVisible;
    public ArrayList<VariantOption> items;
    public String titleText;
    public TextView titleView;
    public TextView resetView;
    public RecyclerView recyclerView;
    public SpinnerAdapter adapter;
    public ImageLoader listener;

    /**
     * Use this instead of the constructor: onCreate throws when there are neither arguments nor
     * saved state.
     */
    public static SpinnerItemsDialog newInstance(final ArrayList<VariantOption> items,
                                                 final String title, final boolean isResetVisible) {
        final SpinnerItemsDialog dialog = new SpinnerItemsDialog();
        Bundle args = new Bundle();
        // Options go under itemsList here but under items in saved state; onCreate reads each key
        // from its own source, so the two names must not be swapped.
        args.putParcelableArrayList("itemsList", items);
        args.putString("title", title);
        args.putBoolean("isResetVisible", isResetVisible);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            items = savedInstanceState.getParcelableArrayList("items");
            titleText = savedInstanceState.getString("title");
            resetVisible = savedInstanceState.getBoolean("isResetVisible");
        } else if (getArguments() != null) {
            items = getArguments().getParcelableArrayList("itemsList");
            titleText = getArguments().getString("title");
            resetVisible = getArguments().getBoolean("isResetVisible");
        } else {
            // Without either source there are no options, title or flag to show.
            throw new IllegalArgumentException("getArguments() == null");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                   Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dialog_spinner_items, container, false);
        titleView = view.findViewById(zendesk.chat.R.id.title);
        resetView = view.findViewById(R.id.reset_title);
        recyclerView = view.findViewById(R.id.spinner_recycler_view);
        Context context = inflater.getContext();
        titleView.setText(titleText);
        resetView.setText(ShopUtils.getText(R.string.filters_reset));
        // GONE rather than INVISIBLE, so a hidden reset label takes up no space.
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
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        CommonUtils.setLinearLayoutManager(RecyclerView.VERTICAL, false, recyclerView);
        // Reset taps are handled by DismissClickListener, built with this dialog.
        resetView.setOnClickListener(new DismissClickListener(this));
        return view;
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        // Written under the saved-state keys that onCreate reads back.
        super.onSaveInstanceState(outState);
        outState.putParcelableArrayList("items", items);
        outState.putString("title",titleText);
        outState.putBoolean("isResetVisible", resetVisible);
    }
}
