/*
 * Click listener that asks the gifts fragment's listener to navigate back and does nothing else.
 */
package app.shop.ui;

import android.view.View;

public final class ClearClickListener implements View.OnClickListener {
    public final GiftsFragment holder;
    
    public ClearClickListener(final GiftsFragment holder) {
        this.holder = holder;
    }
    
    @Override
    public final void onClick(final View view) {
        this.holder.listener.navigateBack();
    }
}
