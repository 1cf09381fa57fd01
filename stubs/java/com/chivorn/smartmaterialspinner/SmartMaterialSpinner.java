// Stand-in for SmartMaterialSpinner (com.github.chivorns:smartmaterialspinner), which no registry
// here serves. A spinner that starts with nothing selected: a hint row (the android:prompt text)
// stands first, getSelectedItem() is null and getSelectedItemPosition() is -1 until the user picks
// an item; positions seen by callers and listeners count the items only (setSelection, like the
// user's pick, takes the row position: item position + 1).
package com.chivorn.smartmaterialspinner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import androidx.appcompat.widget.AppCompatSpinner;

import java.util.ArrayList;
import java.util.List;

public class SmartMaterialSpinner<T> extends AppCompatSpinner {
    private List<T> items = new ArrayList<>();

    public SmartMaterialSpinner(Context context) {
        super(context);
    }

    public SmartMaterialSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SmartMaterialSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Shows these items (labels by toString) under the hint row, with nothing selected. */
    public void setItem(List<T> items) {
        this.items = items == null ? new ArrayList<T>() : items;
        List<Object> rows = new ArrayList<>();
        rows.add(getPrompt() == null ? "" : getPrompt());
        rows.addAll(this.items);
        ArrayAdapter<Object> adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, rows);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        setAdapter(adapter);
    }

    @Override
    public Object getSelectedItem() {
        int position = getSelectedItemPosition();
        return position < 0 ? null : items.get(position);
    }

    @Override
    public int getSelectedItemPosition() {
        return super.getSelectedItemPosition() - 1;
    }

    @Override
    public Object getItemAtPosition(int position) {
        return position < 0 || position >= items.size() ? null : items.get(position);
    }

    @Override
    public void setOnItemSelectedListener(final OnItemSelectedListener listener) {
        if (listener == null) {
            super.setOnItemSelectedListener(null);
            return;
        }
        super.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The picked item's position, counted once (Android hands getSelectedItemPosition() here).
                int item = getSelectedItemPosition();
                if (item < 0) {
                    listener.onNothingSelected(parent);
                } else {
                    listener.onItemSelected(parent, view, item, item);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                listener.onNothingSelected(parent);
            }
        });
    }
}
