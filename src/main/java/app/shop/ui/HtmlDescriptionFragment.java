/*
 * Bottom-sheet dialog that renders one HTML string in a web view under a medium-weight title and
 * close label. newInstance puts the HTML into the fragment arguments. onCreate reads it back,
 * preferring saved state, and onSaveInstanceState writes it under the same key so it survives
 * recreation. onCreateView builds the views and loads the stored HTML, so it depends on onCreate
 * having filled htmlText first.
 */
package app.shop.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import app.font.TypefaceRegistry;
import app.ui.productpage.ProductHolder;
import app.shop.util.ShopUtils;

import com.obdenor.shop.R;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/**
 * Dialog that shows an HTML description in a web view.
 */
public class HtmlDescriptionFragment extends BottomSheetDialogFragment {
    private static final String ARG_HTML_TEXT = "htmlText";

    public String htmlText;

    public ProductHolder dialogListener;

    public WebView descriptionWebView;
    public TextView closeTitleView, titleView;

    public static HtmlDescriptionFragment newInstance(final String HTML_TEXT) {
        HtmlDescriptionFragment fragment = new HtmlDescriptionFragment();
        Bundle args = new Bundle();
        args.putString(ARG_HTML_TEXT, HTML_TEXT);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Saved state wins over the arguments because onSaveInstanceState stores the same key.
        // With neither bundle present, the fragment has no HTML to show and fails at once.
        Bundle bundle = savedInstanceState;
        if (bundle == null) {
            bundle = getArguments();
            if (bundle == null)
                throw new IllegalArgumentException("getArguments() == null");
        }
        htmlText = bundle.getString(ARG_HTML_TEXT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dialog_description_webview, container, false);
        // The title is looked up with an ID from the zendesk.chat R class rather than from the
        // app's own R.
        titleView = (TextView) view.findViewById(zendesk.chat.R.id.title);
        closeTitleView = (TextView) view.findViewById(R.id.close_title);
        descriptionWebView = (WebView) view.findViewById(R.id.description_web_view);
        Context context = inflater.getContext();

        closeTitleView.setText(ShopUtils.getText(R.string.toolbar_close_button));
        titleView.setText(ShopUtils.getText(R.string.description));
        titleView.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.MEDIUM, context));
        closeTitleView.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.MEDIUM, context));

        // The null base URL and null history URL load the string as standalone UTF-8 HTML.
        descriptionWebView.loadDataWithBaseURL(null, htmlText, "text/html", "UTF-8", null);

        // The close label's click is handled by an ActionClickListener2 built around this
        // fragment.
        closeTitleView.setOnClickListener(new ActionClickListener2(this));

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle onSaveBundle) {
        super.onSaveInstanceState(onSaveBundle);
        onSaveBundle.putString(ARG_HTML_TEXT, htmlText);
    }

}
