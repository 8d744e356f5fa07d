/*
 * Submits the registration form when the keyboard's Done action fires in the attached field, using
 * the same submitRegistration call that ProfileClickListener makes.
 */
package app.shop.ui;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import app.shop.util.SharedInstance;

public final class EditorDoneListener implements TextView.OnEditorActionListener {
    public final RegisterFragment checkout;
    public final Context context;

    public EditorDoneListener(RegisterFragment checkout, Context context) {
        this.checkout = checkout;
        this.context = context;
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        RegisterFragment c = checkout;
        Context ctx = context;
        // Other editor actions, such as Next, fall through without submitting.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            SharedInstance.getInstance();
            c.submitRegistration(ctx);
        }
        // Returning false, even after a submit, lets the platform still apply its default handling
        // of the action.
        return false;
    }

}
