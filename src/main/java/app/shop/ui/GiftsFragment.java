/*
 * Lists the gift products offered for a given price in a two-column grid and stores the chosen one
 * as the cart's gift. The price and the gift tiers come from the fragment arguments under "price"
 * and "gifts", and the same keys carry them through saved instance state. onCreateView flattens
 * every tier's products into Product items, each tagged with its tier id and from-amount, and
 * fills a GiftAdapter that is given this fragment. The public addToCart and showOptionPicker are
 * the entry points for choosing a gift. The host activity must implement LoadingView, which hides
 * navigation and navigates back.
 */
package app.shop.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.callbacks.LoadingView;
import app.callbacks.ProductListView;
import app.callbacks.StyleMarker;
import app.catalog.model2.Product2;
import app.font.TypefaceRegistry;
import app.model.Product;
import app.model.VariantOption;
import app.shop.adapter.GiftAdapter;
import app.shop.util.AppSettings;
import app.shop.util.CartAdapter;
import app.shop.util.ShopUtils;
import app.shop.util.ShopUtils2;

import com.obdenor.shop.R;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import androidx.fragment.app.FragmentManager;
import com.bumptech.glide.Glide;
import androidx.fragment.app.FragmentTransaction;
import app.catalog.model.Bundle2;

/**
 * Lists the gift products that can be chosen for the given price.
 */

public class GiftsFragment extends Fragment implements StyleMarker {

    public static final int DEFAULT_REQUEST = 0;

    /**
     * The arguments and the saved state use the same keys, so a recreated fragment reads back the
     * values it saved.
     */
    private static final String PRICE_TAG = "price";
    private static final String GIFTS_TAG = "gifts";

    public ImageButton backButton;
    public TextView titleView;
    public RecyclerView recyclerView;
    public GiftAdapter adapter;
    public RelativeLayout parentLayout;

    public LoadingView listener;
    public CartAdapter cartHelper;
    public Context context;

    /**
     * Passed to GiftAdapter; it is 0.0 when the bundle has no "price" entry, because getDouble
     * returns 0.0 for a missing key.
     */
    public double price;
    /**
     * onCreateView iterates this list without a null check, so the bundle must hold a "gifts"
     * list.
     */
    public ArrayList<Bundle2.GiftTier> gifts;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The cast fails when the host activity is not a LoadingView; the exception is
            // recorded to Crashlytics and rethrown with the activity's name.
            listener = (LoadingView) getActivity();
        } catch (ClassCastException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            throw new ClassCastException(getActivity().toString()
                    + " must implement " + ProductListView.class.getSimpleName());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Saved state takes precedence over the arguments, so values written in
        // onSaveInstanceState survive recreation.
        if (savedInstanceState != null) {
            price = savedInstanceState.getDouble(PRICE_TAG);
            gifts = savedInstanceState.getParcelableArrayList(GIFTS_TAG);
        } else {
            Bundle args = getArguments();
            // Arguments are required on a fresh start; without them the fragment fails at once
            // instead of showing an empty grid.
            if (args == null)
                throw new IllegalArgumentException("getArguments() == null");
            price = args.getDouble(PRICE_TAG);
            gifts = args.getParcelableArrayList(GIFTS_TAG);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putDouble(PRICE_TAG, price);
        outState.putParcelableArrayList(GIFTS_TAG, gifts);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // onAttach runs before this, so listener is set when navigation is hidden each time the
        // view is built.
        listener.hideNavigation();

        View view = inflater.inflate(R.layout.fragment_gifts, container, false);

        // A new CartAdapter is made on each view creation; addToCart stores the gift through it.
        cartHelper = new CartAdapter(inflater.getContext());
        context = inflater.getContext();
        parentLayout = view.findViewById(R.id.parent_layout);
        backButton = view.findViewById(R.id.back_icon);
        titleView = view.findViewById(R.id.gifts_title);
        recyclerView = view.findViewById(R.id.gifts_recyclerview);

        // styling
        Context context = inflater.getContext();
        parentLayout.setBackgroundColor(AppSettings.getBackgroundColorInt2(context));
        backButton.setImageResource(ShopUtils2.getTriangularLeftIcon());

        Context context1 = inflater.getContext();
        titleView.setText(ShopUtils.getText(R.string.gifts_title));
        TypefaceRegistry registry = TypefaceRegistry.getInstance();
        Typeface typecaseBold = registry.getTypeface(TypefaceRegistry.FontWeight.BOLD, context1);
        titleView.setTypeface(typecaseBold);

        // The adapter gets the price and this fragment; its items are filled at the end of this
        // method.
        adapter = new GiftAdapter(context1, price, this);
        recyclerView.setAdapter(adapter);
        // With no item animator, the full refresh below redraws the grid without animation.
        recyclerView.setItemAnimator(null);
        GridLayoutManager layoutManager = new GridLayoutManager(context1, 2, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        backButton.setOnClickListener(new ClearClickListener(this));

        // Each gift product becomes one item in tier order; for example, two tiers with 3 and 2
        // products give 5 grid items.
        ArrayList<Product> products = new ArrayList<>();
        for (Bundle2.GiftTier tier: gifts) {
            for (Bundle2.GiftTier.GiftProduct giftProduct: tier.getProducts()) {
                products.add(new Product(giftProduct, tier.getId(), tier.getFromAmount()));
            }
        }

        // Items are replaced as a whole, and one notifyDataSetChanged redraws the full grid.
        adapter.items.clear();
        adapter.items.addAll(products);
        adapter.notifyDataSetChanged();

        return view;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Glide's in-memory image cache is dropped when the system reports low memory.
        Glide.get(getActivity()).clearMemory();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach so the activity is not referenced; onAttach sets it again.
        listener = null;
    }

    /**
     * Stores the product as the cart's gift with the variant that matches the chosen option ids
     * and a quantity of 1, then navigates back.
     */
    public final void addToCart(Product product, ArrayList<String> input) {

        ArrayList<Product2.ProductVariant> variants = ShopUtils2.filterVariantsByOptions(product.getVariants(), input);
        // A null variant list gives an empty selected variant id; otherwise the first matching
        // variant is used.
        product.setSelectedVariantId(variants == null ? "" : variants.get(0).getId());
        product.setSelectedOptionsIds(input);
        product.setQuantity(1);
        // Gifts are cleared before the new one is added, so a second choice replaces the first
        // rather than joining it.
        cartHelper.clearGifts();
        cartHelper.addGift(product);

        listener.navigateBack();
    }

    /**
     * Opens a picker for the first option for which hasMatchingValue is false; nothing opens when
     * every option already matches.
     */
    public final void showOptionPicker(Product product, ArrayList<String> input) {

        for (Product2.ProductOption option : product.getOptions()) {
            // find option where no selected options exist
            if (!ShopUtils2.hasMatchingValue(option, input)) {
                // selectedOptionId stays null when getSelectedValue finds no value, and that null
                // is passed on to the builders below.
                Product2.ProductOption.OptionValue selectedValue = ShopUtils2.getSelectedValue(option, input);
                String selectedOptionId = selectedValue == null ? null : selectedValue.getId();
                ArrayList<VariantOption> valuesWithActiveStatus =
                        ShopUtils2.buildVariantOptions(option, selectedOptionId, product.getVariants());
                // Only the copy loses the selected id, so input stays intact for SelectionCallback
                // while the variants are filtered by the other selections alone.
                ArrayList<String> withoutValue = new ArrayList<>(input);
                withoutValue.remove(selectedOptionId);
                ArrayList<Product2.ProductVariant> filtered = ShopUtils2.filterVariantsByOptions(product.getVariants(), withoutValue);
                ShopUtils2.updateActiveStates(withoutValue, valuesWithActiveStatus,
                        product.getVariants(), filtered, 2);
                final SpinnerItemsDialog dialog = SpinnerItemsDialog.newInstance(valuesWithActiveStatus, option.getName(), false);
                // The dialog reports through a SelectionCallback that holds this fragment, the
                // unmodified input, the previous selection, the product and the dialog.
                dialog.listener = new SelectionCallback(this, input, selectedOptionId, product, dialog);
                final FragmentManager fm = getParentFragmentManager();
                final FragmentTransaction ft = fm.beginTransaction();
                // The dialog is added on the parent FragmentManager, tagged with its class name.
                ft.add(dialog, SpinnerItemsDialog.class.getSimpleName());
                ft.commit();
                // Only the first unresolved option gets a dialog per call.
                break;
            }
        }
    }
}
