/*
 * When any button of the update warning dialog is pressed, stores three values in
 * CheckoutPreferences: two true flags and a last-version string. The button index is ignored.
 */
package app.handler;

import android.content.DialogInterface;

import app.shop.util.CheckoutPreferences;

import com.obdenor.shop.app.activity.MainActivity;

import java.util.Objects;

///
/// Remembers that the update warning was shown and ignored.
///
public final class UpdateWarningDialogListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;

    public UpdateWarningDialogListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        MainActivity activity = this.activity;
        // Fails with NullPointerException before any preference is written if the activity is
        // null.
        Objects.requireNonNull(activity);
        CheckoutPreferences.getInstance().putBoolean(activity, "update_warning_shown", true);
        CheckoutPreferences.getInstance().putBoolean(activity, "update_warning_ignored", true);
        // The stored version is the literal 6.0 and is not read from the running app.
        CheckoutPreferences.getInstance().putString(activity, "update_warning_last_version", "6.0");
    }
}
