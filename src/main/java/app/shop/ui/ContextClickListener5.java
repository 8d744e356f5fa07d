/*
 * Click handler that starts a login attempt on the login fragment, using the context captured when
 * the listener was built.
 */
package app.shop.ui;

import android.content.Context;
import android.view.View;

public final class ContextClickListener5 implements View.OnClickListener {
    public final LoginFragment adapter;
    public final Context context;

    @Override
    public final void onClick(View v) {
        this.adapter.attemptLogin(this.context);
    }

    public ContextClickListener5(LoginFragment adapter, Context context) {
        this.adapter = adapter;
        this.context = context;
    }
}
