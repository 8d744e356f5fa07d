/*
 * Editor-action listener for the shop-ID field: when the keyboard's Done action fires, it passes
 * the field's trimmed text to the owning dialog's applyShopId with the stored context.
 */
package app.shop.ui;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import app.shop.util.SharedInstance;

import java.util.Objects;

public final class EmailEditorActionListener implements TextView.OnEditorActionListener {
    public final Context context;
    public final ShopIdPickerDialogFragment owner;

    public EmailEditorActionListener(ShopIdPickerDialogFragment owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // SharedInstance.getInstance() must be non-null, or a NullPointerException is thrown
        // before applyShopId runs. Returning false leaves the action unconsumed, so the editor's
        // default Done handling still runs.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            Objects.requireNonNull(SharedInstance.getInstance());
            owner.applyShopId(context, owner.shopIdInput.getText().toString().trim());
        }
        return false;
    }
}
