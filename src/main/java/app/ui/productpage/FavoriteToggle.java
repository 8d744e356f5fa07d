package app.ui.productpage;

import app.shop.util.IconResources;
import app.shop.util.ToolbarController;

    /**
     * Toolbar heart handler. It toggles the loaded product in extractImageUrls and keeps the icon,
     * the presenter flag and both cart summaries in step.
     */
    public final class FavoriteToggle implements ToolbarController.FavoriteListener {
        public final ProductPageFragment3 onToggle;

        public FavoriteToggle(ProductPageFragment3 onToggle) {
            this.onToggle = onToggle;
        }

        @Override
        public void onFavoriteClick() {
            if (onToggle.extractImageUrls.contains(onToggle.loadProduct.getId())) {
                onToggle.extractImageUrls.remove(onToggle.loadProduct.getId());
                onToggle.wishlistIcon.setImageResource(IconResources.getEmptyHeartIcon());
                onToggle.presenter.setFavorited(false);
            } else {
                onToggle.extractImageUrls.add(onToggle.loadProduct);
                onToggle.wishlistIcon.setImageResource(IconResources.getLikedHeartIcon());
                onToggle.presenter.setFavorited(true);
            }
            // Both summaries are read after either branch, so they show the count and total after
            // the add or remove.
            onToggle.presenter.setCartSummary(onToggle.extractImageUrls.getItemCount(), onToggle.extractImageUrls.getTotal());
            onToggle.productPresenter.updateCartSummary(onToggle.extractImageUrls.getItemCount(), onToggle.extractImageUrls.getTotal());
        }
    }
