/*
 * Screen that sends a UPI collect request for an amount to a UPI ID. onCreate fetches the fund
 * lock amount, which onResponse stores in fundLockAmount and shows. The pay click checks the
 * inputs against that amount, then posts the UPI ID and an encrypted amount. Both requests report
 * to the same onResponse, which uses requestType, set just before each call, to tell the replies
 * apart. A successful collect reply opens PaymentCountdown with the amount, the UPI ID and the app
 * name and image from the reply, then closes this screen.
 */
package com.fennotro.icici_banking;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.fennotro.instant_pe_india.R;

import app.api.ProgressRequest;
import app.api.ResponseListener;
import app.api.ViewUtils;
import app.api.AppUtils;
import app.api.ApiUrls;

import app.util.FormUtils;

import java.math.BigDecimal;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CollectPayRequest extends AppCompatActivity implements ResponseListener {

    public EditText upiIdInput, amountInput;
    public Button payButton;
    public TextView statusText;
    /**
     * Set to fundLockRequestCode or collectRequestCode just before each request so onResponse
     * knows which reply it is handling; a newer request overwrites the older value.
     */
    public Integer requestType = 0;
    public final Integer fundLockRequestCode = 7, collectRequestCode = 1;
    /**
     * Plain decimal string from the fund lock reply, such as "500" for 500.00. It stays empty
     * until that reply is parsed, and the pay check then treats it as 0.
     */
    public String fundLockAmount = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collect_pay_request);

        getSupportActionBar().setTitle(R.string.collect_pay_request);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Find components by their ids
        upiIdInput = (EditText) findViewById(R.id.txtUPIID);
        amountInput = (EditText) findViewById(R.id.txtUPIAmount);
        payButton = (Button) findViewById(R.id.btnPayAmount);
        statusText = (TextView) findViewById(R.id.text1);

        requestType = fundLockRequestCode;
        HashMap<String, String> data = new HashMap<>();

        ProgressRequest request = new ProgressRequest(this, ApiUrls.fundLockUrl, data, this, true);
        request.execute();

        ViewUtils.applyButtonStyle(payButton);
    }

    /**
     * Parses the amount and the lock amount, using 0.0 for either when it fails to parse. It then
     * validates in order: UPI ID present, amount above zero, amount at least the lock amount. With
     * a lock of 500, an amount of 500 or 750 passes and 499 is rejected with the lock message.
     */
    public void onPayAmountClick(View view) {
        String enteredAmount = FormUtils.getText(amountInput);
        Double receivedAmnt;
        try {
            receivedAmnt = Double.parseDouble(enteredAmount);
        } catch (Exception e) {
            receivedAmnt = 0.0;
        }

        Double totalBalance;
        try {
            totalBalance = Double.parseDouble(fundLockAmount);
        } catch (Exception e) {
            totalBalance = 0.0;
        }
        boolean isValid;

        if (FormUtils.isEmpty(upiIdInput, "")) {
            isValid = false;
            upiIdInput.setError(getResources().getString(R.string.please_enter_upi_id));
            upiIdInput.requestFocus();
        } else if (receivedAmnt.compareTo(0.0) <= 0) {
            isValid = false;
            amountInput.setError(getResources().getString(R.string.please_enter_amount));
            amountInput.requestFocus();
        } else if (receivedAmnt.compareTo(totalBalance) >= 0) {
            isValid = true;
        } else {
            isValid = false;
            amountInput.setError(FormUtils.concat(new StringBuilder().append(getResources().getString(R.string.inst_1)).append(" "), fundLockAmount, "."));
            amountInput.requestFocus();
        }

        if (isValid) {
            // Send collect pay request to the server
            requestType = collectRequestCode;
            HashMap<String, String> data = new HashMap<>();
            FormUtils.putText(upiIdInput, data, "upi");
            // Only the amount goes through AppUtils.encrypt, and what is sent is the trimmed field
            // text rather than the parsed double.
            data.put("amount", AppUtils.encrypt(amountInput.getText().toString().trim()));

            ProgressRequest request = new ProgressRequest(this, ApiUrls.collectPayUrl, data, this, true);
            request.execute();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onResponse(String response, boolean flag) {
        // Replies are handled only when flag is false; a true flag is ignored for both request
        // types.
        if (!flag) {
            if (requestType.compareTo(fundLockRequestCode) == 0) {
                try {
                    JSONObject jsonObject = new JSONObject(response);

                    BigDecimal lockAmount;
                    try {
                        // A missing or non-numeric fund_request_lock falls back to zero.
                        // stripTrailingZeros plus toPlainString turns "500.00" into "500" and
                        // "1.50" into "1.5", with no exponent notation.
                        lockAmount = new BigDecimal(jsonObject.getString("fund_request_lock"));
                    } catch (Exception e) {
                        lockAmount = BigDecimal.ZERO;
                    }

                    fundLockAmount = lockAmount.stripTrailingZeros().toPlainString();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Runs even when the reply could not be parsed, showing whatever fundLockAmount
                // then holds, which may still be empty.
                statusText.setText(getResources().getString(R.string.inst_1) + " " + fundLockAmount + ".");
            } else if (requestType.compareTo(collectRequestCode) == 0) {
                try {
                    JSONObject jsonObject = new JSONObject(response);

                    // Any status other than "1" shows a failure toast. A missing app object or
                    // field throws JSONException, which is only logged, so the screen stays open.
                    if (jsonObject.getString("status").equals("1")) {
                        JSONObject app = jsonObject.getJSONObject("app");
                        String appName = app.getString("app");
                        String img = app.getString("img");

                        // Redirect to payment countdown
                        Intent intent = new Intent(CollectPayRequest.this, PaymentCountdown.class);
                        intent.putExtra("Amount", amountInput.getText().toString().trim());
                        intent.putExtra("UPIID", upiIdInput.getText().toString().trim());
                        intent.putExtra("app", appName);
                        intent.putExtra("img", img);
                        startActivity(intent);
                        // Finishing here means Back from the countdown does not return to this
                        // form.
                        finish();
                    } else {
                        Toast.makeText(CollectPayRequest.this, R.string.failed_to_send_collect_pay_request, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
