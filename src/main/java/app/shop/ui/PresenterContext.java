package app.shop.ui;

import android.content.Context;

/**
 * Plain pair of a ProfileFragment and a Context with no behaviour.
 */
public final class PresenterContext {
    public final ProfileFragment presenter;
    public final Context context;

    public PresenterContext(ProfileFragment profileFragment, Context context) {
        this.presenter = profileFragment;
        this.context = context;
    }
}
