package app.handler;

import app.shop.util.SharedInstance;

/**
 * Shared failure listener. The exception is neither passed on nor rethrown.
 */
public final class ErrorLogFailureListener implements b.f.a.d.o.e_2 {

    public static final ErrorLogFailureListener INSTANCE = new ErrorLogFailureListener();

    @Override
    public final void e(Exception e) {
        SharedInstance.getInstance();

    }
}
