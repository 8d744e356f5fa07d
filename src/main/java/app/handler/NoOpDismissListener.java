package app.handler;

import android.content.DialogInterface;

/**
 * A single stateless instance serves every dialog button that needs no action.
 */
public final class NoOpDismissListener implements DialogInterface.OnClickListener {
    public static final NoOpDismissListener INSTANCE = new NoOpDismissListener();

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // Nothing to do; the dialog closes by itself
    }
}
