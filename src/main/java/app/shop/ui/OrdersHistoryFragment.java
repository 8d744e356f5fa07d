/*
 * Shows the customer's order history, grouped under one date header per day, in a RecyclerView.
 * The host activity must implement ToastView; onAttach checks this. onCreateView builds the views,
 * the adapter and the list it shares. onResume then fetches orders for the ids stored in
 * CheckoutPreferences, and onPause cancels that request and dismisses any snackbar. The Retrofit
 * callback sorts the result and inserts DateHeader rows into the same list, or shows an error text
 * with a retry snackbar. Every callback returns at once if its call was cancelled, so no view is
 * touched after onPause.
 */
package app.shop.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.obdenor.shop.ObdenorApplication;
import com.obdenor.shop.R;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.cache.store.CacheManager;
import app.callbacks.CategoryMarker;
import app.callbacks.ToastView;
import app.catalog.model.ApiError;
import app.font.TypefaceRegistry;
import app.shop.model.DateHeader;
import app.order.model.OrderSummary;
import app.shop.adapter.OrderHistoryAdapter;
import app.shop.util.AppSettings;
import app.shop.util.CheckoutPreferences;
import app.shop.util.SharedInstance;
import app.shop.util.ShopUtils;
import app.shop.util.ShopUtils2;
import app.ui.recycler.DividerStyle;
import app.ui.recycler.ItemOffsetDecoration;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Objects;
import java.util.UUID;
import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import app.common.CommonUtils;

public class OrdersHistoryFragment extends Fragment implements CategoryMarker {

    public static final String TAG = OrdersHistoryFragment.class.getSimpleName();

    public Context context;

    public OrderHistoryAdapter adapter;

    /**
     * After a successful load this holds DateHeader objects between the OrderSummary rows, so
     * readers must not assume every element is an OrderSummary.
     */
    public ArrayList<OrderSummary> orders;

    public CoordinatorLayout coordinatorLayout;
    public RelativeLayout parentLayout;
    public ImageButton iconButton;
    public TextView toolbarTitle;
    public TextView actionTitle;
    public TextView errorMessage;
    public ProgressBar progressBar;
    public RecyclerView recyclerView;

    /**
     * Holds the offline snackbar from loadOrders; noConnectionSnackbar holds the one from
     * showError. Both are indefinite, so onPause dismisses them.
     */
    public Snackbar retrySnackbar;
    public Snackbar noConnectionSnackbar;

    public String customerId;
    public String customerIdentifier;
    /**
     * Kept so onPause can cancel the request in flight; the callbacks check isCanceled().
     */
    public Call<ArrayList<OrderSummary>> ordersCall;

    /**
     * Set in onAttach and cleared in onDetach, so it is only usable while attached.
     */
    public ToastView listener;

    public OrdersHistoryFragment() {
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        try {
            // The host returned by getActivity() must implement ToastView, since onCreateView calls
            // it before doing anything else.
            listener = (ToastView) getActivity();
        } catch (final ClassCastException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            // The original exception is recorded first; the rethrow names the activity class that
            // lacks the interface.
            throw new ClassCastException(getActivity().toString() + " must implement " + ToastView.class.getSimpleName());
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a UUID key is stored in the Bundle; the order list itself comes back from
        // CacheManager under that key.
        if (savedInstanceState != null) {
            String uuid = savedInstanceState.getString("orders-uuid");
            orders = CacheManager.loadList(uuid, OrderSummary.CREATOR);
            customerId = savedInstanceState.getString("customerId");
            customerIdentifier = savedInstanceState.getString("customerIdentifier");
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Calls into the host before anything else, so onAttach must already have set listener.
        listener.hideNavigation();

        final View view = inflater.inflate(R.layout.fragment_orders_history, container, false);

        context = inflater.getContext();
        // Both ids default to null when absent from CheckoutPreferences; onResume passes them to
        // loadOrders.
        customerId = CheckoutPreferences.getInstance().getString(inflater.getContext(), "customer_id", null);
        customerIdentifier = CheckoutPreferences.getInstance().getString(inflater.getContext(), "customer_identifier", null);

        // Taken from the activity, not the inflated view, so the snackbars attach to the
        // activity's coordinator layout.
        coordinatorLayout = getActivity().findViewById(R.id.fragment_coordinator_layout);
        parentLayout = view.findViewById(R.id.parent_layout);

        iconButton = view.findViewById(R.id.icon1);
        toolbarTitle = view.findViewById(R.id.toolbar_title);
        actionTitle = view.findViewById(R.id.action_title);

        errorMessage = view.findViewById(R.id.error_message);
        progressBar = view.findViewById(R.id.progress_bar);
        recyclerView = view.findViewById(R.id.orders_recyclerview);

        parentLayout.setBackgroundColor(AppSettings.getBackgroundColorInt2(inflater.getContext()));

        iconButton.setImageResource(ShopUtils2.getTriangularLeftIcon());
        toolbarTitle.setText(ShopUtils.getText(R.string.orders));
        actionTitle.setText(ShopUtils.getText(R.string.toolbar_next_button));
        actionTitle.setVisibility(View.GONE);

        toolbarTitle.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.BOLD, inflater.getContext()));
        actionTitle.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.SEMI_BOLD, inflater.getContext()));
        errorMessage.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.REGULAR, inflater.getContext()));

        // A new list is handed to the adapter; loadOrders later clears and refills this same
        // object instead of replacing it.
        orders = new ArrayList<>();
        adapter = new OrderHistoryAdapter(inflater.getContext(), orders, this);
        recyclerView.setAdapter(adapter);
        // With no item animator, notifyDataSetChanged redraws rows without change animations.
        recyclerView.setItemAnimator(null);
        CommonUtils.setLinearLayoutManager(1, false, recyclerView);
        recyclerView.addItemDecoration(new ItemOffsetDecoration(inflater.getContext(),
                DividerStyle.DEFAULT.color,
                DividerStyle.DEFAULT.size,
                DividerStyle.DEFAULT.size));

        iconButton.setOnClickListener(new ActionClickListener7(this));
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // A cancelled call makes both callbacks return early, so a response arriving after pause
        // changes no views.
        if (ordersCall != null) {
            ordersCall.cancel();
        }
        if (retrySnackbar != null) {
            retrySnackbar.dismiss();
        }
        if (noConnectionSnackbar != null) {
            noConnectionSnackbar.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning to the screen always refetches the orders.
        loadOrders(context, customerId, customerIdentifier);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // A new random key is made on each save; CacheManager stores the list and onCreate reads
        // it back with the key.
        String orderedId = UUID.randomUUID().toString();
        outState.putString("orders-uuid", orderedId);
        CacheManager.putList(outState.getString("orders-uuid"), orders);
        outState.putString("customerId", customerId);
        outState.putString("customerIdentifier", customerIdentifier);
    }

    public final void loadOrders(final Context context, String customerId, String customerIdentifier) {
        // When offline, no request is made; only the retry snackbar is shown and the method
        // returns.
        if (!ObdenorApplication.connectivityMonitor.isConnected()) {
            final Snackbar snackbar = ShopUtils.makeStyledSnackbar(coordinatorLayout, ShopUtils.getText(R.string.snackbar_no_connection), Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction(ShopUtils.getText(R.string.snackbar_retry), new ContactClickListener(this, context, customerId, customerIdentifier));
            retrySnackbar = snackbar;
            snackbar.show();
            return;
        }
        // The loading state is entered only if the progress bar is not already visible; the list
        // and error text are hidden while loading.
        if (progressBar != null && progressBar.getVisibility() != View.VISIBLE) {
            recyclerView.setVisibility(View.GONE);
            errorMessage.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
        }
        // Stored before enqueue so onPause can cancel it even before a response arrives.
        ordersCall = ShopUtils.createDefaultApi().getOrders(customerId, customerIdentifier);
        ordersCall.enqueue(new Callback<ArrayList<OrderSummary>>() {

            @Override
            public void onResponse(@NonNull Call<ArrayList<OrderSummary>> call, @NonNull Response<ArrayList<OrderSummary>> response) {
                // When call.isCanceled() is true, the callback returns before touching any view.
                if (call.isCanceled()) {
                    return;
                }
                SharedInstance shared = SharedInstance.getInstance();
                response.isSuccessful();
                Objects.requireNonNull(shared);
                // Runs before the success check, so the progress bar is hidden on both success and
                // error.
                showOrders(OrdersHistoryFragment.this);
                if (!response.isSuccessful()) {
                    // error case
                    ApiError error = ShopUtils.parseResponse(response);
                    // Errors parsed from the response body are shown as the message list; a null
                    // array would show the default text instead.
                    showError(OrdersHistoryFragment.this, context, customerId, customerIdentifier, error.getErrorMessage());
                } else {
                    if (response.body() != null) {
                        // The list is cleared even when the response is empty, so old rows never
                        // stay beside the empty-state text.
                        orders.clear();
                        if (!response.body().isEmpty()) {
                            orders.addAll(response.body());

                            DateTimeFormatter outputFormat = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ssZ");
                            // Orders are placed in the reverse of the ordering DateAddComparator
                            // defines, using the same date pattern for parsing.
                            Collections.sort(orders, Collections.reverseOrder(new DateAddComparator(outputFormat)));

                            // orders interleaved with a header row per day
                            ArrayList ordersWithDateHeaders = new ArrayList<>();

                            String previousDate = "";

                            for (OrderSummary order : orders) {
                                try {
                                    // withOffsetParsed keeps the offset written in the string, so
                                    // the day printed below is the day in that offset, not the
                                    // device time zone.
                                    DateTime date = outputFormat.withOffsetParsed().parseDateTime(order.getDateAdd());
                                    DateTimeFormatter displayDateFormat = DateTimeFormat.forPattern("d MMMM, yyyy");
                                    // A header is added whenever the display day differs from the
                                    // previous row's day; for orders on days A, A, B the result is
                                    // header A, order, order, header B, order.
                                    if (!previousDate.equalsIgnoreCase(displayDateFormat.print(date))) {
                                        ordersWithDateHeaders.add(new DateHeader(displayDateFormat.print(date)));
                                        ordersWithDateHeaders.add(order);
                                    } else {
                                        ordersWithDateHeaders.add(order);
                                    }
                                    previousDate = displayDateFormat.print(date);

                                } catch (UnsupportedOperationException | IllegalArgumentException e) {
                                    // An order whose date cannot be parsed is logged and not
                                    // added, and previousDate keeps its earlier value.
                                    FirebaseCrashlytics.getInstance().recordException(e);
                                    e.printStackTrace();
                                }
                            }

                            orders.clear();
                            // From here on the adapter's list holds headers and orders together.
                            orders.addAll(ordersWithDateHeaders);

                        } else {
                            // An empty body hides the list and shows the empty-orders text instead
                            // of an error.
                            recyclerView.setVisibility(View.GONE);
                            errorMessage.setText(ShopUtils.getText(R.string.empty_orders));
                            errorMessage.setVisibility(View.VISIBLE);
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        // A successful response with a null body is shown as the generic load
                        // error.
                        showError(OrdersHistoryFragment.this, context, customerId, customerIdentifier, null);
                    }
                }
            }

            @Override
            public void onFailure(Call<ArrayList<OrderSummary>> call, Throwable t) {
                if (call.isCanceled()) {
                    return;
                }
                SharedInstance shared = SharedInstance.getInstance();
                t.getMessage();
                Objects.requireNonNull(shared);
                showOrders(OrdersHistoryFragment.this);
                // Network failures always show the default message, since null is passed as the
                // message array.
                showError(OrdersHistoryFragment.this, context, customerId, customerIdentifier, null);
            }
        });
    }

    public static void showOrders(OrdersHistoryFragment holder) {
        // Acts only when the progress bar exists and is not GONE, so repeated calls leave
        // visibility unchanged.
        if (holder.progressBar != null && holder.progressBar.getVisibility() != View.GONE) {
            holder.progressBar.setVisibility(View.GONE);
            holder.recyclerView.setVisibility(View.VISIBLE);
        }
    }

    public static void showError(OrdersHistoryFragment holder, Context context, String customerId, String customerIdentifier, String[] errorMessages) {
        // Multiple messages are joined by ",\n"; {"a", "b"} shows as "a," and "b" on two lines.
        holder.errorMessage.setText(errorMessages == null ? ShopUtils.getText(R.string.orders_load_failed) : TextUtils.join(",\n", errorMessages));
        holder.recyclerView.setVisibility(View.GONE);
        holder.errorMessage.setVisibility(View.VISIBLE);
        final Snackbar snackbar = ShopUtils.makeStyledSnackbar(holder.coordinatorLayout, ShopUtils.getText(R.string.snackbar_request_cannot_be_processed), Snackbar.LENGTH_INDEFINITE);
        // The retry action carries the same context and customer ids, so a retry queries the same
        // customer.
        snackbar.setAction(ShopUtils.getText(R.string.snackbar_retry), new ActionClickListener8(holder, context, customerId, customerIdentifier));
        holder.noConnectionSnackbar = snackbar;
        snackbar.show();
    }
}
