/*
 * View click handler that asks the main activity to open order details; the clicked view is not
 * inspected, so any view wired to it does the same.
 */
package app.handler;

import android.view.View;

import com.obdenor.shop.app.activity.MainActivity;

public final class MainClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public MainClickListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.openOrderDetails();
    }
}
