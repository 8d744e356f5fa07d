/*
 * Base adapter for overview lists that hides each attached item of an animated view type and posts
 * an ItemRevealRunnable to show it again. Subclasses supply the items and views.
 */
package app.ui.overview.animation;

import android.view.View;
import android.view.animation.Interpolator;

import androidx.annotation.NonNull;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.recyclerview.widget.RecyclerView;

import app.config.model.AppConfig;

import java.util.ArrayList;
import java.util.List;

public abstract class RevealAnimationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Shared by every instance and read by ItemRevealRunnable for its scale animators.
     */
    public static final Interpolator interpolator = new FastOutSlowInInterpolator();
    private boolean needsAnimation(int i) {
        List<Integer> available = new ArrayList<>();
        AppConfig.OverviewSettings.AvailableView[] values = AppConfig.OverviewSettings.AvailableView.values();
        // Reads exactly the first 21 AvailableView constants, so the enum must have at least 21 of
        // them or this throws ArrayIndexOutOfBoundsException; the list is rebuilt on every attach.
        for (int index = 0; index < 21; index++) {
            available.add(values[index].viewType());
        }
        return available.contains(Integer.valueOf(i));
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (needsAnimation(holder.getItemViewType())) {
            View itemView = holder.itemView;
            // Scale is zeroed before posting so the item is not drawn at full size before the
            // runnable starts.
            itemView.setScaleX(0);
            itemView.setScaleY(0);
            holder.itemView.post(new ItemRevealRunnable(this, holder));
        }
    }
}
