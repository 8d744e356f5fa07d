/*
 * Opens the details of a home-page item when its banner page is clicked, using the position and
 * item captured when the listener was created.
 */
package app.shop.adapter;

import android.view.View;

import app.config.model.HomePage;
import app.shop.ui.HomeFragment;

import java.util.Objects;

public final class FilterOptionClickListener implements View.OnClickListener {
    public final int position;
    public final HomeBannerPagerAdapter owner;
    public final HomePage.HomeItem option;

    public FilterOptionClickListener(HomeBannerPagerAdapter homeBannerPagerAdapter, int i, HomePage.HomeItem homeItem) {
        this.owner = homeBannerPagerAdapter;
        this.position = i;
        this.option = homeItem;
    }

    @Override
    public final void onClick(View view) {
        HomeBannerPagerAdapter homeBannerPagerAdapter = this.owner;
        int i = this.position;
        HomePage.HomeItem homeItem = this.option;
        // Fails fast with NullPointerException if no adapter was given.
        Objects.requireNonNull(homeBannerPagerAdapter);
        // -1 marks a page with no valid position, and such clicks do nothing.
        if (i != -1) {
            ((HomeFragment) ((ParentRef) homeBannerPagerAdapter.presenter).f$0.callback).callbacks.showDetails(homeItem);
        }
    }
}
