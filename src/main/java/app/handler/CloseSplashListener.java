/*
 * Dialog click handler that finishes the splash activity whatever button was pressed; the activity
 * is fixed at construction and no other state is touched.
 */
package app.handler;

import android.content.DialogInterface;

import com.obdenor.shop.app.activity.SplashActivity;

public final class CloseSplashListener implements DialogInterface.OnClickListener {
    public final SplashActivity activity;

    public CloseSplashListener(SplashActivity splashActivity) {
        this.activity = splashActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        this.activity.finish();
    }
}
