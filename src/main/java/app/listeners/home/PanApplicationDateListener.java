/*
 * Fills PANApplication's birthDate field with the date picked in a DatePickerDialog, passing it
 * through a dd/MM/yyyy parse and FormUtils.formatDate.
 */
package app.listeners.home;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.fennotro.HomeMenu.PANApplication;

import app.util.FormUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PanApplicationDateListener implements DatePickerDialog.OnDateSetListener {
    public final PANApplication application;

    public PanApplicationDateListener(PANApplication panApplication) {
        this.application = panApplication;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        Date date = null;
        // monthOfYear starts at 0, so day 1 of month index 11 builds "1/12/" followed by the year,
        // with no zero padding added here.
        String selectedDate = dayOfMonth + "/" + (monthOfYear + 1) + "/" + year;
        try {
            String pattern = "dd/MM/yyyy";
            SimpleDateFormat formatter = new SimpleDateFormat(pattern);
            date = formatter.parse(selectedDate);
        } catch (ParseException e) {
            date = FormUtils.dateFromException(e);
        }
        // The date from either branch goes through FormUtils.formatDate with the same pattern before birthDate
        // shows it.
        selectedDate = FormUtils.formatDate("dd/MM/yyyy", date);
        // PanApplicationRequest later reads this text back with the same dd/MM/yyyy pattern and
        // sends it as yyyy-MM-dd, so the shown format must stay parseable by that pattern.
        application.birthDate.setText(selectedDate);
    }
}
