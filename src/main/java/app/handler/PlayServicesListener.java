/*
 * Dialog click handler on the main activity that checks Google Play services, reacts to the
 * result, and then closes the app's activities in either case.
 */
package app.handler;

import android.content.DialogInterface;

import com.google.android.gms.common.GoogleApiAvailability;

import app.shop.util.ShopUtils;
import app.shop.util.ShopUtils2;

import com.obdenor.shop.R;
import com.obdenor.shop.app.activity.MainActivity;

public final class PlayServicesListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;

    public PlayServicesListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        MainActivity mainActivity = this.activity;
        // Google Play services availability check; result 1 means the services are missing
        if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(mainActivity) != 1) {
            ShopUtils2.openPlayStore(mainActivity, mainActivity.getPackageName());
        } else {
            ShopUtils.buildCloseDialog(mainActivity, ShopUtils.getText(R.string.error_google_play_services_missing)).show();
        }
        // Runs after both branches, so the affinity is finished right after the store is opened or
        // the dialog is shown.
        mainActivity.finishAffinity();
    }
}
