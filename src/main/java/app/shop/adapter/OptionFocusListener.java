package app.shop.adapter;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Hides the soft keyboard when a payment field's input loses focus. Storing the typed text is
 * done by BackClickListener, which the input calls on the same focus loss and on its done key.
 */
public final class OptionFocusListener implements View.OnFocusChangeListener {

    public final PaymentOptionAdapter.InputOptionHolder holder;

    public OptionFocusListener(PaymentOptionAdapter.InputOptionHolder inputOptionHolder) {
        holder = inputOptionHolder;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        if (!hasFocus) {
            InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(holder.input.getWindowToken(), 0);
            }
        }
    }
}
