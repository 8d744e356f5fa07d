/*
 * Lists a product's reviews. onCreate restores the product id, and a cached review list, from
 * saved state or arguments; onCreateView wires the views and an adapter bound to the review list,
 * and every onResume calls loadReviews to fetch the reviews through the default API. The fetch
 * moves the views into a progress state, then its callback fills the shared list, shows a
 * no-reviews message, or shows an error with a retry snackbar. onPause cancels the pending call
 * and dismisses both snackbars, and onSaveInstanceState stores the list in CacheManager under a
 * fresh UUID key kept in the bundle.
 */
package app.shop.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.obdenor.shop.ObdenorApplication;
import com.obdenor.shop.R;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.UUID;

import app.cache.store.CacheManager;
import app.callbacks.OrderStatusView;
import app.catalog.model.ApiError;
import app.catalog.model2.Review;
import app.font.TypefaceRegistry;
import app.shop.adapter.ReviewListAdapter;
import app.shop.util.AppSettings;
import app.shop.util.SharedInstance;
import app.shop.util.ShopUtils;
import app.shop.util.ShopUtils2;
import app.ui.recycler.DividerStyle;
import app.ui.recycler.ItemOffsetDecoration;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import app.common.CommonUtils;

public class ProductReviewsFragment extends Fragment {

    public static final String TAG = ProductReviewsFragment.class.getSimpleName();
    public Context context;
    public ImageButton iconButton;
    public TextView toolbarTitle;
    public TextView actionTitle;
    public TextView errorMessage;
    public ProgressBar progressBar;
    public RecyclerView reviewsRecyclerView;
    public ReviewListAdapter reviewsAdapter;
    /**
     * The same list instance is handed to the adapter in onCreateView, and loadReviews clears and
     * refills it in place; replacing the reference would leave the adapter showing the old list.
     */
    public ArrayList<Review> reviews;
    public CoordinatorLayout coordinatorLayout;
    public RelativeLayout parentLayout;
    /**
     * No-connection snackbar from loadReviews; retrySnackbar is the one showError creates. onPause
     * dismisses both.
     */
    public Snackbar snackbar;
    public Snackbar retrySnackbar;
    /**
     * Pending reviews request; each loadReviews replaces it with a new call.
     */
    public Call<ArrayList<Review>> reviewsCall;
    /**
     * The product whose reviews are shown; read in onCreate and written back in
     * onSaveInstanceState under productId.
     */
    public long productId;
    public LinearLayout addReviewContainer;
    public View addReviewShadow;
    public Button addReviewButton;
    public OrderStatusView listener;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state takes precedence over arguments. The cached list is looked up by the key
        // that onSaveInstanceState stored.
        if (savedInstanceState != null) {
            reviews = CacheManager.loadList(savedInstanceState.getString("productReviews-uuid"), Review.CREATOR);
            productId = savedInstanceState.getLong("productId");
        } else if (getArguments() != null) {
            productId = getArguments().getLong("productId");
        } else {
            // With neither saved state nor arguments, the fragment has no product to load.
            throw new IllegalArgumentException("getArguments() == null");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                   Bundle savedInstanceState) {
        // listener must already be set here. It is assigned in onAttach and cleared in onDetach.
        listener.hideNavigation();
        final View view = inflater.inflate(R.layout.fragment_customer_reviews, container, false);
        // Kept for onResume, which passes this context to loadReviews; onCreateView runs before
        // onResume, so it is set by then.
        context = inflater.getContext();
        // Snackbars attach to the activity's coordinator layout, not to this fragment's view.
        coordinatorLayout = getActivity().findViewById(R.id.fragment_coordinator_layout);
        parentLayout = view.findViewById(R.id.parent_layout);
        iconButton = view.findViewById(R.id.icon1);
        toolbarTitle = view.findViewById(R.id.toolbar_title);
        actionTitle = view.findViewById(R.id.action_title);
        errorMessage = view.findViewById(R.id.error_message);
        progressBar = view.findViewById(R.id.progress_bar);
        reviewsRecyclerView = view.findViewById(R.id.reviews_recyclerview);
        addReviewContainer = view.findViewById(R.id.add_review_container);
        addReviewShadow = view.findViewById(R.id.add_review_shadow);
        addReviewButton = view.findViewById(R.id.add_review);
        final Context context = inflater.getContext();
        parentLayout.setBackgroundColor(AppSettings.getBackgroundColorInt2(context));
        addReviewContainer.setBackgroundColor(AppSettings.getBackgroundColorInt2(context));
        iconButton.setImageResource(ShopUtils2.getTriangularLeftIcon());
        final Context context1 = inflater.getContext();
        toolbarTitle.setText(ShopUtils.getText(R.string.customer_reviews));
        actionTitle.setText(ShopUtils.getText(R.string.toolbar_next_button));
        addReviewButton.setText(ShopUtils.getText(R.string.add_review));
        actionTitle.setVisibility(View.GONE);
        toolbarTitle.setTypeface(TypefaceRegistry.getInstance().getTypeface(
                TypefaceRegistry.FontWeight.BOLD, context1));
        actionTitle.setTypeface(TypefaceRegistry.getInstance().getTypeface(
                TypefaceRegistry.FontWeight.SEMI_BOLD, context1));
        errorMessage.setTypeface(TypefaceRegistry.getInstance().getTypeface(
                TypefaceRegistry.FontWeight.REGULAR, context1));
        addReviewButton.setTypeface(TypefaceRegistry.getInstance().getTypeface(
                TypefaceRegistry.FontWeight.REGULAR, context1));
        // Setup RecyclerView animation, layout manager and adapter
        if (reviews == null) {
            reviews = new ArrayList<>();
        }
        reviewsAdapter = new ReviewListAdapter(context1, reviews);
        reviewsRecyclerView.setAdapter(reviewsAdapter);
        // No item animator is used because the list is redrawn as a whole with
        // notifyDataSetChanged.
        reviewsRecyclerView.setItemAnimator(null);
        CommonUtils.setLinearLayoutManager(RecyclerView.VERTICAL, false, reviewsRecyclerView);
        reviewsRecyclerView.addItemDecoration(new ItemOffsetDecoration(context1, DividerStyle.DEFAULT.color,
                DividerStyle.DEFAULT.size, DividerStyle.DEFAULT.size));
        // Both click listeners receive this fragment and act through its public fields.
        iconButton.setOnClickListener(new PrimaryActionClickListener(this));
        addReviewButton.setOnClickListener(new ActionClickListener(this));
        return view;
    }

    /**
     * Leaves the loading state: it hides the progress bar and shows the list and the add-review
     * area only when the bar is not already GONE. Callers that need another layout, such as the
     * empty or error view, change visibility after this call.
     */
    public static void hideProgress(final ProductReviewsFragment fragment) {
        if (fragment.progressBar != null && fragment.progressBar.getVisibility() != View.GONE) {
            fragment.progressBar.setVisibility(View.GONE);
            fragment.addReviewContainer.setVisibility(View.VISIBLE);
            fragment.addReviewShadow.setVisibility(View.VISIBLE);
            fragment.reviewsRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Switches the screen to its error layout and shows an indefinite snackbar whose retry action
     * gets the same context and productId. The errors are joined with a comma and a newline, so
     * {"Not found", "Try later"} reads as two lines; null falls back to the generic load-failed
     * text.
     */
    public static void showError(final ProductReviewsFragment fragment, final Context context,
                                 final long productId, final String[] errors) {
        String errorMsg = (errors != null) ? TextUtils.join(",\n", errors) :
                ShopUtils.getText(R.string.reviews_load_failed);
        fragment.errorMessage.setText(errorMsg);
        fragment.addReviewContainer.setVisibility(View.GONE);
        fragment.addReviewShadow.setVisibility(View.GONE);
        fragment.reviewsRecyclerView.setVisibility(View.GONE);
        fragment.errorMessage.setVisibility(View.VISIBLE);
        Snackbar snackbar = ShopUtils.makeStyledSnackbar(fragment.coordinatorLayout,
                ShopUtils.getText(R.string.snackbar_request_cannot_be_processed),
                Snackbar.LENGTH_INDEFINITE);
        snackbar.setAction(ShopUtils.getText(R.string.snackbar_retry), new DeleteAddressClickListener(
                fragment, context, productId));
        // Kept on the fragment so onPause can dismiss it.
        fragment.retrySnackbar = snackbar;
        fragment.retrySnackbar.show();
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        // The object from getActivity() must implement OrderStatusView. A mismatch is reported to
        // Crashlytics, then rethrown with a message naming that object.
        try {
            this.listener = (OrderStatusView) getActivity();
        } catch (ClassCastException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            throw new ClassCastException(getActivity().toString()
                    + " must implement " + OrderStatusView.class.getSimpleName());
        }
    }

    @Override
    public void onDetach() {
        // mark the lifecycle callback as handled
        super.onDetach();
        // Dropped so the fragment holds no reference to it after onDetach.
        listener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every onResume, so coming back to the screen fetches the reviews again.
        loadReviews(context, productId);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancelling makes the callback's isCanceled check true, so a reply that arrives after
        // pause leaves the views alone.
        if (reviewsCall != null) {
            reviewsCall.cancel();
        }
        if (snackbar != null) {
            snackbar.dismiss();
        }
        if (retrySnackbar != null) {
            retrySnackbar.dismiss();
        }
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        // A new random key is made on every save and the list goes into CacheManager under it;
        // only the key and productId go into the bundle, and onCreate looks the list up by that
        // key.
        outState.putString("productReviews-uuid", UUID.randomUUID().toString());
        CacheManager.putList(outState.getString("productReviews-uuid"), reviews);
        outState.putLong("productId", productId);
    }

    /**
     * ProductReviews API
     */

    public final void loadReviews(final Context context, final long productId) {
        // When offline, no request is made and the current views stay as they are; the indefinite
        // snackbar's retry action gets this fragment, context and productId to try again.
        if (!ObdenorApplication.networkState.isConnected()) {
            Snackbar snackbar = ShopUtils.makeStyledSnackbar(coordinatorLayout,
                    ShopUtils.getText(R.string.snackbar_no_connection), Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction(ShopUtils.getText(R.string.snackbar_retry),
                    new ClickListenerWithId(this, context, productId));
            this.snackbar = snackbar;
            this.snackbar.show();
        } else {
            // Enters the loading state only when the progress bar is not already visible, hiding
            // the list, the add-review area and the error text.
            if (progressBar != null && progressBar.getVisibility() != View.VISIBLE) {
                addReviewContainer.setVisibility(View.GONE);
                addReviewShadow.setVisibility(View.GONE);
                reviewsRecyclerView.setVisibility(View.GONE);
                errorMessage.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
            }
            // Stored so onPause can cancel it.
            reviewsCall = ShopUtils.createDefaultApi().getProductReviews(productId);
            reviewsCall.enqueue(new Callback<ArrayList<Review>>() {
                @Override
                public void onResponse(final Call<ArrayList<Review>> call,
                              final Response<ArrayList<Review>> response) {
                    if (call.isCanceled()) return;
                    SharedInstance.getInstance();
                    response.isSuccessful();
                    // Progress is hidden before branching, so each branch below can override the
                    // layout that hideProgress sets.
                    hideProgress(ProductReviewsFragment.this);
                    if (!response.isSuccessful()) {
                        // A failed status is parsed into an ApiError and its messages are shown; a
                        // null message array gives the generic text.
                        ApiError apiError = ShopUtils.parseResponse(response);
                        showError(ProductReviewsFragment.this,
                                context, productId, apiError.getErrorMessage());
                    } else {
                        if (response.body() != null) {
                            // Cleared before the refill, so a second load does not duplicate
                            // entries.
                            reviews.clear();
                            if (!response.body().isEmpty()) {
                                reviews.addAll(response.body());
                            } else {
                                // Empty reply: the add-review area stays, and the list is swapped
                                // for the no-reviews message in errorMessage. This must run after
                                // hideProgress, which would otherwise show the list again.
                                addReviewContainer.setVisibility(View.VISIBLE);
                                addReviewShadow.setVisibility(View.VISIBLE);
                                reviewsRecyclerView.setVisibility(View.GONE);
                                errorMessage.setText(ShopUtils.getText(R.string.no_reviews));
                                errorMessage.setVisibility(View.VISIBLE);
                            }
                            // Called in both cases, so a list emptied by clear() is also redrawn.
                            reviewsAdapter.notifyDataSetChanged();
                        } else {
                            // A successful status with no body is treated like a failure.
                            showError(ProductReviewsFragment.this,
                                    context, productId, null);
                        }
                    }
                }

                @Override
                public void onFailure(final Call<ArrayList<Review>> call,
                              final Throwable t) {
                    if (call.isCanceled()) return;
                    SharedInstance.getInstance();
                    t.getMessage();
                    // Network failure: the same error layout with the generic message.
                    hideProgress(ProductReviewsFragment.this);
                    showError(ProductReviewsFragment.this,
                            context, productId, null);
                }
            });
        }
    }
}
