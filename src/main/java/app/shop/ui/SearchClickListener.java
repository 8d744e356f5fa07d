/*
 * Click handler that applies the shop id typed into ShopIdPickerDialogFragment.
 */
package app.shop.ui;

import android.content.Context;
import android.view.View;

public final class SearchClickListener implements View.OnClickListener {
    public final ShopIdPickerDialogFragment owner;
    public final Context context;

    @Override
    public final void onClick(View view) {
        ShopIdPickerDialogFragment shopIdPickerDialog = owner;
        // The input is read at click time and trimmed, so "  ab12 " is applied as "ab12".
        shopIdPickerDialog.applyShopId(context, shopIdPickerDialog.shopIdInput.getText().toString().trim());
    }

    public SearchClickListener(ShopIdPickerDialogFragment shopIdPickerDialog, Context context) {
        owner = shopIdPickerDialog;
        this.context = context;
    }
}
