package app.ui.productpage;

import app.shop.util.IconResources;
import app.shop.util.ToolbarController;

    /**
     * Same toggle as FavoriteToggle, for ProductPageFragment14, using wishList, heartIcon and
     * productPageController.
     */
    public final class FavoriteToggleAlt implements ToolbarController.FavoriteListener {
        public final ProductPageFragment14 fragment;

        public FavoriteToggleAlt(ProductPageFragment14 fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onFavoriteClick() {
            if (fragment.wishList.contains(fragment.loadedProduct.getId())) {
                fragment.wishList.remove(fragment.loadedProduct.getId());
                fragment.heartIcon.setImageResource(IconResources.getEmptyHeartIcon());
                fragment.productPageController.setFavorited(false);
            } else {
                fragment.wishList.add(fragment.loadedProduct);
                fragment.heartIcon.setImageResource(IconResources.getLikedHeartIcon());
                fragment.productPageController.setFavorited(true);
            }

            // Both summaries are read after the toggle, so each shows the updated count and total.
            fragment.productPageController.setCartSummary(fragment.wishList.getItemCount(), fragment.wishList.getTotal());
            fragment.productPresenter.updateCartSummary(fragment.wishList.getItemCount(), fragment.wishList.getTotal());
        }
    }
