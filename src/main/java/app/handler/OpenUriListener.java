/*
 * Dialog click handler that leaves the splash screen for a URI chosen at construction, handing it
 * to whichever app handles a view intent.
 */
package app.handler;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.obdenor.shop.app.activity.SplashActivity;

public final class OpenUriListener implements DialogInterface.OnClickListener {
    public final SplashActivity activity;
    public final Uri uri;

    public OpenUriListener(SplashActivity splashActivity, Uri uri) {
        this.activity = splashActivity;
        this.uri = uri;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        SplashActivity splashActivity = this.activity;
        Intent intent = new Intent(Intent.ACTION_VIEW, this.uri);
        // NEW_TASK lets the target open in its own task; the splash is finished only after
        // startActivity, so it does not stay behind the opened screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        splashActivity.startActivity(intent);
        splashActivity.finish();
    }
}
