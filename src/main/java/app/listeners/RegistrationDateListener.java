/*
 * Date picker callback on the registration screen that writes the picked birth date into
 * txtBirthDate in dd/MM/yyyy form.
 */
package app.listeners;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.fennotro.Registration;

import app.util.FormUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class RegistrationDateListener implements DatePickerDialog.OnDateSetListener {
    public final Registration registration;

    public RegistrationDateListener(Registration registration) {
        this.registration = registration;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        Date d1;
        // The picker's month is zero-based, so +1 is needed: day 1, month 0, year 1985 gives
        // "1/1/1985", which parses as 1 January 1985.
        String date = dayOfMonth + "/" + (month + 1) + "/" + year;
        try {
            d1 = new SimpleDateFormat("dd/MM/yyyy").parse(date);
        } catch (ParseException e) {
            // When parsing throws, the date is taken from FormUtils.dateFromException instead.
            d1 = FormUtils.dateFromException(e);
        }
        String parseDate = FormUtils.formatDate("dd/MM/yyyy", d1);
        registration.txtBirthDate.setText(parseDate);
    }
}
