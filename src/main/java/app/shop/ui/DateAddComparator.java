package app.shop.ui;

import app.order.model.OrderSummary;
import l.b.a.v.b_2;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import j$.util.Comparator$_CC;
import j$.util.function.Function;
import j$.util.function.ToDoubleFunction;
import j$.util.function.ToIntFunction;
import j$.util.function.ToLongFunction;

import java.util.Comparator;

/**
 * Orders OrderSummary items by comparing what dateHelper.g().b() returns for each getDateAdd(), so
 * the results must be Comparable with each other.
 */
public final class DateAddComparator implements Comparator, j$.util.Comparator {
    public final b_2 helper;

    public DateAddComparator(b_2 dateHelper) {
        this.helper = dateHelper;
    }

    @Override // j$.util.Comparator
    public final int compare(Object obj, Object obj2) {
        b_2 dateHelper = this.helper;
        OrderSummary orderSummary = (OrderSummary) obj;
        OrderSummary orderSummary2 = (OrderSummary) obj2;
        // A failed conversion or cast is logged to Crashlytics and the pair counts as equal (0).
        // One bad entry therefore never aborts the whole sort.
        try {
            return dateHelper.g().b(orderSummary.getDateAdd()).compareTo(dateHelper.g().b(orderSummary2.getDateAdd()));
        } catch (UnsupportedOperationException | IllegalArgumentException | NullPointerException | ClassCastException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * These overrides delegate to the j$ Comparator defaults so the class satisfies both
     * Comparator interfaces.
     */
    @Override
    public Comparator reversed() {
        return Comparator$_CC.$default$reversed(this);
    }

    @Override
    public Comparator thenComparing(Function function) {
        return Comparator$_CC.$default$thenComparing(this, function);
    }

    @Override
    public Comparator thenComparing(Function function, Comparator comparator) {
        return Comparator$_CC.$default$thenComparing(this, function, comparator);
    }

    @Override
    public Comparator thenComparing(Comparator comparator) {
        return Comparator$_CC.$default$thenComparing(this, comparator);
    }

    @Override
    public Comparator thenComparingDouble(ToDoubleFunction function) {
        return Comparator$_CC.$default$thenComparingDouble(this, function);
    }

    @Override
    public Comparator thenComparingInt(ToIntFunction function) {
        return Comparator$_CC.$default$thenComparingInt(this, function);
    }

    @Override
    public Comparator thenComparingLong(ToLongFunction function) {
        return Comparator$_CC.$default$thenComparingLong(this, function);
    }
}
