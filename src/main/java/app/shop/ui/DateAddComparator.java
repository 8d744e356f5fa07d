/*
 * Orders OrderSummary objects by their date-added strings. It parses both strings with the held
 * Joda DateTimeFormatter and compares the resulting DateTimes chronologically. A parse failure or
 * a null summary is logged to Crashlytics and treated as equal, so sorting continues instead of
 * throwing. The remaining overrides only forward to Comparator's default methods.
 */
package app.shop.ui;

import app.order.model.OrderSummary;
import org.joda.time.format.DateTimeFormatter;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Comparator;
import java.util.function.Function;
import java.util.function.ToDoubleFunction;
import java.util.function.ToIntFunction;
import java.util.function.ToLongFunction;

public final class DateAddComparator implements Comparator {
    public final DateTimeFormatter helper;

    public DateAddComparator(DateTimeFormatter dateHelper) {
        this.helper = dateHelper;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        DateTimeFormatter dateHelper = this.helper;
        OrderSummary orderSummary = (OrderSummary) obj;
        OrderSummary orderSummary2 = (OrderSummary) obj2;
        try {
            // withOffsetParsed keeps the offset found in each string, and DateTime.compareTo
            // compares instants, so for example 10:00+02:00 and 08:00Z compare as 0.
            return dateHelper.withOffsetParsed().parseDateTime(orderSummary.getDateAdd()).compareTo(dateHelper.withOffsetParsed().parseDateTime(orderSummary2.getDateAdd()));
        } catch (UnsupportedOperationException | IllegalArgumentException | NullPointerException | ClassCastException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
            // A null summary or an unparseable date makes the pair compare as equal instead of
            // throwing; a value that is not an OrderSummary fails at the casts above, outside the
            // try.
            return 0;
        }
    }

    /**
     * These overrides delegate to the Comparator defaults.
     */
    @Override
    public Comparator reversed() {
        return Comparator.super.reversed();
    }
    @Override
    public Comparator thenComparing(Function function) {
        return Comparator.super.thenComparing(function);
    }
    @Override
    public Comparator thenComparing(Function function, Comparator comparator) {
        return Comparator.super.thenComparing(function, comparator);
    }
    @Override
    public Comparator thenComparing(Comparator comparator) {
        return Comparator.super.thenComparing(comparator);
    }
    @Override
    public Comparator thenComparingDouble(ToDoubleFunction function) {
        return Comparator.super.thenComparingDouble(function);
    }
    @Override
    public Comparator thenComparingInt(ToIntFunction function) {
        return Comparator.super.thenComparingInt(function);
    }
    @Override
    public Comparator thenComparingLong(ToLongFunction function) {
        return Comparator.super.thenComparingLong(function);
    }
}
