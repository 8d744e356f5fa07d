package app.handler;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.order.model.OrderSummary;

///
/// Orders by date added; entries whose dates cannot be compared count as equal.
///
public final class ProductDateComparator implements java.util.Comparator<OrderSummary> {
    public final l.b.a.v.b_2 sorter;

    public ProductDateComparator(l.b.a.v.b_2 sorter) {
        this.sorter = sorter;
    }

    @Override
    public final int compare(OrderSummary o1, OrderSummary o2) {
        l.b.a.v.b_2 sorter = this.sorter;

        int result;
        try {
            // If either date cannot be handled and throws one of the listed exceptions, the error
            // is recorded and the pair counts as equal, so a sort goes on instead of aborting.
            // Other exceptions still propagate.
            result = sorter.g().b(o1.getDateAdd()).compareTo(sorter.g().b(o2.getDateAdd()));
        } catch (UnsupportedOperationException | IllegalArgumentException | NullPointerException | ClassCastException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
            result = 0;
        }
        return result;
    }
}
