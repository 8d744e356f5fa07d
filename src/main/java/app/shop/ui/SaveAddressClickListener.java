/*
 * Captures two strings and a flag at construction and, on each click, passes them in that order to
 * the link fragment's pollPaymentStatus.
 */
package app.shop.ui;

import android.view.View;

public final class SaveAddressClickListener implements View.OnClickListener {
    public final String firstValue;
    public final boolean flag;
    public final String secondValue;
    public final LinkFragment presenter;
    
    public SaveAddressClickListener(final LinkFragment presenter, final String firstValue, final String secondValue, final boolean flag) {
        this.presenter = presenter;
        this.firstValue = firstValue;
        this.secondValue = secondValue;
        this.flag = flag;
    }
    
    @Override
    public final void onClick(final View view) {
        this.presenter.pollPaymentStatus(this.firstValue, this.secondValue, this.flag);
    }
}
