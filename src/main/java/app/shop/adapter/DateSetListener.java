/*
 * Receives the date chosen in a DatePickerDialog for a payment method field and writes it into
 * that field's payload as a yyyy-MM-dd string. It then asks PaymentMethodAdapter to refresh the
 * option state at the stored position. The starting DateTime is the base value that the picked
 * year, month and day overwrite.
 */
package app.shop.adapter;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import app.purchase.model.PaymentDetails;

import java.util.Objects;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;

public final class DateSetListener implements DatePickerDialog.OnDateSetListener {
    public final PaymentMethodAdapter.OptionsViewHolder.DateSelectCallback callback;
    public final PaymentDetails.PaymentMethod.PaymentMethodField field;
    public final DateTime date;
    public final int position;

    public DateSetListener(PaymentMethodAdapter.OptionsViewHolder.DateSelectCallback dateSelectCallback, PaymentDetails.PaymentMethod.PaymentMethodField paymentMethodField, DateTime date, int position) {
        this.callback = dateSelectCallback;
        this.field = paymentMethodField;
        this.date = date;
        this.position = position;
    }

    @Override // android.app.DatePickerDialog.OnDateSetListener
    public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
        PaymentMethodAdapter.OptionsViewHolder.DateSelectCallback dateSelectCallback = this.callback;
        PaymentDetails.PaymentMethod.PaymentMethodField paymentMethodField = this.field;
        DateTime currentDate = this.date;
        int fieldPosition = this.position;
        Objects.requireNonNull(dateSelectCallback);
        // The year is set first, then the month, then the day. Joda clamps the day when a step
        // makes it invalid, so a 29 February base moved to a non-leap year becomes 28. The final
        // withDayOfMonth then sets the picked day, which the picker only offers when it is valid
        // for the picked month.
        DateTime withYear = currentDate.withYear(year);
        // DatePicker months are zero-based
        DateTime withMonth = withYear.withMonthOfYear(month + 1);
        // The output is zero-padded: a picked month index of 2 and day 7 print as the year
        // followed by -03-07.
        paymentMethodField.setPayload(DateTimeFormat.forPattern("yyyy-MM-dd").print(withMonth.withDayOfMonth(dayOfMonth)));
        PaymentMethodAdapter.updateOptionState(dateSelectCallback.holder.adapter, paymentMethodField, fieldPosition, true);
    }
}
