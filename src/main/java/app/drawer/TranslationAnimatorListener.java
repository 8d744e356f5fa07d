/*
 * Slides one of the drawer's RecyclerViews sideways on each animation frame, choosing the view
 * through host.getRecyclerView with the stored visible flag and applying the animator's current
 * value as translationX.
 */
package app.drawer;

import android.animation.ValueAnimator;

public final class TranslationAnimatorListener
        implements ValueAnimator.AnimatorUpdateListener {

    public final NavigationDrawer host;
    public final boolean visible;

    public TranslationAnimatorListener(NavigationDrawer host,
                                       boolean visible) {
        this.host = host;
        this.visible = visible;
    }

    @Override
    public final void onAnimationUpdate(
            final ValueAnimator animation
    ) {
        // The cast needs a float-valued animator, such as one from ValueAnimator.ofFloat; other
        // value types throw ClassCastException.
        host.getRecyclerView(visible)
                .setTranslationX(
                        (float) animation
                                .getAnimatedValue()
                );
    }
}
