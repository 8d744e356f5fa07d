package app.shop.adapter;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import app.purchase.model.PaymentDetails;

import java.util.Objects;

import l.b.a.b_2;

/**
 * Writes the picked date into a payment field as yyyy-MM-dd, then refreshes that field's option.
 */
public final class DateSetListener implements DatePickerDialog.OnDateSetListener {
    public final PaymentMethodAdapter.OptionsViewHolder.DateSelectCallback callback;
    public final PaymentDetails.PaymentMethod.PaymentMethodField field;
    public final b_2 date;
    public final int position;

    public DateSetListener(PaymentMethodAdapter.OptionsViewHolder.DateSelectCallback dateSelectCallback, PaymentDetails.PaymentMethod.PaymentMethodField paymentMethodField, b_2 date, int position) {
        this.callback = dateSelectCallback;
        this.field = paymentMethodField;
        this.date = date;
        this.position = position;
    }

    @Override // android.app.DatePickerDialog.OnDateSetListener
    public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
        PaymentMethodAdapter.OptionsViewHolder.DateSelectCallback dateSelectCallback = this.callback;
        PaymentDetails.PaymentMethod.PaymentMethodField paymentMethodField = this.field;
        b_2 currentDate = this.date;
        int fieldPosition = this.position;
        // Fails with NullPointerException before the field is touched if the callback is missing.
        Objects.requireNonNull(dateSelectCallback);
        b_2 withYear = currentDate.m(currentDate.e.J().u(currentDate.d, year));
        // DatePicker months are zero-based
        b_2 withMonth = withYear.m(withYear.e.x().u(withYear.d, month + 1));
        // Year, month and day replace those of the stored date. Picker month index 8 with day 5 is
        // written as -09-05.
        paymentMethodField.setPayload(l.b.a.v.a_2.a("yyyy-MM-dd").c(withMonth.m(withMonth.e.e().u(withMonth.d, dayOfMonth))));
        PaymentMethodAdapter.updateOption(dateSelectCallback.holder.adapter, paymentMethodField, fieldPosition, true);
    }
}
