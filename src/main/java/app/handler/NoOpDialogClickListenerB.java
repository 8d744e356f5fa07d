/*
 * A second do-nothing dialog click listener, also shared through a single INSTANCE, for buttons
 * that need no click handling.
 */
package app.handler;

import android.content.DialogInterface;

public final class NoOpDialogClickListenerB implements DialogInterface.OnClickListener {

    public static final NoOpDialogClickListenerB INSTANCE = new NoOpDialogClickListenerB();

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // NOP
    }
}
