/*
 * When any splash dialog button is pressed, reloads the splash image, passing the activity's
 * forceReload flag as it stands at click time.
 */
package app.handler;

import android.content.DialogInterface;

import com.obdenor.shop.app.activity.SplashActivity;

public final class SplashDialogClickListener implements DialogInterface.OnClickListener {
    public final SplashActivity activity;

    public SplashDialogClickListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        SplashActivity activity = this.activity;
        activity.loadSplashImage(activity.forceReload);
    }
}
