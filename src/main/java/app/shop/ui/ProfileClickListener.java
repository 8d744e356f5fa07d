/*
 * Submits the registration form on a button click; EditorDoneListener makes the same call when the
 * keyboard's Done action fires.
 */
package app.shop.ui;

import android.content.Context;
import android.view.View;

public final class ProfileClickListener implements View.OnClickListener {
    public final RegisterFragment checkout;
    public final Context context;

    public ProfileClickListener(RegisterFragment checkout, Context context) {
        this.checkout = checkout;
        this.context = context;
    }

    @Override
    public final void onClick(View v) {
        checkout.submitRegistration(context);
    }

}
