/*
 * Dialog click handler that ends the splash screen by calling finish on the activity given at
 * construction; the pressed button index is ignored.
 */
package app.handler;

import android.content.DialogInterface;

import com.obdenor.shop.app.activity.SplashActivity;

public final class FinishSplashListener implements DialogInterface.OnClickListener {
    public final SplashActivity activity;

    public FinishSplashListener(SplashActivity splashActivity) {
        this.activity = splashActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        this.activity.finish();
    }
}
