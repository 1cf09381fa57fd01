// Stand-in for the multi-selection spinner library (com.anurag.multiselectionspinner), which no
// registry here serves. A text field that, when tapped, opens a dialog of check boxes; OK shows the
// chosen labels (list order) and hands them to the listener, Cancel keeps the previous choice.
package com.anurag.multiselectionspinner;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.ArrayList;
import java.util.List;

public class MultiSpinner extends AppCompatTextView {
    private List<String> items = new ArrayList<>();
    private boolean[] checked = new boolean[0];
    private MultiSelectionSpinnerDialog.OnMultiSpinnerSelectionListener listener;

    public MultiSpinner(Context context) {
        super(context);
    }

    public MultiSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MultiSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The labels to choose from (no images) and who hears the choice. */
    public void setAdapterWithOutImage(Context context, List<String> items, MultiSelectionSpinnerDialog.OnMultiSpinnerSelectionListener listener) {
        this.items = new ArrayList<>(items);
        this.checked = new boolean[items.size()];
        this.listener = listener;
    }

    /** Makes the spinner open the selection dialog when tapped. */
    public void initMultiSpinner(final Context context, MultiSpinner spinner) {
        spinner.setGravity(Gravity.CENTER_VERTICAL);
        spinner.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialog(context);
            }
        });
    }

    private void showDialog(Context context) {
        final boolean[] choice = checked.clone();
        new AlertDialog.Builder(context)
                .setCancelable(false)
                .setMultiChoiceItems(items.toArray(new String[0]), choice, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        choice[which] = isChecked;
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        checked = choice;
                        List<String> chosen = new ArrayList<>();
                        for (int i = 0; i < items.size(); i++) {
                            if (checked[i]) {
                                chosen.add(items.get(i));
                            }
                        }
                        setText(TextUtils.join(", ", chosen));
                        if (listener != null) {
                            listener.OnMultiSpinnerItemSelected(chosen);
                        }
                    }
                })
                .show();
    }
}
