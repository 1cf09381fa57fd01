/*
 * Lets the user raise a dispute against a transaction id, with a comment. A transaction id that
 * arrives in the intent is filled in and locked. Two requests share onResponse: a check of the id,
 * fired on focus changes, and the dispute submission. requestState records which of the two was
 * sent last. Any edit to the id hides the submit button, and a check reply confirming the
 * transaction brings it back.
 */
package com.fennotro.HomeMenu;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;
import com.fennotro.instant_pe_india.R;

import app.network.util.NetworkUtils;
import app.util.FormUtils;

import app.api.ApiUrls;
import app.api.AppUtils;
import app.api.ProgressRequest;
import app.api.ResponseListener;
import app.api.ResultCode;
import app.api.ViewUtils;

import java.util.HashMap;

public class Dispute extends AppCompatActivity implements ResponseListener {

    public LinearLayout layout;
    public EditText txtTransaction, txtComment;
    public Button btnSubmit;
    /**
     * Starts at 0 and is set to stateSubmit or stateFetch just before each ProgressRequest, so
     * onResponse knows which branch to take.
     */
    public Integer requestState = 0;
    public final Integer stateSubmit = 1;
    public final Integer stateFetch = 2;
    /**
     * When true, both requests carry dispute_type with the encrypted value 2.
     */
    public Boolean isDmt = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dispute);
        getSupportActionBar().setTitle(R.string.dispute_settlement);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        layout = (LinearLayout) findViewById(R.id.linearLayout);
        txtTransaction = (EditText) findViewById(R.id.txtTransactionID);
        txtComment = (EditText) findViewById(R.id.txtComment);
        btnSubmit = (Button) findViewById(R.id.btnSubmit);

        Intent intent = getIntent();
        if (intent.hasExtra("TransactionID")) {
            txtTransaction.setText(intent.getStringExtra("TransactionID"));
            // A prefilled id cannot be edited.
            txtTransaction.setEnabled(false);
        }

        if(intent.hasExtra("isDMT")){
            isDmt = intent.getBooleanExtra("isDMT",false);
        }

        AppUtils.limitWordCount(txtComment);
        // Verify the transaction id whenever the field's focus changes
        txtTransaction.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The listener fires both when the field gains focus and when it loses it, so any
                // focus change with a non-empty id sends a check.
                if (!FormUtils.textEquals(txtTransaction, "")) {
                    HashMap<String, String> data = new HashMap<>();
                    FormUtils.putFieldText(txtTransaction, data, "txn_id");
                    if (isDmt) {
                        data.put("dispute_type", AppUtils.encrypt("2"));
                    }
                    requestState = stateFetch;
                    new ProgressRequest(Dispute.this, ApiUrls.CHECK_DISPUTE_TRANSACTION, data,
                            Dispute.this, true).execute();
                }
            }
        });

        txtTransaction.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit hides submit until a new check confirms the changed id.
                btnSubmit.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        ViewUtils.setupClickableViews(btnSubmit);
    }

    public void onSubmitClick(View v) {
        Boolean isValidated = false;
        // The checks run in order, so only the first empty field gets the error and the focus.
        if (FormUtils.textEquals(txtTransaction, "")) {
            txtTransaction.setError(getResources().getString(R.string.please_enter_transaction_id));
            txtTransaction.requestFocus();
        } else if (FormUtils.textEquals(txtComment, "")) {
            txtComment.setError(getResources().getString(R.string.please_enter_comment));
            txtComment.requestFocus();
        } else {
            isValidated = true;
        }

        if (isValidated) {
            // The new map comes with the submit button being given View.GONE, and onResponse shows
            // the button again.
            HashMap<String, String> data = FormUtils.setVisibilityAndCreateMap(btnSubmit, View.GONE);
            FormUtils.putFieldText(txtComment, data, "msg");
            FormUtils.putFieldText(txtTransaction, data, "txn_id");
            if (isDmt) {
                data.put("dispute_type", AppUtils.encrypt("2"));
            }
            requestState = stateSubmit;
            new ProgressRequest(Dispute.this, ApiUrls.RAISE_DISPUTE, data,
                    Dispute.this, true).execute();
        }
    }

    @Override
    public void onResponse(String response, boolean status) {
        // The button is shown first for every reply; the fetch branch below hides it again unless
        // the id is confirmed.
        btnSubmit.setVisibility(View.VISIBLE);
        if (status == false) {
            if (requestState.compareTo(stateSubmit) == 0) {
                // Replies are compared with ResultCode string forms. A submit reply that matches
                // none of the three codes changes nothing beyond the button.
                if (response.equals(ResultCode.DISPUTE_RAISED.toString())) {
                    Toast.makeText(this, R.string.dispute_raised_successfully, Toast.LENGTH_LONG).show();
                    txtTransaction.setText("");
                    txtComment.setText("");
                    finish();
                } else if (response.equals(ResultCode.DISPUTE_NOT_RAISED.toString())) {
                    Snackbar.make(layout, R.string.unable_to_raise_dispute, Snackbar.LENGTH_LONG).show();
                } else if (response.equals(ResultCode.DISPUTE_ALREADY_RAISED.toString())) {
                    Snackbar.make(layout, R.string.dispute_already_raised, Snackbar.LENGTH_LONG).show();
                }
            } else if (requestState.compareTo(stateFetch) == 0) {
                // A check reply that matches neither code leaves the button hidden and shows no
                // message.
                btnSubmit.setVisibility(View.GONE);
                if (response.equals(ResultCode.TRANSACTION_AVAILABLE.toString())) {
                    btnSubmit.setVisibility(View.VISIBLE);
                } else if (response.equals(ResultCode.TRANSACTION_NOT_AVAILABLE.toString())) {
                    txtTransaction.setError(getResources().getString(R.string.transaction_id_not_available));
                    txtTransaction.requestFocus();
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (NetworkUtils.isConnected(this) == true) {
        } else {
            Snackbar.make(layout, R.string.no_internet, Snackbar.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The up arrow behaves like the back button and closes this screen.
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
