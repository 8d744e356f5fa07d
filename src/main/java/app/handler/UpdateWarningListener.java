/*
 * Dialog click handler that records that the update warning was handled: it sets
 * update_warning_shown and stores "6.0" as update_warning_last_version.
 */
package app.handler;

import android.content.DialogInterface;

import app.shop.util.CheckoutPreferences;

import com.obdenor.shop.app.activity.MainActivity;

public final class UpdateWarningListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;

    public UpdateWarningListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        MainActivity mainActivity = this.activity;
        CheckoutPreferences.getInstance().putBoolean(mainActivity, "update_warning_shown", true);
        // SplashDataCallback clears update_warning_ignored only while 6.0 exceeds this stored
        // version, so writing "6.0" stops that clearing.
        CheckoutPreferences.getInstance().putString(mainActivity, "update_warning_last_version", "6.0");
    }
}
