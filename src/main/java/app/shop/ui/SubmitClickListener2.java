/*
 * Captures a context, three strings, a selected gift id, a flag and a parameter map at
 * construction, and hands all of them to the link fragment's selectPaymentMethod on each click.
 */
package app.shop.ui;

import android.content.Context;
import android.view.View;

import java.util.Map;

public final class SubmitClickListener2 implements View.OnClickListener {
    public final Context context;
    public final String firstValue;
    public final boolean flag;
    /**
     * The map is raw-typed and held by reference, so changes made to it after construction are
     * visible when the click happens.
     */
    public final Map params;
    public final LinkFragment presenter;
    public final String secondValue;
    public final String thirdValue;
    public final String selectedGiftId;
    
    public SubmitClickListener2(final LinkFragment presenter, final Context context, final String firstValue, final String secondValue, final String thirdValue, final String selectedGiftId, final boolean flag, final Map params) {
        this.presenter = presenter;
        this.context = context;
        this.firstValue = firstValue;
        this.secondValue = secondValue;
        this.thirdValue = thirdValue;
        this.selectedGiftId = selectedGiftId;
        this.flag = flag;
        this.params = params;
    }
    
    @Override
    public final void onClick(final View view) {
        this.presenter.selectPaymentMethod(this.context, this.firstValue, this.secondValue, this.thirdValue, this.selectedGiftId, this.flag, this.params);
    }
}
