/*
 * Shows a searchable list of regions in a dialog with no title bar. The list comes from the
 * arguments under itemsList on first creation and from saved state under items afterwards, and it
 * is handed to a RegionListAdapter with this dialog as its ShippingMarker. Helper objects built
 * with this dialog are posted to the search field, watch its text and handle its editor action,
 * reading the public fields set here.
 */
package app.shop.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import app.callbacks.ColorListener;
import app.callbacks.ShippingMarker;
import app.config.model.Country;
import app.shop.adapter.RegionListAdapter;
import app.font.TypefaceRegistry;
import app.shop.util.ShopUtils;

import com.obdenor.shop.R;

import java.util.ArrayList;
import app.common.CommonUtils;

public class RegionPickerDialog extends DialogFragment implements ShippingMarker {
    public TextView titleView;
    public EditText searchField;
    public RecyclerView regionList;

    /**
     * Kept as a field so that onSaveInstanceState can store it, and passed to the adapter in
     * onCreateView.
     */
    public ArrayList<Country.Region> regions;
    public RegionListAdapter adapter;

    /**
     * Public and never assigned in this class, so whoever creates the dialog sets it.
     */
    public ColorListener listener;

    public static RegionPickerDialog newInstance(ArrayList<Country.Region> items) {
        RegionPickerDialog frag = new RegionPickerDialog();
        Bundle args = new Bundle();
        // Stored in the arguments so that the framework can rebuild the dialog with its list when
        // it recreates the fragment.
        args.putParcelableArrayList("itemsList", items);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog d = super.onCreateDialog(savedInstanceState);
        // A window feature has to be requested before the dialog's content is set, which is why it
        // is done right after creating the dialog.
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return d;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state and arguments use different keys, items and itemsList, and each branch reads
        // the key its writer used.
        if (savedInstanceState != null) {
            regions = savedInstanceState.getParcelableArrayList("items");
        } else {
            Bundle args = getArguments();
            if (args == null) throw new IllegalArgumentException("getArguments() == null");
            regions = args.getParcelableArrayList("itemsList");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view;

        view = inflater.inflate(R.layout.fragment_dialog_region_picker, container, false);

        titleView = view.findViewById(zendesk.chat.R.id.title);
        searchField = view.findViewById(R.id.search_edittext);
        regionList = view.findViewById(R.id.region_picker_recycler_view);

        final Context ctx = inflater.getContext();

        // Update Text
        titleView.setText(ShopUtils.getText(R.string.select_province));
        searchField.setHint(ShopUtils.getText(R.string.search_hint));

        titleView.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.SEMI_BOLD, ctx));
        searchField.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.REGULAR, ctx));

        // This dialog is passed to the adapter as the ShippingMarker it implements.
        adapter = new RegionListAdapter(ctx, regions, this);
        regionList.setAdapter(adapter);
        // Item animations are turned off, so list changes are drawn without transitions.
        regionList.setItemAnimator(null);

        int orientation = 1;
        boolean reversed = false;

        CommonUtils.setLinearLayoutManager(orientation, reversed, regionList);

        // post defers the runnable until after the current UI pass, when the search field is
        // attached.
        searchField.post(new ShowKeyboardRunnable(this));

        searchField.addTextChangedListener(new RegionSearchWatcher(this));

        searchField.setOnEditorActionListener(new EditorActionListener(this));


        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the list under items, the key that onCreate reads when saved state exists.
        outState.putParcelableArrayList("items", regions);
    }
}
