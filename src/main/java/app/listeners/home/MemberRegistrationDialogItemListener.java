/*
 * Handles a pick in MemberRegistration's package chooser dialog by copying the chosen package's id
 * and name into the form and closing the dialog.
 */
package app.listeners.home;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fennotro.HomeMenu.MemberRegistration;

public class MemberRegistrationDialogItemListener implements AdapterView.OnItemClickListener {

    public final MemberRegistration registration;
    public final ListView list;
    public final AlertDialog dialog;

    public MemberRegistrationDialogItemListener(MemberRegistration registration, ListView list, AlertDialog dialog) {
        this.registration = registration;
        this.list = list;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The stored list's items must be PackageItem objects for this cast to succeed.
        MemberRegistration.PackageItem item = (MemberRegistration.PackageItem) list.getItemAtPosition(i);
        registration.packageIdView.setText(item.packageId);
        registration.packageSelector.setText(item.packageName);
        // Dismissing here makes one tap both select the package and close the chooser.
        dialog.dismiss();
    }
}
