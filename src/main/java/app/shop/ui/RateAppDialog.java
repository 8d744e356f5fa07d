/*
 * Shows a rating dialog with a title, subtitle, star bar and two text buttons. onCreateDialog
 * removes the window title from the plain dialog, and onCreateView then inflates the layout and
 * sets localized text and fonts. It also starts the bar at five and wires three listeners, each
 * given this dialog: one keeps the rating at one or more, and the others handle declining and
 * rating. rateAppListener is public and is not assigned in this class.
 */
package app.shop.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import app.callbacks.WidgetMarker;
import app.shop.util.ShopUtils;
import app.font.TypefaceRegistry;

import com.obdenor.shop.R;
import com.obdenor.shop.app.widget.obdenor.ObdenorRatingBar;
import androidx.fragment.app.DialogFragment;

public class RateAppDialog extends DialogFragment {

    public TextView titleText;
    public TextView subtitleText;
    public ObdenorRatingBar ratingBar;
    public TextView noThanksButton;
    public TextView rateUsButton;

    public WidgetMarker rateAppListener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A window feature must be requested before content is set, and the view from onCreateView
        // is attached only after this dialog is returned.
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        // Remove the dialog's title bar
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View layout = inflater.inflate(R.layout.fragment_dialog_rate_app, container, false);
        final Context context = inflater.getContext();

        titleText = (TextView) layout.findViewById(R.id.rate_app_title);
        subtitleText = (TextView) layout.findViewById(R.id.rate_app_subtitle);
        ratingBar = (ObdenorRatingBar) layout.findViewById(R.id.rating_bar);
        noThanksButton = (TextView) layout.findViewById(R.id.no_thx_button);
        rateUsButton = (TextView) layout.findViewById(R.id.rate_us_button);

        // Set the correct text
        titleText.setText(ShopUtils.getText(R.string.rate_app));
        subtitleText.setText(ShopUtils.getText(R.string.rate_app_subtitle));
        noThanksButton.setText(ShopUtils.getText(R.string.no_thanks));
        rateUsButton.setText(ShopUtils.getText(R.string.rate_us));

        // Apply fonts
        titleText.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.SEMI_BOLD, context));
        subtitleText.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.REGULAR, context));
        noThanksButton.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.REGULAR, context));
        rateUsButton.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.SEMI_BOLD, context));

        // Init rating-bar
        ratingBar.setRating(5);
        // The change listener resets any value below one back to one, so the bar cannot be left at
        // zero stars.
        ratingBar.setOnRatingChangeListener(new RatingChangeListener(this));

        // Set listener for when the users clicks the do not rate button
        noThanksButton.setOnClickListener(new RateBannerDismissListener(this));

        // Set listener for when user clicks the rate button
        rateUsButton.setOnClickListener(new RateBannerClickListener(this));

        return layout;
    }
}
