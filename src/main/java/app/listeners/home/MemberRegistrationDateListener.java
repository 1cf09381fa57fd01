/*
 * Fills MemberRegistration's birthDate field with the date picked in a DatePickerDialog,
 * normalised through a dd/MM/yyyy parse and FormUtils.formatDate.
 */
package app.listeners.home;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.fennotro.HomeMenu.MemberRegistration;

import app.util.FormUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MemberRegistrationDateListener implements DatePickerDialog.OnDateSetListener {

    public final MemberRegistration registration;

    public MemberRegistrationDateListener(MemberRegistration registration) {
        this.registration = registration;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        Date date = null;
        // DatePicker months count from 0, hence the +1; day 5 of month index 2 gives "5/3/"
        // followed by the year, with no leading zeros.
        String selectedDate = dayOfMonth + "/" + (monthOfYear + 1) + "/" + year;
        try {
            String pattern = "dd/MM/yyyy";
            SimpleDateFormat formatter = new SimpleDateFormat(pattern);
            // SimpleDateFormat accepts one-digit day and month numbers against dd and MM when
            // parsing, so the unpadded text still parses.
            date = formatter.parse(selectedDate);
        } catch (ParseException e) {
            date = FormUtils.dateFromException(e);
        }
        // Whichever date the try or catch produced is passed through FormUtils.formatDate with the same pattern
        // before display.
        selectedDate = FormUtils.formatDate("dd/MM/yyyy", date);
        registration.birthDate.setText(selectedDate);
    }
}
