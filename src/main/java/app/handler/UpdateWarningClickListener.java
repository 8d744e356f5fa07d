/*
 * Handles the click on the update warning. It records that the warning was shown and which version
 * it concerned, then opens the app's store page through ShopUtils2.openPlayStore. When Google Play
 * services report themselves missing, it shows an error dialog instead.
 */
package app.handler;

import android.content.DialogInterface;

import com.google.android.gms.common.GoogleApiAvailability;

import app.shop.util.CheckoutPreferences;
import app.shop.util.ShopUtils;
import app.shop.util.ShopUtils2;

import com.obdenor.shop.R;
import com.obdenor.shop.app.activity.MainActivity;

public final class UpdateWarningClickListener implements DialogInterface.OnClickListener {

    public final MainActivity activity;

    public UpdateWarningClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // Both preferences are written before the availability check, so the warning counts as
        // shown even when the store page cannot be opened.
        CheckoutPreferences.getInstance().putBoolean(activity, "update_warning_shown", true);
        CheckoutPreferences.getInstance().putString(activity, "update_warning_last_version", "6.0");

        // Every result code other than 1 takes the store path, including the codes for disabled or
        // outdated services.
        int resultCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity);
        // 1 means Google Play services are missing
        if (resultCode != 1) {
            ShopUtils2.openPlayStore(activity, activity.getPackageName());
        } else {
            ShopUtils.buildCloseDialog(activity, ShopUtils.getText(R.string.error_google_play_services_missing)).show();
        }
    }
}
