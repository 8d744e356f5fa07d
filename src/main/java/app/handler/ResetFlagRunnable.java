/*
 * Runnable that clears the main activity's exitRequested flag when run; when and on which thread
 * it runs is left to the caller.
 */
package app.handler;

import com.obdenor.shop.app.activity.MainActivity;

public final class ResetFlagRunnable implements Runnable {
    public final MainActivity activity;

    public ResetFlagRunnable(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void run() {
        this.activity.exitRequested = false;
    }
}
