/*
 * Forwards each click to ForgotPasswordFragment.submitRequest, passing the Context captured at
 * construction rather than the clicked view's context.
 */
package app.shop.ui;

import android.content.Context;
import android.view.View;

public final class ContextClickListener2 implements View.OnClickListener {
    public final ForgotPasswordFragment action;
    public final Context context;

    public ContextClickListener2(ForgotPasswordFragment action, Context context) {
        this.action = action;
        this.context = context;
    }

    @Override
    public final void onClick(View view) {
        action.submitRequest(context);
    }
}
