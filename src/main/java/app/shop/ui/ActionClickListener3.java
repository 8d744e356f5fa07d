/*
 * Click handler that passes its stored context, name and value to the owning LinkFragment's
 * checkSubmittedOrder on every tap. The clicked view itself is never read.
 */
package app.shop.ui;

import android.content.Context;
import android.view.View;

public final class ActionClickListener3 implements View.OnClickListener {
    public final LinkFragment owner;
    public final Context context;
    public final String name;
    public final String value;

    public ActionClickListener3(LinkFragment owner,
                                Context context,
                                String name,
                                String value) {
        this.owner = owner;
        this.context = context;
        this.name = name;
        this.value = value;
    }

    @Override
    public final void onClick(View v) {
        owner.checkSubmittedOrder(context, name, value);
    }
}
