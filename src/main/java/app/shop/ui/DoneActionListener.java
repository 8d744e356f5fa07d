/*
 * Editor action listener on the login form that starts a login attempt when the keyboard's Done
 * action fires.
 */
package app.shop.ui;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import app.shop.util.SharedInstance;

import java.util.Objects;

public final class DoneActionListener implements TextView.OnEditorActionListener {

    public final LoginFragment form;

    public final Context context;

    public DoneActionListener(LoginFragment form, Context context) {

        this.form = form;
        this.context = context;
    }

    @Override
    public final boolean onEditorAction(final TextView v, final int id, final KeyEvent event) {

        // Other action ids do nothing.
        if (id == EditorInfo.IME_ACTION_DONE) {

            // Throws before the login attempt if SharedInstance.getInstance() returns null.
            Objects.requireNonNull(SharedInstance.getInstance());
            form.attemptLogin(context);
        }
        // Returns false for every action, so the event is never reported as consumed.
        return false;
    }
}
