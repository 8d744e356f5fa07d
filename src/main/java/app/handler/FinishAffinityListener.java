/*
 * Dialog click handler that calls finishAffinity on the main activity, closing it and the
 * activities below it in the same task with the same affinity, for any button.
 */
package app.handler;

import android.content.DialogInterface;

import com.obdenor.shop.app.activity.MainActivity;

public final class FinishAffinityListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;

    public FinishAffinityListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        this.activity.finishAffinity();
    }
}
