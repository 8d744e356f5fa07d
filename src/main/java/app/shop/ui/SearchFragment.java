/*
 * Product search screen with live suggestions. newInstance puts the barcode flag in the arguments,
 * and onCreate restores text, hints and the flag from saved state or else reads the flag from
 * those arguments. onCreateView wires the input, a suggestion adapter over loadedHints and helper
 * listeners that receive this fragment. loadHints replaces any running autocomplete call, and
 * submitSearch hides the keyboard, logs a "search" event and hands the term to the OrderActions
 * host. onPause cancels the hint call and drops pending handler work, and onSaveInstanceState
 * stores the three values onCreate reads back.
 */
package app.shop.ui;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.callbacks.EmptyMarker;
import app.callbacks.OrderActions;
import app.font.TypefaceRegistry;
import app.shop.adapter.SearchHintAdapter;
import app.shop.util.AppSettings;
import app.shop.util.ShopUtils;
import app.shop.util.ShopUtils2;
import app.ui.recycler.DividerStyle;
import app.ui.recycler.ItemOffsetDecoration;

import com.obdenor.shop.R;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import retrofit2.Call;
import app.common.CommonUtils;

public class SearchFragment extends Fragment implements EmptyMarker {
    public static final String TAG = SearchFragment.class.getSimpleName();

    public RelativeLayout parentLayout;

    public ImageButton backButton;
    public EditText searchInput;
    public ImageButton clearButton;

    public RecyclerView suggestionList;

    /**
     * Created in onCreateView on the UI thread. onPause removes every callback and message posted
     * to it.
     */
    public Handler handler;

    public SearchHintAdapter suggestionAdapter;

    /**
     * Holds the latest autocomplete call, so a newer query or onPause can cancel it.
     */
    public Call<ArrayList<String>> hintsRequest;

    /**
     * Starts as an empty string, so the adapter gets a non-null query on a fresh start.
     */
    public String userInput = "";
    public boolean barcodeEnabled;
    public ArrayList<String> loadedHints = new ArrayList<>();

    /**
     * Set in onAttach and cleared in onDetach. Code that runs after detaching must check it for
     * null, as onRequestPermissionsResult does.
     */
    public OrderActions listener;

    /**
     * Use this factory, since onCreate throws when a fresh fragment has no arguments.
     */
    public static SearchFragment newInstance(boolean enableBarcodeScanner) {
        SearchFragment fragment = new SearchFragment();
        Bundle args = new Bundle();
        args.putBoolean("enableBarcodeScanner", enableBarcodeScanner);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            listener = (OrderActions) getActivity();
        } catch (ClassCastException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            throw new ClassCastException(getActivity().toString()
                    + " must implement " + OrderActions.class.getSimpleName());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state takes precedence over the arguments. The keys must match those written in
        // onSaveInstanceState.
        if (savedInstanceState != null) {
            userInput = savedInstanceState.getString("userInput");
            loadedHints = savedInstanceState.getStringArrayList("loadedHints");
            barcodeEnabled = savedInstanceState.getBoolean("enableBarcodeScanner");
        } else {
            final Bundle arguments = getArguments();
            if (arguments == null) {
                // A fragment built with the plain constructor and no arguments fails here, rather
                // than silently running with the barcode flag off.
                throw new IllegalArgumentException("getArguments() == null");
            } else {
                barcodeEnabled = arguments.getBoolean("enableBarcodeScanner");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Calls the host's cancelOrder each time the view is created, before anything is inflated.
        listener.cancelOrder();

        View rootView = inflater.inflate(R.layout.fragment_search, container, false);

        parentLayout = rootView.findViewById(R.id.parent_layout);
        backButton = rootView.findViewById(R.id.back_icon);
        searchInput = rootView.findViewById(R.id.search_edittext);
        clearButton = rootView.findViewById(R.id.end_icon);
        suggestionList = rootView.findViewById(R.id.search_hints_recyclerview);

        final Context appContext = inflater.getContext();
        final int backgroundColor = AppSettings.getBackgroundColorInt2(appContext);

        parentLayout.setBackgroundColor(backgroundColor);
        backButton.setImageResource(ShopUtils2.getTriangularLeftIcon());

        // With the scanner enabled, the end icon is a barcode and keeps its layout visibility.
        // Otherwise it is a close icon, shown and clickable only when the field has text, so a
        // freshly inflated empty field hides it.
        if (barcodeEnabled) {
            clearButton.setImageResource(R.drawable.icon_barcode);
        } else {
            clearButton.setImageResource(R.drawable.icon_barcode_close);
            if (searchInput.getText().toString().length() > 0) {
                clearButton.setVisibility(View.VISIBLE);
                clearButton.setClickable(true);
            } else {
                clearButton.setVisibility(View.INVISIBLE);
                clearButton.setClickable(false);
            }
        }

        Typeface regularTypeFace = TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.REGULAR, appContext);

        searchInput.setHint(ShopUtils.getText(R.string.find_product));
        searchInput.setTypeface(regularTypeFace);

        // Handler() binds to the looper of the current thread, which is the main thread in
        // onCreateView.
        handler = new Handler();

        suggestionAdapter = new SearchHintAdapter(appContext, loadedHints, userInput, this);
        suggestionList.setAdapter(suggestionAdapter);
        // Without an item animator, hint list changes are applied without animation.
        suggestionList.setItemAnimator(null);
        CommonUtils.setLinearLayoutManager(RecyclerView.VERTICAL, false, suggestionList);
        suggestionList.addItemDecoration(new ItemOffsetDecoration(appContext, DividerStyle.DEFAULT.color, DividerStyle.DEFAULT.size, DividerStyle.DEFAULT.size));

        // Posting defers ShowKeyboardRunnable2 until the input is attached and the current layout
        // pass has run.
        searchInput.post(new ShowKeyboardRunnable2(this));

        searchInput.addTextChangedListener(new SearchTextWatcher(this, appContext));

        searchInput.setOnEditorActionListener(new SearchEditorActionListener(this));

        backButton.setOnClickListener(new HideKeyboardClickListener(this));

        clearButton.setOnClickListener(new ClearButtonClickListener(this, appContext));

        return rootView;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only results for request code 10 are handled. For each granted CAMERA entry the host's
        // reorder is called, and this is skipped if the fragment has already detached.
        if (requestCode == 10) {
            for (int i = 0; i < permissions.length; i++) {
                String permission = permissions[i];
                int grantResult = grantResults[i];
                if (permission.equals(Manifest.permission.CAMERA) && (grantResult == PackageManager.PERMISSION_GRANTED)) {
                    OrderActions orderActions = listener;
                    if (orderActions != null) {
                        orderActions.reorder();
                    }
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Cancelling keeps a late autocomplete response from arriving for a paused screen.
        if (hintsRequest != null) {
            hintsRequest.cancel();
        }

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("userInput", userInput);
        outState.putStringArrayList("loadedHints", loadedHints);
        outState.putBoolean("enableBarcodeScanner", barcodeEnabled);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    /**
     * The earlier call is cancelled so only the latest text's hints are wanted. For example,
     * typing "ab" then "abc" cancels the "ab" call, and Retrofit reports that cancelled call to
     * its callback as a failure.
     */
    public final void loadHints(final String hintMessage) {
        if (hintsRequest != null) {
            hintsRequest.cancel();
        }

        hintsRequest = ShopUtils.createDefaultApi().autocompleteProducts(hintMessage);
        hintsRequest.enqueue(new StringListCallback(this));
    }

    /**
     * The value is logged as the analytics search_term and passed to the host's
     * showTrackingNumber.
     */
    public void submitSearch(String trackingNumber) {
        // Needs the fragment to be attached, because getActivity supplies the input method
        // service.
        final InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);

        // log the search event
        final Bundle params = new Bundle();
        params.putString("search_term", trackingNumber);
        ShopUtils2.logAnalyticsEvent(getActivity(), "search", params);

        listener.showTrackingNumber(trackingNumber);
    }
}
