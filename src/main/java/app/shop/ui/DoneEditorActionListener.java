/*
 * Editor action handler for the forgot-password input that submits the request when the keyboard's
 * Done action fires.
 */
package app.shop.ui;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import java.util.Objects;

import app.shop.util.SharedInstance;

public final class DoneEditorActionListener implements TextView.OnEditorActionListener {
    public final ForgotPasswordFragment owner;
    public final Context context;

    public DoneEditorActionListener(ForgotPasswordFragment owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
        if (id == EditorInfo.IME_ACTION_DONE) {
            // Throws a NullPointerException before submitting if no shared instance exists.
            Objects.requireNonNull(SharedInstance.getInstance());
            owner.submitRequest(context);
        }

        // Returning false reports the action as not consumed, so the default editor handling still
        // runs.
        return false;
    }
}
