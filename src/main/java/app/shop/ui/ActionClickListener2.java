/*
 * Click listener that, when the host HtmlDescriptionFragment has a dialogListener, calls dismiss
 * on that listener's shop member.
 */
package app.shop.ui;

import android.view.View;

public final class ActionClickListener2 implements View.OnClickListener {

    public final HtmlDescriptionFragment host;

    public ActionClickListener2(final HtmlDescriptionFragment host) {
        this.host = host;
    }

    @Override
    public final void onClick(final View view) {
        // dialogListener may be null; the click then does nothing.
        if (host.dialogListener != null) {
            host.dialogListener.shop.dismiss();
        }
    }
}
