/*
 * Shows a numeric keypad inflated from a layout and types into whatever InputConnection the host
 * supplies. Setup wires ten digit buttons plus delete and enter to one click handler. That handler
 * maps a digit button's view id to its character through buttonValues. Both setInputConnection and
 * setSubmitListener must be called before any key has an effect; until then every click is
 * ignored. Enter commits no text and reports Boolean.TRUE to the submit listener.
 */
package com.fennotro.data;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputConnection;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.fennotro.instant_pe_india.R;

import app.api.ResultCallback;

public class InAppKeyboard extends LinearLayout implements View.OnClickListener {

    public Button button1, button2, button3, button4, button5, button6, button7, button8, button9, button0;
    public ImageButton deleteButton, enterButton;

    /**
     * Maps each digit button's view id to the digit string it types; delete and enter have no
     * entry here.
     */
    public SparseArray<String> buttonValues = new SparseArray<>();

    public InputConnection inputConnection;
    public ResultCallback submitListener;

    public InAppKeyboard(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        setupViews(context);
    }

    public final void setupViews(Context context){
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // attachToRoot is true, so the layout's views become children of this LinearLayout and the
        // findViewById calls below find them.
        layoutInflater.inflate(R.layout.keyboard_layout, this, true);

        button1 = findViewById(R.id.button_1);
        button1.setOnClickListener(this);
        button2 = findViewById(R.id.button_2);
        button2.setOnClickListener(this);
        button3 = findViewById(R.id.button_3);
        button3.setOnClickListener(this);
        button4 = findViewById(R.id.button_4);
        button4.setOnClickListener(this);
        button5 = findViewById(R.id.button_5);
        button5.setOnClickListener(this);
        button6 = findViewById(R.id.button_6);
        button6.setOnClickListener(this);
        button7 = findViewById(R.id.button_7);
        button7.setOnClickListener(this);
        button8 = findViewById(R.id.button_8);
        button8.setOnClickListener(this);
        button9 = findViewById(R.id.button_9);
        button9.setOnClickListener(this);
        button0 = findViewById(R.id.button_0);
        button0.setOnClickListener(this);
        deleteButton = findViewById(R.id.button_delete);
        deleteButton.setOnClickListener(this);
        enterButton = findViewById(R.id.button_enter);
        enterButton.setOnClickListener(this);

        buttonValues.put(R.id.button_1, "1");
        buttonValues.put(R.id.button_2, "2");
        buttonValues.put(R.id.button_3, "3");
        buttonValues.put(R.id.button_4, "4");
        buttonValues.put(R.id.button_5, "5");
        buttonValues.put(R.id.button_6, "6");
        buttonValues.put(R.id.button_7, "7");
        buttonValues.put(R.id.button_8, "8");
        buttonValues.put(R.id.button_9, "9");
        buttonValues.put(R.id.button_0, "0");
    }

    @Override
    public void onClick(View v) {

        // Both must be set. For example, a keypad that has a connection but no submit listener
        // ignores digit keys as well.
        if (inputConnection != null && submitListener != null) {
            if (v.getId() == R.id.button_delete) {
                // Flag 0 asks for the selected text as plain characters, without styling spans.
                CharSequence selectedText = inputConnection.getSelectedText(0);

                if (TextUtils.isEmpty(selectedText)) {
                    // no selection, so delete previous character
                    inputConnection.deleteSurroundingText(1, 0);
                } else {
                    // delete the selection
                    inputConnection.commitText("", 1);
                }
            } else if (v.getId() == R.id.button_enter) {
                submitListener.onResult(Boolean.TRUE);
            }  else {
                // Only the ten digit buttons reach this branch, since they are the only other
                // views this class listens to, and each of their ids is in buttonValues.
                String value = buttonValues.get(v.getId());
                // Cursor position 1 leaves the cursor just after the inserted digit.
                inputConnection.commitText(value, 1);
            }
        }

    }

    public void setInputConnection(InputConnection ic) {
        inputConnection = ic;
    }

    public void setSubmitListener(ResultCallback submitListener) {
        this.submitListener = submitListener;
    }
}
