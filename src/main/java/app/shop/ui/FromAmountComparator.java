/*
 * Orders gift tiers by ascending from-amount using Double.compare, through the stateless shared
 * INSTANCE.
 */
package app.shop.ui;

import java.util.Comparator;
import app.catalog.model.Bundle2;


public final class FromAmountComparator implements Comparator<Bundle2.GiftTier> {
    public static final FromAmountComparator INSTANCE = new FromAmountComparator();

    @Override
    public final int compare(Bundle2.GiftTier o1, Bundle2.GiftTier o2) {
        double a = o1.getFromAmount();
        double b = o2.getFromAmount();

        return Double.compare(a, b);
    }
}
