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
import app.shop.client.core.util.ThemeIcons;
import app.font.TypefaceRegistry;
import m.d_2;
import m.f_2;
import m.z;

/**
 * Shows one content page by ID in a WebView. The title is filled from the loaded page.
 */
public class PageFragment
    extends Fragment {

    public static final String TAG = PageFragment.class.getSimpleName();

    public SettingsView listener;

    public d_2<ContentBlock> pendingCall;
    public Snackbar connectionSnackbar;
    public Snackbar errorSnackbar;

    public ContentBlock loadedPage;

    public CoordinatorLayout coordinatorLayout;

    public long pageId;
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
     * pageId is required. Y throws if the arguments are missing.
     */
    public static PageFragment newInstance(final long pageId) {
        final PageFragment pageFragment = new PageFragment();
        final Bundle args = new Bundle();
        args.putLong("pageId", pageId);
        pageFragment.G0(args);
        return pageFragment;
    }

    @Override
    public void V(Context context) {
        super.V(context);
        try {
            listener = (SettingsView) t();
        } catch (ClassCastException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            throw new ClassCastException(t().toString() + " must implement "
                + SettingsView.class.getSimpleName());
        }
    }

    @Override
    public void Y(Bundle savedInstanceState) {
        super.Y(savedInstanceState);

        if (savedInstanceState != null) {
            // restore state
            pageId = savedInstanceState.getLong("pageId");

            // The restored page is kept here, but o0 still requests the page again.
            loadedPage = savedInstanceState.getParcelable("loadedPage");
        } else {
            // first run
            final Bundle args = j_3;
            if (args == null) {
                throw new IllegalArgumentException("getArguments() == null");
            }

            pageId = args.getLong("pageId");
        }
    }

    @Override
    public View b0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Called without a null check, so listener must be set by V and not yet cleared by e0.
        listener.hideSettings();

        // Inflate the layout for this fragment
        final View rootView = inflater.inflate(R.layout.fragment_page, container, false);

        context = inflater.getContext();
        coordinatorLayout = (CoordinatorLayout) t().findViewById(R.id.fragment_coordinator_layout);

        closeButton = rootView.findViewById(R.id.icon1);
        toolbarTitle = rootView.findViewById(R.id.toolbar_title);
        actionTitle = rootView.findViewById(R.id.action_title);
        scrollView = rootView.findViewById(R.id.scroll_view);
        webView = rootView.findViewById(R.id.page_web_view);
        startShoppingContainer = rootView.findViewById(R.id.start_shopping_container);
        startShoppingButton = rootView.findViewById(R.id.start_shopping);
        progressBar = rootView.findViewById(R.id.progress_bar);

        closeButton.setImageResource(ThemeIcons.getCloseIcon());

        context = inflater.getContext();

        // Left blank until a page loads. A blank or missing page title also leaves it blank.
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

        // The null check must come first, because comparing with the long pageId unboxes the ID
        // and a null would throw.
        if (AppSettings.shouldShowMessagesPage()
            && AppSettings.getMessagesPageId() != null
            && AppSettings.getMessagesPageId() == pageId) {
            // Bottom padding equals the start-shopping container's height, so the end of the
            // content is not covered by it.
            scrollView.setPadding(scrollView.getPaddingLeft(), scrollView.getPaddingTop(),
                scrollView.getPaddingRight(), startShoppingContainer.getLayoutParams().height);
            startShoppingContainer.setVisibility(View.VISIBLE);
        } else {
            scrollView.setPadding(scrollView.getPaddingLeft(), scrollView.getPaddingTop(),
                scrollView.getPaddingRight(), (int) G().getDimension(R.dimen.activity_vertical_margin));
            startShoppingContainer.setVisibility(View.GONE);
        }

        closeButton.setOnClickListener(new PageCloseClickListener(this));

        startShoppingButton.setOnClickListener(new StartShoppingClickListener(this));

        return rootView;
    }

    @Override
    public void e0() {
        H = true;
        listener = null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void o0() {
        H = true;
        // Runs on every o0, so returning to the screen always fetches the page again.
        loadPage(context, pageId);
    }

    @Override
    public void k0() {
        H = true;
        // Both callbacks return early when call.v() is true, so late results after k0 do not touch
        // the views.
        if (pendingCall != null) {
            pendingCall.cancel();
        }
        // manual dismiss event
        if (connectionSnackbar != null) {
            connectionSnackbar.b(3);
        }
        if (errorSnackbar != null) {
            errorSnackbar.b(3);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void p0(Bundle outState) {
        outState.putLong("pageId", pageId);

        outState.putParcelable("loadedPage", loadedPage);
    }

    public final void loadPage(final Context context, final long pageId) {
        // Offline: no request is made and pendingCall keeps its previous value. Retry is offered
        // through an indefinite snackbar.
        if (!ObdenorApplication.networkState.isConnected()) {
            connectionSnackbar = ShopUtils.makeStyledSnackbar(coordinatorLayout,
                ShopUtils.getText(R.string.snackbar_no_connection), Snackbar.LENGTH_INDEFINITE);
            connectionSnackbar.k(ShopUtils.getText(R.string.snackbar_retry),
                new ItemClickListener(this, context, pageId));
            connectionSnackbar.l();
        } else {
            // The WebView is hidden only when the progress bar is not already showing, so a retry
            // while loading leaves things as they are.
            if (progressBar != null
                && progressBar.getVisibility() != View.VISIBLE) {
                webView.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
            }

            pendingCall = ShopUtils.createDefaultApi().getPage(pageId);

            pendingCall.P0(new f_2<ContentBlock>() {
                @Override
                public void a(final d_2<ContentBlock> call, final z<ContentBlock> response) {
                    if (call.v()) {
                        return;
                    }

                    SharedInstance.getInstance();
                    response.a();

                    // Runs before the success check, so the progress bar is hidden on every
                    // outcome, including errors.
                    showWebView(PageFragment.this);

                    // A non-success response shows the messages parsed from the error body. A
                    // success with a null body shows the generic error.
                    if (!response.a()) {
                        final ApiError apiError = ShopUtils.parseResponse(response);
                        showError(PageFragment.this, context, pageId, apiError.getErrorMessage());
                    } else {
                        if (response.b != null) {
                            loadedPage = response.b;

                            final ContentBlock page = response.b;

                            // A null or whitespace-only title becomes empty. Other titles are
                            // trimmed, e.g. "  About  " becomes "About".
                            if (page.getTitle() == null || page.getTitle().trim().isEmpty()) {
                                toolbarTitle.setText("");
                            } else {
                                toolbarTitle.setText(page.getTitle().trim());
                            }
                            // A null base URL means relative links in the content have no page to
                            // resolve against.
                            webView.loadDataWithBaseURL(null,
                                page.getContentFormatted(context), "text/html", "UTF-8", null);
                        } else {
                            showError(PageFragment.this, context, pageId, null);
                        }
                    }
                }

                @Override
                public void b(final d_2<ContentBlock> call, final Throwable t) {
                    if (call.v()) {
                        return;
                    }

                    SharedInstance.getInstance();
                    t.getMessage();

                    showWebView(PageFragment.this);

                    showError(PageFragment.this, context, pageId, null);
                }
            });
        }
    }

    /**
     * Returns early if the view is not created or the bar is already gone. So the WebView is made
     * visible only when the bar was showing.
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
        // Messages are joined with a comma and a newline, e.g. {"a", "b"} becomes "a,\nb". Null
        // falls back to the generic loading error text.
        ShopUtils.buildCloseDialog(context, errorMessages != null
            ? TextUtils.join(",\n", errorMessages) :
            ShopUtils.getText(R.string.error_loading_data_text)).show();

        // Hidden again because callers run showWebView just before this, and that may have shown
        // it.
        fragment.webView.setVisibility(View.GONE);
        fragment.errorSnackbar = ShopUtils.makeStyledSnackbar(fragment.coordinatorLayout,
            ShopUtils.getText(R.string.snackbar_request_cannot_be_processed),
            Snackbar.LENGTH_INDEFINITE);
        fragment.errorSnackbar.k(ShopUtils.getText(R.string.snackbar_retry),
            new ErrorRetryClickListener(fragment, context, pageId));
        fragment.errorSnackbar.l();
    }

}
