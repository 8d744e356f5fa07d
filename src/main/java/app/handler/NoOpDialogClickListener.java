/*
 * A dialog click listener whose onClick does nothing. It is shared through its single INSTANCE for
 * buttons that need no extra action.
 */
package app.handler;

import android.content.DialogInterface;

public final class NoOpDialogClickListener implements DialogInterface.OnClickListener {

    public static final NoOpDialogClickListener INSTANCE = new NoOpDialogClickListener();

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // NOP
    }
}
