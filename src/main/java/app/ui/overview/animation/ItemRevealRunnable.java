/*
 * Posted by RevealAnimationAdapter after it has shrunk an attached item to scale 0. It reads the
 * overview animation style from the startup settings. For style ordinal 1 it animates scaleX and
 * scaleY from 0 to 1 over 400 ms with the shared interpolator. For any other style it resets the
 * view's transforms at once, which also undoes the zero scale.
 */
package app.ui.overview.animation;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.shop.util.ShopUtils;

public final class ItemRevealRunnable implements Runnable {
    public final RevealAnimationAdapter adapter;
    public final RecyclerView.ViewHolder holder;
    public ItemRevealRunnable(RevealAnimationAdapter adapter, RecyclerView.ViewHolder itemViewHolder) {
        this.adapter = adapter;
        this.holder = itemViewHolder;
    }

    @Override
    public final void run() {
        View itemView = this.holder.itemView;
        // Only the animation style with ordinal 1 scales the item in from its bottom-left corner
        int animationStyle = ShopUtils.getStartupData().getSettings().getOverviewPage().getAnimationStyle().ordinal();
        ObjectAnimator[] animators;
        if (animationStyle != 1) {
            animators = null;
        } else {
            // Starting at 0 matches the scale set before posting, so the item grows without a
            // visible jump.
            ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(itemView, "scaleX", new float[]{0.0f, 1.0f});
            ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(itemView, "scaleY", new float[]{0.0f, 1.0f});
            // Pivot at (0, height) is the bottom-left corner, so the item grows up and to the
            // right from there.
            itemView.setPivotY(itemView.getHeight());
            itemView.setPivotX(0.0f);
            animators = new ObjectAnimator[]{scaleXAnimator, scaleYAnimator};
        }
        if (animators != null) {
        int length = animators.length;
        int i = 0;
        while (i < length) {
            Animator animator = animators[i];
            animator.setInterpolator(RevealAnimationAdapter.interpolator);
            // Each animator is started on its own with the same duration and interpolator, so the
            // two axes run together.
            animator.setDuration(400).start();
            i++;
        }
        } else {
        // No reveal animation: restore the view to its default state
        View view = this.holder.itemView;
        view.setAlpha(1.0f);
        // Resetting the scale to 1 matters: the adapter set it to 0, and without this the item
        // would stay invisible.
        view.setScaleY(1.0f);
        view.setScaleX(1.0f);
        view.setTranslationY(0.0f);
        view.setTranslationX(0.0f);
        view.setRotation(0.0f);
        view.setRotationY(0.0f);
        view.setRotationX(0.0f);
            // Pivot returns to the centre; integer division truncates, so a measured height of 101
            // gives a pivot of 50.
            view.setPivotY((float) (view.getMeasuredHeight() / 2));
            view.setPivotX((float) (view.getMeasuredWidth() / 2));
            // Clears the interpolator and start delay on the view's property animator so later
            // animate() calls start from defaults.
            view.animate().setInterpolator(null).setStartDelay(0L);
        }
    }
}
