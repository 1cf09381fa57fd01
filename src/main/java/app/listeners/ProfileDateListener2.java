/*
 * Date picker callback on the profile screen that writes the chosen date into the birth date field
 * in dd/MM/yyyy form.
 */
package app.listeners;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.fennotro.Profile;

import app.util.FormUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ProfileDateListener2 implements DatePickerDialog.OnDateSetListener {
    public final Profile profile;

    public ProfileDateListener2(Profile profile) {
        this.profile = profile;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        Date d1;
        // DatePicker months are zero-based, hence +1: day 5, month 2, year 1990 gives "5/3/1990",
        // which parses as 5 March 1990.
        String date = dayOfMonth + "/" + (month + 1) + "/" + year;

        try {
            d1 = new SimpleDateFormat("dd/MM/yyyy").parse(date);
        } catch (ParseException e) {
            // On a parse failure, the date comes from FormUtils.dateFromException instead.
            d1 = FormUtils.dateFromException(e);
        }
        String parseDate = FormUtils.formatDate("dd/MM/yyyy", d1);
        profile.birthDateInput.setText(parseDate);
    }
}
