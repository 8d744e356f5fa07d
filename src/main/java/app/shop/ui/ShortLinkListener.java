/*
 * Toolbar action that creates a short Firebase Dynamic Link for the products screen's selected
 * category or brand. It reads and writes state on ProductsOverviewFragment: context, selected ids,
 * toolbar title, the snackbar field and the loading dialog. It stops with a toast when no link
 * domain is configured, or with a snackbar when offline. Otherwise it builds the web URL and wraps
 * it with Android, iOS and social title parameters. It then shows the loading dialog and hands the
 * short-link task to ShortLinkCompleteListener on the main thread.
 */
package app.shop.ui;

import android.content.Context;
import android.net.Uri;

import app.catalog.model2.CatalogData;
import app.shop.util.AppSettings;
import app.shop.util.HtmlUtils;
import app.shop.util.ShopUtils;
import app.shop.util.ShopUtils2;
import app.shop.util.ToolbarController.ActionListener;

import com.obdenor.shop.ObdenorApplication;
import com.obdenor.shop.R;
import com.google.android.material.snackbar.Snackbar;
import app.common.CommonUtils;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.ShortDynamicLink;

public final class ShortLinkListener implements ActionListener {
    public final ProductsOverviewFragment fragment;

    @Override
    public final void onActionClick() {
        ProductsOverviewFragment orderListFragment = this.fragment;
        Context context = orderListFragment.context;
        if (AppSettings.getDynamicLinkDomain().isEmpty()) {
            CommonUtils.showToast(R.string.error_fdl_domain_missing, context);
        } else if (!ObdenorApplication.connectivity.isOnline()) {
            // The snackbar is stored on the fragment rather than in a local variable.
            orderListFragment.noConnectionSnackbar = ShopUtils.makeStyledSnackbar(
                    orderListFragment.coordinatorLayout,
                    ShopUtils.getText(R.string.snackbar_no_connection),
                    Snackbar.LENGTH_SHORT);
            orderListFragment.noConnectionSnackbar.show();
        } else {
            Uri.Builder uribuiler = null;
            // An id above zero means that selection is active. A missing category in the tree
            // leaves the builder null.
            if (orderListFragment.selectedCategoryId > 0) {
                CatalogData.Category category = HtmlUtils.findCategoryInTree(orderListFragment.selectedCategoryId, ShopUtils.getStartupData().getProductCategories());
                if (category != null) {
                    uribuiler = ShopUtils2.toUri(category.getUrl(), true).buildUpon()
                            .appendQueryParameter("category_id", String.valueOf(orderListFragment.selectedCategoryId));
                }
            }
            // The brand runs after the category and replaces its builder. For example, category 5
            // with brand 7 gives the website URL with brand_id=7 and no category_id.
            if (orderListFragment.selectedBrandId > 0) {
                String url = ShopUtils.getStartupData().getSettings().getGeneral().getWebsiteUrl();

                Uri uri = ShopUtils2.toUri(url, true);
                uribuiler = uri.buildUpon()
                        .appendQueryParameter("brand_id", String.valueOf(orderListFragment.selectedBrandId));
            }
            Uri uri3 = null;
            if (uribuiler != null) {
                uri3 = uribuiler.build();
            }

            // When neither id is positive, or the category was not found, the click ends here with
            // no message.
            if (uri3 != null) {
                DynamicLink.Builder link = FirebaseDynamicLinks.getInstance().createDynamicLink().setDomainUriPrefix(AppSettings.getDynamicLinkDomain()).setLink(uri3);
                // AndroidParameters.Builder() with no argument targets the running app's own
                // package.
                link = link.setAndroidParameters(new DynamicLink.AndroidParameters.Builder().build());
                link = link.setIosParameters(new DynamicLink.IosParameters.Builder(AppSettings.getDynamicLinkIosIbi())
                        .setAppStoreId(AppSettings.getDynamicLinkIosIsi())
                        .build());
                // A null toolbar title is replaced by an empty one before it becomes the social
                // title.
                String str2 = orderListFragment.toolbarTitle;
                if (str2 == null) {
                    str2 = "";
                }

                link = link.setSocialMetaTagParameters(new DynamicLink.SocialMetaTagParameters.Builder().setTitle(str2).build());
                DynamicLink dynamicLink = link.buildDynamicLink();
                // The dialog is shown only if it exists and is not already showing. The link task
                // below starts either way.
                if (orderListFragment.loadingDialog != null && !orderListFragment.loadingDialog.isShowing()) {
                    orderListFragment.loadingDialog.setTitle(ShopUtils.getText(R.string.please_wait));
                    orderListFragment.loadingDialog.setMessage(ShopUtils.getText(R.string.creating_short_link));
                    orderListFragment.loadingDialog.show();
                }
                Task<ShortDynamicLink> shortLinkTask = CommonUtils.buildShortLink(dynamicLink, FirebaseDynamicLinks.getInstance().createDynamicLink());

                // Completion is delivered on the main thread, so the listener can update the
                // dialog and views. It also receives the long link that was built.
                shortLinkTask.addOnCompleteListener(TaskExecutors.MAIN_THREAD, new ShortLinkCompleteListener(orderListFragment, context, dynamicLink));
            }
        }
    }


    public ShortLinkListener(ProductsOverviewFragment orderListFragment) {
        this.fragment = orderListFragment;
    }
}
