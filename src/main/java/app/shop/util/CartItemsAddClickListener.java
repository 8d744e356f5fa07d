/*
 * Handles a click on a featured header section in one of two ways: it either opens a single page,
 * or hands the header's title and every distinct product id from the loaded sections to the home
 * screen's callbacks. The section lists are read when the click happens, so the result depends on
 * what is loaded at that moment.
 */
package app.shop.util;

import android.view.View;

import app.catalog.model2.Product2;
import app.shop.ui.HomeFragment;
import org.apache.commons.lang3.ArrayUtils;

import java.util.HashSet;
import java.util.Set;

public final class CartItemsAddClickListener implements View.OnClickListener {

    public final FeaturedSectionsView.HeaderOneSection state;

    public CartItemsAddClickListener(FeaturedSectionsView.HeaderOneSection state) {
        this.state = state;
    }

    @Override
    public final void onClick(View v) {
        if (state.listener != null) {
            String variant = state.title;
            FeaturedSectionsView sections = (FeaturedSectionsView) state.listener;
            // When there is exactly one section and lastUpdate is not negative, that value goes to
            // openPage and no ids are collected. A null or negative lastUpdate falls through to
            // the id collection below.
            if (sections.productListSections != null && sections.productListSections.size() == 1
                    && sections.lastUpdate != null && sections.lastUpdate >= 0L) {
                ((HomeFragment) sections.listener).callbacks.openPage(sections.lastUpdate);
                return;
            }
            if (sections.productListSections != null && !sections.productListSections.isEmpty() && sections.listener != null) {
                // A HashSet drops repeated ids, so sections listing ids 3,5 and 5,7 give three
                // ids, in no fixed order.
                Set<Long> unique = new HashSet<>();
                for (FeaturedSectionsView.ProductListSection section : sections.productListSections) {
                    if (section.products != null && !section.products.isEmpty()) {
                        for (Product2.RelatedProduct rp : section.products) {
                            unique.add(rp.getId());
                        }
                    }
                }

                // Nothing is stored when every section's product list is null or empty.
                if (!unique.isEmpty()) {
                    long[] ids = ArrayUtils.toPrimitive(unique.toArray(new Long[unique.size()]));
                    ((HomeFragment) sections.listener).callbacks.storeIds(variant, ids);
                }
            }
        }
    }
}
