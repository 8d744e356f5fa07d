/*
 * Compares two order summaries by parsing each date-added string with the supplied Joda formatter,
 * keeping the offset found in each string, and comparing the resulting DateTime values.
 */
package app.handler;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.order.model.OrderSummary;

import org.joda.time.format.DateTimeFormatter;

///
/// Orders by date added; entries whose dates cannot be compared count as equal.
///
public final class ProductDateComparator implements java.util.Comparator<OrderSummary> {
    public final DateTimeFormatter sorter;

    public ProductDateComparator(DateTimeFormatter sorter) {
        this.sorter = sorter;
    }

    @Override
    public final int compare(OrderSummary o1, OrderSummary o2) {
        DateTimeFormatter sorter = this.sorter;

        int result;
        try {
            // DateTime.compareTo compares instants, so the offsets are taken into account; for
            // example, 10:00+02:00 is 08:00 UTC and sorts before 09:00+00:00.
            result = sorter.withOffsetParsed().parseDateTime(o1.getDateAdd()).compareTo(sorter.withOffsetParsed().parseDateTime(o2.getDateAdd()));
        } catch (UnsupportedOperationException | IllegalArgumentException | NullPointerException | ClassCastException e) {
            // A null date, unparsable text or a formatter that cannot parse lands here, and each
            // such failure is logged to Crashlytics.
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
            result = 0;
        }
        return result;
    }
}
