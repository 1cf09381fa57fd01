package app.profile.billing;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.fennotro.RechargeBillPayment.Insurance;

import app.util.FormUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Writes the date chosen in the picker into the Insurance screen's birth date input as dd-MM-yyyy
 * text.
 */
public class InsuranceDateSetListener implements DatePickerDialog.OnDateSetListener {
    public final Insurance insurance;

    public InsuranceDateSetListener(Insurance insurance) {
        this.insurance = insurance;
    }

    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
        Date date;
        try {
            // The picker's month is zero-based, hence the +1. Parsing and reformatting with the
            // same pattern pads single digits, so day 5 with month index 2 becomes "05-03-"
            // followed by the year.
            date = new SimpleDateFormat("dd-MM-yyyy").parse(dayOfMonth + "-" + (month + 1) + "-" + year);
        } catch (ParseException e) {
            date = FormUtils.dateFromException(e);
        }
        String selectedDate = FormUtils.formatDate("dd-MM-yyyy", date);
        insurance.birthDateInput.setText(selectedDate);
    }
}
