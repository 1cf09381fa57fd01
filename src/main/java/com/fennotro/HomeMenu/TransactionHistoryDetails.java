/*
 * Shows one recharge or bill-payment transaction, passed in as a serialized Transaction extra, and
 * offers follow-up actions on it. onCreate copies the transaction's fields into the views and into
 * the string fields that onRetryClick later forwards to the matching payment screen. Both share
 * actions build their message from the text currently shown in the views, so they depend on
 * onCreate having filled them. The support-call and WhatsApp buttons both fetch support details
 * through ProgressRequest, and the whatsAppRequested flag tells onResponse which of the two asked.
 * A call first passes the CALL_PHONE permission check, and onRequestPermissionsResult resumes the
 * request once the permission is granted.
 */
package com.fennotro.HomeMenu;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;
import com.fennotro.RechargeBillPayment.Broadband;
import com.fennotro.RechargeBillPayment.DTHActivity;
import com.fennotro.RechargeBillPayment.DataCard;
import com.fennotro.RechargeBillPayment.Electricity;
import com.fennotro.RechargeBillPayment.Gas;
import com.fennotro.RechargeBillPayment.Insurance;
import com.fennotro.RechargeBillPayment.Landline;
import com.fennotro.RechargeBillPayment.MobileActivity;
import com.fennotro.instant_pe_india.R;

import app.util.FormUtils;
import app.network.util.NetworkUtils;
import app.api.ImageLoadTask;
import app.api.ProgressRequest;
import app.api.ApiUrls;
import app.api.Transaction;
import app.api.TransactionStatus;
import app.api.ResponseListener;
import app.api.ViewUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class TransactionHistoryDetails extends AppCompatActivity implements ResponseListener {

    public ImageView logoImage;
    public TextView numberText, statusText, amountText, txIdLabel, dateText, remarkText, circleText, transactionIdText, operatorReferenceText, errorText;
    public Button disputeButton, supportCallButton, retryButton;
    public LinearLayout rootLayout, buttonLayout;
    public ImageButton shareButton;
    /**
     * Copied from the transaction in onCreate and read by onRetryClick; they stay null when
     * onCreate skips the transaction block.
     */
    public String operator, number, amount, circle, operatorId, circleId, serviceType;
    /**
     * Set just before a WhatsApp support request and cleared by sendWhatsApp or by any failure, so
     * onResponse can tell a WhatsApp request from a call request.
     */
    public Boolean whatsAppRequested = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction_history_details);
        getSupportActionBar().setTitle(R.string.transaction_history);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        rootLayout = findViewById(R.id.linearLayout);
        logoImage = findViewById(com.prisavan.R.id.imageView);
        numberText = findViewById(R.id.txt1);
        statusText = findViewById(R.id.txt2);
        amountText = findViewById(R.id.txt3);
        txIdLabel = findViewById(R.id.txt4);
        dateText = findViewById(R.id.txt5);
        remarkText = findViewById(R.id.txt6);
        circleText = findViewById(R.id.tvOperatorCircle);
        transactionIdText = findViewById(R.id.tvTransactionID);
        operatorReferenceText = findViewById(R.id.tvOperatorReference);
        errorText = findViewById(R.id.tvError);
        disputeButton = findViewById(R.id.btnDispute);
        supportCallButton = findViewById(R.id.btnSupportCall);
        shareButton = findViewById(R.id.imgBtnShare);
        retryButton = findViewById(R.id.btnRetry);
        buttonLayout = findViewById(R.id.button_layout);

        Intent intent = getIntent();
        // Both extras must be present; otherwise every view keeps its layout default and the
        // string fields stay null.
        if (intent.hasExtra("Transaction") && intent.hasExtra("isReportView")) {
            Transaction transaction = (Transaction) intent.getSerializableExtra("Transaction");
            Boolean isReportView = intent.getBooleanExtra("isReportView", false);

            // In report view the retry button and the whole button row are hidden, leaving only
            // the details.
            if (isReportView) {
                retryButton.setVisibility(View.GONE);
                buttonLayout.setVisibility(View.GONE);
            }
            new ImageLoadTask(logoImage).execute(transaction.logo);
            number = transaction.number;
            numberText.setText(number);
            amount = transaction.amount;
            FormUtils.appendAndSetText(FormUtils.newBuilder("\u20b9 "), amount, amountText);
            FormUtils.appendAndSetText(FormUtils.newBuilder("Tx. ID "), transaction.transactionId, txIdLabel);
            dateText.setText(transaction.transactionDate);
            remarkText.setText(transaction.operator);
            operatorId = transaction.operatorId;
            circleId = transaction.circleId;
            operator = transaction.operator;
            circle = transaction.circle;
            // Operator and circle are joined with ", ", so operator "OpA" and circle "North" give
            // "OpA, North"; an empty circle leaves just the operator, with no trailing comma.
            String operatorCircle;
            // circle must be non-null here, since equals is called on it.
            if (!circle.equals("")) {
                operatorCircle = operator + ", " + circle;
            } else {
                operatorCircle = operator;
            }
            circleText.setText(operatorCircle);

            // The status string is matched against each TransactionStatus name in turn, and
            // PENDING and REFUND share the yellow colour; a status that matches none leaves the
            // status view at its layout defaults.
            if (transaction.status.equals(TransactionStatus.SUCCESS.toString())) {
                statusText.setTextColor(getResources().getColor(R.color.green));
                statusText.setText(R.string.success);
            } else if (transaction.status.equals(TransactionStatus.FAILED.toString())) {
                statusText.setTextColor(getResources().getColor(android.R.color.holo_red_dark));
                statusText.setText(R.string.failed);
            } else if (transaction.status.equals(TransactionStatus.PENDING.toString())) {
                statusText.setTextColor(getResources().getColor(R.color.yellow));
                statusText.setText(R.string.pending);
            } else if (transaction.status.equals(TransactionStatus.REFUND.toString())) {
                statusText.setTextColor(getResources().getColor(R.color.yellow));
                statusText.setText(R.string.refund);
            } else if (transaction.status.equals(TransactionStatus.REQUEST.toString())) {
                statusText.setTextColor(getResources().getColor(R.color.gray));
                statusText.setText(R.string.request);
            }

            transactionIdText.setText(transaction.transactionId);
            operatorReferenceText.setText(transaction.operatorReference);
            // The operator name is shown as text only when there is no logo
            if (transaction.logo.equals("")) {
                remarkText.setVisibility(View.VISIBLE);
            } else {
                remarkText.setVisibility(View.GONE);
            }
            // Decides which payment screen onRetryClick opens.
            serviceType = transaction.serviceType;
            errorText.setText(transaction.errorMessage);
        }

        ViewUtils.prepareViews(disputeButton, supportCallButton, shareButton, retryButton);
    }

    /**
     * Passes the transaction ID as displayed, trimmed, to the dispute screen.
     */
    public void onDisputeClick(View view) {
        Intent intent = new Intent(TransactionHistoryDetails.this, Dispute.class);
        intent.putExtra("TransactionID", transactionIdText.getText().toString().trim());
        startActivity(intent);
    }

    /**
     * Reopens the payment screen that matches serviceType, prefilled with this transaction's
     * values. The comparisons are exact and case-sensitive ("GAS", "BroadBand"), so any other
     * spelling launches nothing.
     */
    public void onRetryClick(View view) {
        Intent intent;
        // The mobile screens also receive the service type, which separates prepaid from postpaid,
        // and the circle; Datacard receives the circle too.
        if (serviceType.equals("Prepaid-Mobile") ||
                serviceType.equals("Postpaid-Mobile")) {
            intent = new Intent(TransactionHistoryDetails.this, MobileActivity.class);
            intent.putExtra("ServiceType", serviceType);
            intent.putExtra("Circle", circle);
            intent.putExtra("CircleID", circleId);
        } else if (serviceType.equals("DTH")) {
            intent = new Intent(TransactionHistoryDetails.this, DTHActivity.class);
        } else if (serviceType.equals("Datacard")) {
            intent = new Intent(TransactionHistoryDetails.this, DataCard.class);
            intent.putExtra("Circle", circle);
            intent.putExtra("CircleID", circleId);
        } else if (serviceType.equals("Landline")) {
            // Landline adds the same four extras the shared tail would add, then launches and
            // returns early.
            intent = new Intent(TransactionHistoryDetails.this, Landline.class);
            intent.putExtra("Number", number);
            intent.putExtra("Operator", operator);
            intent.putExtra("Amount", amount);
            intent.putExtra("OperatorID", operatorId);
            startActivity(intent);
            return;
        } else if (serviceType.equals("Electricity")) {
            intent = new Intent(TransactionHistoryDetails.this, Electricity.class);
            intent.putExtra("Number", number);
            intent.putExtra("Provider", operator);
            intent.putExtra("OperatorID", operatorId);
            startActivity(intent);
            return;
        } else if (serviceType.equals("GAS")) {
            intent = new Intent(TransactionHistoryDetails.this, Gas.class);
        } else if (serviceType.equals("Insurance")) {
            intent = new Intent(TransactionHistoryDetails.this, Insurance.class);
        } else if (serviceType.equals("BroadBand")) {
            intent = new Intent(TransactionHistoryDetails.this, Broadband.class);
        } else {
            return;
        }
        // Shared extras for the Mobile, DTH, Datacard, GAS, Insurance and BroadBand screens.
        intent.putExtra("Number", number);
        intent.putExtra("Operator", operator);
        intent.putExtra("Amount", amount);
        intent.putExtra("OperatorID", operatorId);
        startActivity(intent);
    }

    /**
     * Builds a plain-text summary from the views' current text, one field per line, and lets the
     * user pick a sharing app through the system chooser.
     */
    public void onShareClick(View view) {
        StringBuilder shareMessage = FormUtils.newBuilder("Number: ");
        shareMessage.append(numberText.getText().toString().trim())
                .append("\n")
                .append(circleText.getText().toString().trim())
                .append("\nStatus: ")
                .append(statusText.getText().toString().trim())
                .append("\nAmount: ")
                .append(amountText.getText().toString().trim())
                .append("\nTx. ID.: ")
                .append(transactionIdText.getText().toString().trim())
                .append("\nOp. Ref.: ")
                .append(operatorReferenceText.getText().toString().trim());

        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage.toString());
        TransactionHistoryDetails.this.startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.share_to)));
    }

    public void onWhatsAppShareClick(View view) {
        // Set before the request so that onResponse opens WhatsApp instead of placing a call.
        whatsAppRequested = true;
        HashMap<String, String> params = new HashMap<>();
        new ProgressRequest(TransactionHistoryDetails.this, ApiUrls.SUPPORT_DETAILS, params, this, whatsAppRequested).execute();
    }

    /**
     * Placing a call needs CALL_PHONE. Without it the permission is requested and
     * onRequestPermissionsResult starts the support request once it is granted; with it the
     * request starts at once.
     */
    public void onSupportCallClick(View view) {
        boolean shouldProvideRationale;
        String[] permissions = {Manifest.permission.CALL_PHONE};
        if (ContextCompat.checkSelfPermission(TransactionHistoryDetails.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            shouldProvideRationale = ActivityCompat.shouldShowRequestPermissionRationale(TransactionHistoryDetails.this, Manifest.permission.CALL_PHONE);
            if (shouldProvideRationale) {
                // 6479 is the request code that onRequestPermissionsResult checks to recognise
                // this request.
                ActivityCompat.requestPermissions(TransactionHistoryDetails.this, permissions, 6479);
            } else {
                ActivityCompat.requestPermissions(TransactionHistoryDetails.this, permissions, 6479);
            }
        } else {
            HashMap<String, String> params = new HashMap<>();
            new ProgressRequest(TransactionHistoryDetails.this, ApiUrls.SUPPORT_DETAILS, params, this, true).execute();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 6479) {
            // An empty grantResults array means the request was interrupted, and it is treated
            // like a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                HashMap<String, String> params = new HashMap<>();
                new ProgressRequest(TransactionHistoryDetails.this, ApiUrls.SUPPORT_DETAILS, params, this, true).execute();
            } else {
                Snackbar.make(rootLayout, R.string.permission_denied, Snackbar.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked on every resume, so the warning reappears when the user returns to the screen
        // while offline; it only warns and blocks no action.
        boolean networkAvailable = NetworkUtils.isNetworkAvailable(this);
        if (!networkAvailable) {
            Snackbar.make(rootLayout, R.string.no_internet, Snackbar.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The Up arrow behaves like Back.
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    // The support details answer both the call and the WhatsApp button
    @Override
    public void onResponse(String response, boolean isError) {
        // Clearing the flag on failure keeps a later call request from being taken for a WhatsApp
        // one.
        if (isError) {
            whatsAppRequested = false;
        } else {
            try {
                final JSONObject jsonObject = new JSONObject(response);
                if (whatsAppRequested) {
                    // A missing "whatsapp_support" key throws JSONException, which is handled
                    // below.
                    sendWhatsApp(jsonObject.getString("whatsapp_support"));
                } else {
                    String customerSupport;
                    String contactNos = jsonObject.getString("customer_support");
                    // customer_support may hold several comma-separated numbers, and only the
                    // first is dialled, e.g. "1800, 1900" gives "1800".
                    if (contactNos.contains(",")) {
                        customerSupport = contactNos.split(",")[0].trim();
                    } else {
                        customerSupport = contactNos;
                    }
                    Intent intent = new Intent(Intent.ACTION_CALL);
                    // ACTION_CALL dials directly without opening the dialer, which is why it needs
                    // the CALL_PHONE permission checked earlier.
                    intent.setData(Uri.parse("tel:+91" + customerSupport));
                    startActivity(intent);
                }
            } catch (JSONException e) {
                // A malformed response is only logged; the flag is cleared and the user sees
                // nothing.
                e.printStackTrace();
                whatsAppRequested = false;
            }
        }
    }

    /**
     * Clears the flag first so that the next support response defaults to a call. It then opens a
     * WhatsApp send link carrying the same summary as onShareClick, with 91 put in front of the
     * support number.
     */
    public final void sendWhatsApp(String contactNumber) {
        whatsAppRequested = false;
        StringBuilder sharedMessage = FormUtils.newBuilder("Number: ");
        sharedMessage.append(numberText.getText().toString().trim())
                .append("\n")
                .append(circleText.getText().toString().trim())
                .append("\nStatus: ")
                .append(statusText.getText().toString().trim())
                .append("\nAmount: ")
                .append(amountText.getText().toString().trim())
                .append("\nTx. ID.: ")
                .append(transactionIdText.getText().toString().trim())
                .append("\nOp. Ref.: ")
                .append(operatorReferenceText.getText().toString().trim());

        // Uri.encode escapes the spaces and newlines so the whole summary stays a single text
        // query parameter.
        String url = "https://api.whatsapp.com/send?phone=91" + contactNumber + "&text=" + Uri.encode(sharedMessage.toString());
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(Intent.createChooser(intent, ""));
    }
}
