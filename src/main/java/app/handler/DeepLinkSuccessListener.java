/*
 * Routes a resolved Firebase Dynamic Link to a screen in the main activity. The link is first
 * passed through ShopUtils2.toUri. After that, a category_id query parameter opens a category,
 * otherwise a brand_id opens a brand, otherwise a link that validates as a URL opens a product
 * page. The product page class is chosen by the ordinal of the configured product page layout, and
 * the chosen fragment gets the full link string in its arguments under "productUrl". Links that
 * match none of these, and a null at any step, lead to no navigation.
 */
package app.handler;

import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.ui.productpage.ProductFragment;
import app.ui.productpage.ProductFragment2;
import app.ui.productpage.ProductPageFragment;
import app.ui.productpage.ProductPageFragment10;
import app.ui.productpage.ProductPageFragment11;
import app.ui.productpage.ProductPageFragment12;
import app.ui.productpage.ProductPageFragment13;
import app.ui.productpage.ProductPageFragment14;
import app.ui.productpage.ProductPageFragment15;
import app.ui.productpage.ProductPageFragment2;
import app.ui.productpage.ProductPageFragment3;
import app.ui.productpage.ProductPageFragment4;
import app.ui.productpage.ProductPageFragment5;
import app.ui.productpage.ProductPageFragment6;
import app.ui.productpage.ProductPageFragment7;
import app.ui.productpage.ProductPageFragment8;
import app.ui.productpage.ProductPageFragment9;
import app.shop.util.AppSettings;
import app.shop.util.SharedInstance;
import app.shop.util.ShopUtils2;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;

import org.apache.commons.validator.routines.UrlValidator;

import com.obdenor.shop.app.activity.MainActivity;

public final class DeepLinkSuccessListener implements OnSuccessListener<PendingDynamicLinkData> {
    /**
     * Receives every navigation call and is held by a strong reference for as long as the listener
     * is reachable.
     */
    public final MainActivity activity;

    public DeepLinkSuccessListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {
        MainActivity mainActivity = this.activity;
        // Get deep link from result (may be null if no link is found)
        SharedInstance.getInstance();

        // Null data, or data without a link, ends the method without opening anything.
        if (pendingDynamicLinkData != null) {
            Uri deepLink = pendingDynamicLinkData.getLink();
            if (deepLink != null) {
                deepLink = pendingDynamicLinkData.getLink();
                // The link is rebuilt from its string form through ShopUtils2.toUri with the flag
                // true. The result replaces the original and may be null, which is checked next.
                deepLink = ShopUtils2.toUri(deepLink.toString(), true);

                if ((deepLink != null)) {
                    // The checks run in a fixed priority: a link that carries both category_id and
                    // brand_id opens the category, and brand_id is never read. Parameter values
                    // are passed on as raw strings, neither parsed nor checked.
                    if (deepLink.getQueryParameter("category_id") != null) {
                        mainActivity.openCategory(deepLink.getQueryParameter("category_id"));
                    } else if (deepLink.getQueryParameter("brand_id") != null) {
                        mainActivity.openBrand(deepLink.getQueryParameter("brand_id"));
                    } else if (UrlValidator.getInstance().isValid(deepLink.toString())) {
                        // The whole rebuilt link, including its query string, becomes the product
                        // URL that the fragment receives.
                        String productUrl = deepLink.toString();
                        Fragment fragment = null;
                        // The mapping follows enum ordinals, not class names, so reordering or
                        // inserting constants in the layout enum silently changes which page
                        // opens. For example, ordinal 2 creates ProductFragment and ordinal 8
                        // creates ProductPageFragment.
                        switch (AppSettings.getProductPageLayout().ordinal()) {
                            // Each case builds a fresh Bundle with the single key "productUrl", so
                            // each target fragment has to read its product from that key.
                            case 0: {
                                fragment = new ProductPageFragment4();
                                Bundle bundle = new Bundle();
                                bundle.putString("productUrl", productUrl);
                                fragment.setArguments(bundle);
                                break;
                            }
                            case 1: {
                                fragment = new ProductPageFragment5();
                                Bundle bundle = new Bundle();
                                bundle.putString("productUrl", productUrl);
                                fragment.setArguments(bundle);
                                break;
                            }
                            case 2: {
                                fragment = new ProductFragment();
                                Bundle bundle = new Bundle();
                                bundle.putString("productUrl", productUrl);
                                fragment.setArguments(bundle);
                                break;
                            }
                            case 3: {
                                fragment = new ProductPageFragment7();
                                Bundle bundle = new Bundle();
                                bundle.putString("productUrl", productUrl);
                                fragment.setArguments(bundle);
                                break;
                            }
                            case 4: {
                                fragment = new ProductPageFragment9();
                                Bundle bundle = new Bundle();
                                bundle.putString("productUrl", productUrl);
                                fragment.setArguments(bundle);
                                break;
                            }
                            case 5: {
                                fragment = new ProductPageFragment10();
                                Bundle bundle = new Bundle();
                                bundle.putString("productUrl", productUrl);
                                fragment.setArguments(bundle);
                                break;
                            }
                            case 6: {
                                fragment = new ProductPageFragment12();
                                Bundle bundle = new Bundle();
                                bundle.putString("productUrl", productUrl);
                                fragment.setArguments(bundle);
                                break;
                            }
                            case 7: {
                                fragment = new ProductPageFragment14();
                                Bundle bundle = new Bundle();
                                bundle.putString("productUrl", productUrl);
                                fragment.setArguments(bundle);
                                break;
                            }
                            case 8: {
                                fragment = new ProductPageFragment();
                                Bundle bundle = new Bundle();
                                bundle.putString("productUrl", productUrl);
                                fragment.setArguments(bundle);
                                break;
                            }
                            case 9: {
                                fragment = new ProductPageFragment6();
                                Bundle bundle = new Bundle();
                                bundle.putString("productUrl", productUrl);
                                fragment.setArguments(bundle);
                                break;
                            }
                            case 10: {
                                fragment = new ProductPageFragment8();
                                Bundle bundle = new Bundle();
                                bundle.putString("productUrl", productUrl);
                                fragment.setArguments(bundle);
                                break;
                            }
                            case 11: {
                                fragment = new ProductFragment2();
                                Bundle bundle = new Bundle();
                                bundle.putString("productUrl", productUrl);
                                fragment.setArguments(bundle);
                                break;
                            }
                            case 12: {
                                fragment = new ProductPageFragment11();
                                Bundle bundle = new Bundle();
                                bundle.putString("productUrl", productUrl);
                                fragment.setArguments(bundle);
                                break;
                            }
                            case 13: {
                                fragment = new ProductPageFragment13();
                                Bundle bundle = new Bundle();
                                bundle.putString("productUrl", productUrl);
                                fragment.setArguments(bundle);
                                break;
                            }
                            case 14: {
                                fragment = new ProductPageFragment15();
                                Bundle bundle = new Bundle();
                                bundle.putString("productUrl", productUrl);
                                fragment.setArguments(bundle);
                                break;
                            }
                            // Cases 15 and 16 map to ProductPageFragment2 and
                            // ProductPageFragment3, while case 0 maps to ProductPageFragment4, so
                            // the class suffixes do not track the ordinals.
                            case 15: {
                                fragment = new ProductPageFragment2();
                                Bundle bundle = new Bundle();
                                bundle.putString("productUrl", productUrl);
                                fragment.setArguments(bundle);
                                break;
                            }
                            case 16: {
                                fragment = new ProductPageFragment3();
                                Bundle bundle = new Bundle();
                                bundle.putString("productUrl", productUrl);
                                fragment.setArguments(bundle);
                                break;
                            }
                            default:
                                break;
                        }
                        // This runs after the switch for each link that passed URL validation and
                        // adds the fragment that the layout selected.
                        mainActivity.addFragment(fragment);
                    }
                }
            }
        }
    }
}
