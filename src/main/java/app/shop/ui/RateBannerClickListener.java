/*
 * Handles a tap on the rate-app dialog. If a listener is attached, it records that the rate banner
 * was shown, then opens the Play Store or shows an error dialog when Google Play services are
 * missing. The dialog is dismissed in every case.
 */
package app.shop.ui;

import android.app.Activity;
import android.view.View;

import com.obdenor.shop.R;
import com.obdenor.shop.app.activity.MainActivity;

import app.callbacks.WidgetMarker;
import app.shop.util.CheckoutPreferences;
import app.shop.util.ShopUtils;
import app.shop.util.ShopUtils2;

import com.google.android.gms.common.GoogleApiAvailability;

public final class RateBannerClickListener implements View.OnClickListener {

    public final RateAppDialog banner;

    @Override
    public final void onClick(View view) {
        RateAppDialog dialog = this.banner;
        WidgetMarker listener = dialog.rateAppListener;
        if (listener != null) {
            // The cast requires the listener to be a MainActivity.RateAppHandler; any other
            // WidgetMarker would throw ClassCastException here.
            MainActivity.RateAppHandler marker = (MainActivity.RateAppHandler) listener;
            Activity activity = marker.activity;
            // The flag is saved before the availability check, so it is set even when the Play
            // Store cannot be opened.
            CheckoutPreferences.getInstance().putBoolean(activity, "rate_banner_shown", true);
            // 1 means Google Play services are missing on the device
            if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity) != 1) {
                ShopUtils2.openPlayStore(activity, activity.getPackageName());
            } else {
                ShopUtils.buildCloseDialog(activity, ShopUtils.getText(R.string.error_google_play_services_missing)).show();
            }
        }
        dialog.dismiss();
    }

    public RateBannerClickListener(RateAppDialog banner) {
        this.banner = banner;
    }
}
