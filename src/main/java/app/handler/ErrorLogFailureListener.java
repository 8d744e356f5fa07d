/*
 * A failure listener used through its single INSTANCE. Its onFailure takes no action on the
 * exception it receives.
 */
package app.handler;

import com.google.android.gms.tasks.OnFailureListener;

import app.shop.util.SharedInstance;

public final class ErrorLogFailureListener implements OnFailureListener {

    public static final ErrorLogFailureListener INSTANCE = new ErrorLogFailureListener();

    @Override
    public final void onFailure(Exception e) {
        SharedInstance.getInstance();

    }
}
