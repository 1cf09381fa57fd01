/*
 * Writes the date chosen in a DatePickerDialog into the profile's birth date field, using the
 * dd/MM/yyyy pattern.
 */
package app.listeners;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import app.util.FormUtils;

import com.fennotro.ProfileNew;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ProfileDateListener implements DatePickerDialog.OnDateSetListener {

    public final ProfileNew profile;

    public ProfileDateListener(ProfileNew profile) {
        this.profile = profile;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        Date date;
        try {
            // DatePicker months are zero-based, hence the +1: choosing 5 March 2001 gives
            // monthOfYear 2 and builds "5/3/2001", which is parsed into a Date before being
            // formatted again.
            date = new SimpleDateFormat("dd/MM/yyyy").parse(dayOfMonth + "/" + (monthOfYear + 1) + "/" + year);
        } catch (ParseException e) {
            date = FormUtils.handleParseError(e);
        }
        String dob = FormUtils.formatDate("dd/MM/yyyy", date);
        profile.birthDateInput.setText(dob);
    }
}
