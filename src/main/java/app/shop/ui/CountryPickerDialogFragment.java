/*
 * Dialog that shows a searchable list of countries in a RecyclerView. On first creation the list
 * comes from the fragment arguments, and after recreation it comes from saved state. onCreateView
 * hands the list to a CountryAdapter, and onSaveInstanceState writes the same list back. The
 * search field gets a text watcher, an editor-action listener and a posted keyboard runnable, each
 * built with this fragment. The fragment also passes itself to the adapter as a third argument.
 */
package app.shop.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.callbacks.PriceMarker;
import app.callbacks.ProductCallback;
import app.config.model.Country;
import app.shop.adapter.CountryAdapter;
import app.shop.util.ShopUtils;
import app.font.TypefaceRegistry;
import app.font.TypefaceRegistry.FontWeight;

import com.obdenor.shop.R;

import java.util.ArrayList;
import androidx.fragment.app.DialogFragment;
import app.common.CommonUtils;

public class CountryPickerDialogFragment extends DialogFragment implements PriceMarker {

    public TextView titleView;
    public EditText searchEditText;
    public RecyclerView countryRecyclerView;

    public CountryAdapter adapter;
    /**
     * The countries being shown. This is null when the key read in onCreate is absent from the
     * chosen Bundle.
     */
    public ArrayList<Country> items;

    public ProductCallback listener;

    /**
     * countries is stored under "itemsList", while saved state uses "items" instead (see
     * onSaveInstanceState).
     */
    public static CountryPickerDialogFragment newInstance(ArrayList<Country> countries) {

        // The list goes into the arguments Bundle so it survives recreation by the framework.
        // onCreate reads it back only when there is no saved state.
        CountryPickerDialogFragment fragment = new CountryPickerDialogFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList("itemsList", countries);
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Disable title bar displayed by default
        dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Saved state takes precedence over arguments, so a recreated dialog shows the list from
        // onSaveInstanceState. A fragment built without newInstance and without saved state fails
        // here.
        if (savedInstanceState != null) {
            items = savedInstanceState.getParcelableArrayList("items");
        } else if (getArguments() != null) {
            items = getArguments().getParcelableArrayList("itemsList");
        } else {
            throw new IllegalArgumentException("getArguments() == null");
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                   @Nullable Bundle savedInstanceState) {

        // Inflated with attachToRoot false, because the DialogFragment places the returned view
        // itself.
        View root = inflater.inflate(R.layout.fragment_dialog_country_picker, container, false);

        // The title id comes from a different R class than the other views. The inflated layout
        // must contain a view with that id, or titleView is null and setText below throws.
        titleView = root.findViewById(zendesk.chat.R.id.title);
        searchEditText = root.findViewById(R.id.search_edittext);

        countryRecyclerView = root.findViewById(R.id.country_picker_recycler_view);

        Context context = inflater.getContext();

        titleView.setText(ShopUtils.getText(R.string.select_country));
        searchEditText.setHint(ShopUtils.getText(R.string.search_hint));

        titleView.setTypeface(TypefaceRegistry.getInstance().getTypeface(FontWeight.SEMI_BOLD, context));
        searchEditText.setTypeface(TypefaceRegistry.getInstance().getTypeface(FontWeight.REGULAR, context));

        // The adapter receives the items list itself, the same instance that onSaveInstanceState
        // saves.
        adapter = new CountryAdapter(context, items, this);

        countryRecyclerView.setAdapter(adapter);
        // No item animator, so adapter updates are redrawn at once without change animations.
        countryRecyclerView.setItemAnimator(null);
        CommonUtils.setLinearLayoutManager(1,
                false,
                countryRecyclerView);

        // Posted so the keyboard request runs after the view is created and attached, not during
        // onCreateView.
        searchEditText.post(new ShowKeyboardRunnable3(this));

        searchEditText.addTextChangedListener(new NameFilterWatcher(this));
        searchEditText.setOnEditorActionListener(new EditorActionHideKeyboardListener(this));

        return root;
    }

    /**
     * Saves the list of countries.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        // This key must match the savedInstanceState branch of onCreate, not the "itemsList"
        // argument key.
        outState.putParcelableArrayList("items", items);
    }
}
