package app.shop.ui;

import app.order.model.OrderSummary;
import org.joda.time.format.DateTimeFormatter;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Comparator;

/**
 * Orders OrderSummary items by comparing what dateHelper.withOffsetParsed().parseDateTime() returns for each getDateAdd(), so
 * the results must be Comparable with each other.
 */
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
        // A failed conversion or cast is logged to Crashlytics and the pair counts as equal (0).
        // One bad entry therefore never aborts the whole sort.
        try {
            return dateHelper.withOffsetParsed().parseDateTime(orderSummary.getDateAdd()).compareTo(dateHelper.withOffsetParsed().parseDateTime(orderSummary2.getDateAdd()));
        } catch (UnsupportedOperationException | IllegalArgumentException | NullPointerException | ClassCastException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
            return 0;
        }
    }
}
