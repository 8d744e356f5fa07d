/*
 * Loads one content page by its numeric id from the shop API and shows its HTML in a WebView, with
 * the page title in the toolbar. onCreate takes the id from arguments or saved state, and
 * onCreateView binds the views, showing a start-shopping footer only for the configured messages
 * page. onResume then calls loadPage, which either shows an offline snackbar with retry or
 * enqueues a request. The request's callbacks swap the progress bar for the WebView and fill it,
 * or hand over to showError, which shows a dialog and a retry snackbar. onPause cancels the
 * request in flight and dismisses both snackbars.
 */
package app.shop.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;

import com.obdenor.shop.ObdenorApplication;
import com.obdenor.shop.R;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.callbacks.SettingsView;
import app.catalog.model.ApiError;
import app.catalog.model.ContentBlock;
import app.shop.util.AppSettings;
import app.shop.util.SharedInstance;
import app.shop.util.ShopUtils;
import app.shop.util.ShopUtils2;
import app.font.TypefaceRegistry;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PageFragment
    extends Fragment {

    public static final String TAG = PageFragment.class.getSimpleName();

    public SettingsView listener;

    public Call<ContentBlock> pendingCall;
    public Snackbar connectionSnackbar;
    public Snackbar errorSnackbar;

    /**
     * Holds the last page body received and is what onSaveInstanceState writes. It stays null
     * until a successful response with a non-empty body.
     */
    public ContentBlock loadedPage;

    public CoordinatorLayout coordinatorLayout;

    public long pageId;
    /**
     * Set in onCreateView and read by onResume, which passes it to loadPage for the callbacks,
     * dialogs and HTML formatting.
     */
    public Context context;

    public ImageButton closeButton;
    public TextView toolbarTitle;
    public TextView actionTitle;
    public NestedScrollView scrollView;
    public ProgressBar progressBar;

    public WebView webView;

    public FrameLayout startShoppingContainer;
    public Button startShoppingButton;

    public PageFragment() {
        // Required empty public constructor
    }

    /**
     * pageId is required. onCreate throws if the arguments are missing.
     */
    public static PageFragment newInstance(final long pageId) {
        final PageFragment pageFragment = new PageFragment();
        final Bundle args = new Bundle();
        args.putLong("pageId", pageId);
        pageFragment.setArguments(args);
        return pageFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            listener = (SettingsView) getActivity();
        } catch (ClassCastException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            throw new ClassCastException(getActivity().toString() + " must implement "
                + SettingsView.class.getSimpleName());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            // restore state
            pageId = savedInstanceState.getLong("pageId");

            // The restored page is kept here, but onResume still requests the page again.
            loadedPage = savedInstanceState.getParcelable("loadedPage");
        } else {
            // first run
            final Bundle args = getArguments();
            if (args == null) {
                throw new IllegalArgumentException("getArguments() == null");
            }

            // Bundle.getLong returns 0 when the key is absent, so arguments without "pageId" load
            // page 0.
            pageId = args.getLong("pageId");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Called without a null check, so listener must be set by onAttach and not yet cleared by
        // onDetach.
        listener.hideNavigation();

        // Inflate the layout for this fragment
        final View rootView = inflater.inflate(R.layout.fragment_page, container, false);

        context = inflater.getContext();
        coordinatorLayout = (CoordinatorLayout) getActivity().findViewById(R.id.fragment_coordinator_layout);

        closeButton = rootView.findViewById(R.id.icon1);
        toolbarTitle = rootView.findViewById(R.id.toolbar_title);
        actionTitle = rootView.findViewById(R.id.action_title);
        scrollView = rootView.findViewById(R.id.scroll_view);
        webView = rootView.findViewById(R.id.page_web_view);
        startShoppingContainer = rootView.findViewById(R.id.start_shopping_container);
        startShoppingButton = rootView.findViewById(R.id.start_shopping);
        progressBar = rootView.findViewById(R.id.progress_bar);

        closeButton.setImageResource(ShopUtils2.getCloseIcon());

        context = inflater.getContext();

        toolbarTitle.setText("");
        actionTitle.setText(ShopUtils.getText(R.string.toolbar_close_button));
        startShoppingButton.setText(ShopUtils.getText(R.string.messages_page_button));
        actionTitle.setVisibility(View.GONE);

        toolbarTitle.setTypeface(TypefaceRegistry.getInstance()
            .getTypeface(TypefaceRegistry.FontWeight.BOLD, context));
        actionTitle.setTypeface(TypefaceRegistry.getInstance()
            .getTypeface(TypefaceRegistry.FontWeight.SEMI_BOLD, context));
        startShoppingButton.setTypeface(TypefaceRegistry.getInstance()
            .getTypeface(TypefaceRegistry.FontWeight.REGULAR, context));

        // The footer shows only when the messages page is enabled and its id equals this pageId.
        // The null check must stay before the comparison, because comparing the nullable id with
        // the long pageId unboxes it.
        if (AppSettings.isShowMessagesPage2()
            && AppSettings.getPageIdMessages2() != null
            && AppSettings.getPageIdMessages2() == pageId) {
            // Reserves bottom space equal to the footer container's layout height. Otherwise the
            // standard vertical margin is used and the footer is hidden.
            scrollView.setPadding(scrollView.getPaddingLeft(), scrollView.getPaddingTop(),
                scrollView.getPaddingRight(), startShoppingContainer.getLayoutParams().height);
            startShoppingContainer.setVisibility(View.VISIBLE);
        } else {
            scrollView.setPadding(scrollView.getPaddingLeft(), scrollView.getPaddingTop(),
                scrollView.getPaddingRight(), (int) getResources().getDimension(R.dimen.activity_vertical_margin));
            startShoppingContainer.setVisibility(View.GONE);
        }

        closeButton.setOnClickListener(new ActionClickListener9(this));

        startShoppingButton.setOnClickListener(new RetryClickListener7(this));

        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onResume() {
        super.onResume();
        // Runs on every onResume, so returning to the screen always fetches the page again.
        loadPage(context, pageId);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Both callbacks return early when call.isCanceled() is true, so late results after onPause
        // do not touch the views.
        if (pendingCall != null) {
            pendingCall.cancel();
        }
        // manual dismiss event
        if (connectionSnackbar != null) {
            connectionSnackbar.dismiss();
        }
        if (errorSnackbar != null) {
            errorSnackbar.dismiss();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // loadedPage is null here until a page has arrived, and in that case onCreate restores
        // null.
        outState.putLong("pageId", pageId);

        outState.putParcelable("loadedPage", loadedPage);
    }

    public final void loadPage(final Context context, final long pageId) {
        // The offline branch leaves the progress bar and WebView as they are. The retry action
        // receives the same context and pageId, so a retry targets this page again.
        if (!ObdenorApplication.networkState.isConnected()) {
            connectionSnackbar = ShopUtils.makeStyledSnackbar(coordinatorLayout,
                ShopUtils.getText(R.string.snackbar_no_connection), Snackbar.LENGTH_INDEFINITE);
            connectionSnackbar.setAction(ShopUtils.getText(R.string.snackbar_retry),
                new ItemClickListener(this, context, pageId));
            connectionSnackbar.show();
        } else {
            // Switches to the loading state only when the progress bar is not already showing, so
            // a repeated call during a load does not touch the views again.
            if (progressBar != null
                && progressBar.getVisibility() != View.VISIBLE) {
                webView.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
            }

            // Each load replaces pendingCall, so onPause cancels only the most recent request.
            pendingCall = ShopUtils.createDefaultApi().getPages(pageId);

            pendingCall.enqueue(new Callback<ContentBlock>() {
                @Override
                public void onResponse(final Call<ContentBlock> call, final Response<ContentBlock> response) {
                    // A request cancelled in onPause returns here without touching views that may
                    // already be gone.
                    if (call.isCanceled()) {
                        return;
                    }

                    SharedInstance.getInstance();
                    response.isSuccessful();

                    // Called before branching, so the progress bar is hidden on both success and
                    // error. showError then hides the WebView again.
                    showWebView(PageFragment.this);

                    if (!response.isSuccessful()) {
                        // The parsed error messages go to showError, which falls back to the
                        // generic text when they are null.
                        final ApiError apiError = ShopUtils.parseResponse(response);
                        showError(PageFragment.this, context, pageId, apiError.getErrorMessage());
                    } else {
                        if (response.body() != null) {
                            loadedPage = response.body();

                            final ContentBlock page = response.body();

                            // A null or blank title clears the toolbar. Otherwise the title is
                            // trimmed, so "  About us " shows as "About us".
                            if (page.getTitle() == null || page.getTitle().trim().isEmpty()) {
                                toolbarTitle.setText("");
                            } else {
                                toolbarTitle.setText(page.getTitle().trim());
                            }
                            // The formatted HTML is loaded directly as data with no base URL,
                            // encoded as UTF-8.
                            webView.loadDataWithBaseURL(null,
                                page.getContentFormatted(context), "text/html", "UTF-8", null);
                        } else {
                            // A successful response with an empty body is handled as an error with
                            // the generic message.
                            showError(PageFragment.this, context, pageId, null);
                        }
                    }
                }

                @Override
                public void onFailure(final Call<ContentBlock> call, final Throwable t) {
                    if (call.isCanceled()) {
                        return;
                    }

                    SharedInstance.getInstance();
                    t.getMessage();

                    // Network failures take the same path as an empty body: the progress bar is
                    // hidden, then the generic error is shown.
                    showWebView(PageFragment.this);

                    showError(PageFragment.this, context, pageId, null);
                }
            });
        }
    }

    /**
     * Acts only while the progress bar is visible. If the bar is null or already gone, the
     * WebView's visibility is left unchanged, so a WebView hidden by showError stays hidden.
     */
    public static void showWebView(final PageFragment fragment) {
        if (fragment.progressBar == null
            || fragment.progressBar.getVisibility() == View.GONE) {
            return;
        }
        fragment.progressBar.setVisibility(View.GONE);
        fragment.webView.setVisibility(View.VISIBLE);
    }

    public static void showError(final PageFragment fragment, final Context context, final long pageId,
                                 final String[] errorMessages) {
        // Messages are joined with a comma and a line break, so {"Bad id", "Not found"} becomes
        // two lines, the first ending in a comma. A null array shows the generic loading error.
        ShopUtils.buildCloseDialog(context, errorMessages != null
            ? TextUtils.join(",\n", errorMessages) :
            ShopUtils.getText(R.string.error_loading_data_text)).show();

        fragment.webView.setVisibility(View.GONE);
        // Each error replaces errorSnackbar, so onPause dismisses only the latest one. Its retry
        // action carries the same context and pageId.
        fragment.errorSnackbar = ShopUtils.makeStyledSnackbar(fragment.coordinatorLayout,
            ShopUtils.getText(R.string.snackbar_request_cannot_be_processed),
            Snackbar.LENGTH_INDEFINITE);
        fragment.errorSnackbar.setAction(ShopUtils.getText(R.string.snackbar_retry),
            new TimedClickListener2(fragment, context, pageId));
        fragment.errorSnackbar.show();
    }

}
