/*
 * Dialog click handler that retries splash loading by calling loadSplashImage again on the
 * activity.
 */
package app.handler;

import android.content.DialogInterface;

import com.obdenor.shop.app.activity.SplashActivity;

public final class RetryListener implements DialogInterface.OnClickListener {
    public final SplashActivity activity;

    public RetryListener(SplashActivity splashActivity) {
        this.activity = splashActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        SplashActivity splashActivity = this.activity;
        // forceReload is read at click time, so the retry uses the activity's current reload mode.
        splashActivity.loadSplashImage(splashActivity.forceReload);
    }
}
