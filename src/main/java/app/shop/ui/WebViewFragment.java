/*
 * Shows a single web page in a full-screen fragment with its own toolbar. The URL and title come
 * from the arguments or the saved state. onCreateView inflates and styles the toolbar, and
 * onResume configures the WebView afresh and loads the page each time the fragment resumes.
 * onPause stops loading, and onSaveInstanceState writes the same two keys that onCreate reads
 * back. The host activity must implement DialogView, which is used to hide navigation.
 */
package app.shop.ui;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.callbacks.DialogView;
import app.font.TypefaceRegistry;
import app.shop.util.ShopUtils;
import app.shop.util.ShopUtils2;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class WebViewFragment extends Fragment {
    /**
     * Passed to setScrollBarStyle in onResume.
     */
    public static final int NONE = 0;
    public String url;
    public String pageTitle;

    public DialogView callbacks;

    public ImageButton backButton;
    public TextView titleView;
    public TextView actionTitleView;
    public WebView webView;
    public ProgressBar progressBar;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that does not implement DialogView is reported to Crashlytics. The exception
            // is then rethrown with a message naming the activity, so attaching fails.
            callbacks = (DialogView) getActivity();
        } catch(ClassCastException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            throw new ClassCastException(getActivity().toString() + " must implement " + DialogView.class.getSimpleName());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state takes priority over arguments. Both use the keys that onSaveInstanceState
        // writes, and having neither is an error.
        if (savedInstanceState != null) {
            url = savedInstanceState.getString("url");
            pageTitle = savedInstanceState.getString("urlTitle");
        } else {
            Bundle arguments = getArguments();
            if (arguments != null) {
                url = arguments.getString("url");
                pageTitle = getArguments().getString("urlTitle");
            } else {
                throw new IllegalArgumentException("getArguments() == null");
            }
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Uses the callbacks obtained in onAttach, so it relies on onAttach having run first.
        callbacks.hideNavigation();
        final View view = inflater.inflate(com.obdenor.shop.R.layout.fragment_webview, container, false);
        backButton = view.findViewById(com.obdenor.shop.R.id.icon1);
        titleView = view.findViewById(com.obdenor.shop.R.id.toolbar_title);
        actionTitleView = view.findViewById(com.obdenor.shop.R.id.action_title);
        webView = view.findViewById(com.obdenor.shop.R.id.web_view);
        progressBar = view.findViewById(com.obdenor.shop.R.id.webview_progress_bar);

        // The back button shows a close icon. The text label beside it is set but hidden.
        backButton.setImageResource(ShopUtils2.getCloseIcon());
        final Context context = inflater.getContext();

        titleView.setText("");
        actionTitleView.setText(ShopUtils.getText(com.obdenor.shop.R.string.toolbar_close_button));
        actionTitleView.setVisibility(View.GONE);
        titleView.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.BOLD,
                context));
        actionTitleView.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.SEMI_BOLD,
                context));

        // The click listener receives this fragment so it can act on it.
        backButton.setOnClickListener(new FilterClickListener(this));
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment no longer holds the activity once it is detached.
        callbacks = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (webView != null) {
            // The null check covers a pause that arrives before onCreateView has assigned the
            // view.
            webView.stopLoading();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        final String url = this.url;
        final String title = pageTitle;
        webView.setVisibility(View.VISIBLE);

        // A null or blank title shows as empty; otherwise it is shown trimmed, so "  Terms "
        // becomes "Terms".
        titleView.setText(title == null || title.trim().isEmpty() ? "" : title.trim());

        // Long presses are consumed and haptic feedback is turned off, so the page's long-press
        // actions do not appear.
        webView.setOnLongClickListener(ConsumingLongClickListener.instance);
        webView.setLongClickable(false);
        webView.setHapticFeedbackEnabled(false);
        // Cache and history are cleared on every resume, so each return to the fragment reloads
        // the page from the network with no back stack.
        webView.clearCache(true);
        webView.clearHistory();

        // JavaScript, automatic window opening and DOM storage are enabled, while zoom controls
        // are disabled.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setDisplayZoomControls(false);

        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.setScrollBarStyle(NONE);

        // Images load automatically. Geolocation, form data saving and initial focus are disabled.
        webView.getSettings().setAppCacheEnabled(false);
        webView.getSettings().setBlockNetworkImage(false);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setGeolocationEnabled(false);

        webView.getSettings().setNeedInitialFocus(false);
        webView.getSettings().setSaveFormData(false);
        webView.getSettings().setDomStorageEnabled(true);

        webView.setWebChromeClient(new ProgressWebChromeClient(this));
        webView.setWebViewClient(new WebViewFragmentClient(this));
        // The URL goes through ShopUtils2.toUri with true. If that returns null, loadUrl receives
        // an empty string instead of null.
        Uri preparedUrl = ShopUtils2.toUri(url, true);
        webView.loadUrl(preparedUrl == null ? "" : preparedUrl.toString());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // These keys must match the ones onCreate reads from the saved state.
        outState.putString("url", url);
        outState.putString("urlTitle", pageTitle);
    }
}
