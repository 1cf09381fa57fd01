/*
 * Data card recharge entry form. It loads the operator list from DATA_CARD_OPERATORS through a
 * ProgressRequest and gets its circle list through OperatorListLoader, showing each list in a
 * pick-list dialog. On Proceed it checks number, operator, circle and amount before opening
 * DataCardRechargeConfirm, which returns a ResultCode string under 5001. CODE_2 opens a summary
 * dialog built from the current fields, and the other listed codes show a snackbar. The operators
 * and circles lists are replaced when their callbacks fire, and the dialogs read them at click
 * time.
 */
package com.fennotro.RechargeBillPayment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;
import com.fennotro.instant_pe_india.R;

import app.api.AppUtils;
import app.api.ApiUrls;
import app.api.ImageSpinnerAdapter;
import app.api.Keyed;
import app.api.Operator;
import app.api.OperatorListLoader;
import app.api.ProgressRequest;
import app.api.RecentRechargeListener;
import app.api.SpinnerAdapter;
import app.api.ResponseListener;
import app.api.ResultCode;
import app.api.ViewUtils;
import app.profile.billing.DataCardClearClickListener;
import app.profile.billing.DataCardOperatorSelectListener;
import app.profile.billing.DataCardStateSelectListener;

import app.util.FormUtils;
import app.network.util.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataCard extends AppCompatActivity implements ResponseListener, RecentRechargeListener {

    public static final int initialIndex;
    public EditText dataCardNumberField, operatorField, circleField, amountField;
    public TextView operatorIdView, circleIdView;
    public Button proceedButton;
    public LinearLayout linearLayout;
    /**
     * Both lists start empty, so opening a pick-list before its callback arrives shows an empty
     * dialog.
     */
    public ArrayList<Operator> operators = new ArrayList<>();
    public ArrayList<Keyed> circles = new ArrayList<>();

    static {
        initialIndex = 0;
    }

    /**
     * Receives the operator list requested in onCreate; nothing happens when flag is true. A
     * result of "1" shows a toast instead of parsing. Otherwise the list is replaced and filled
     * from a JSON array of objects with operator_id and operator_name, so
     * [{"operator_id":"5","operator_name":"A"}] gives one Operator("5","A"). A bad entry throws
     * JSONException, which stops the loop and keeps the entries parsed before it.
     */
    @Override
    public void onResponse(String result, boolean flag) {
        if (!flag) {
            if (result.equals("1")) {
                Toast.makeText(DataCard.this, R.string.package_not_assigned_please_contact_admin, Toast.LENGTH_LONG).show();
            } else {
                try {
                    operators = new ArrayList<>();
                    JSONArray jsonArray = new JSONArray(result);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                        String operator_id = jsonObject.getString("operator_id");
                        String name = jsonObject.getString("operator_name");

                        operators.add(new Operator(operator_id, name));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Only 5001 with RESULT_OK is handled, the code onProceedClick uses for
     * DataCardRechargeConfirm. message_id starts at -1 as the marker for no snackbar. CODE_2
     * builds its own dialog and leaves it at -1, and a Response matching none of the listed codes
     * also leaves it at -1, so nothing is shown.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);

        if (requestCode == 5001 && resultCode == RESULT_OK) {
            if (result != null) {
                int message_id = -1;
                String status = result.getStringExtra("Response");
                if (status.equals(ResultCode.CODE_1.toString())) {
                    message_id = R.string.service_not_active;
                } else if (status.equals(ResultCode.CODE_2.toString())) {
                    // The dialog content is read from the form fields as they stand now, not from
                    // the returned intent.
                    String message = getResources().getString(R.string.recharge_request_submitted);

                    AlertDialog.Builder dialog = new AlertDialog.Builder(DataCard.this);

                    LayoutInflater layoutInflater = LayoutInflater.from(DataCard.this);
                    View view = layoutInflater.inflate(R.layout.dialog_view, null);

                    TextView tvTitle = view.findViewById(R.id.tvTitle);
                    ImageView ivOperator = view.findViewById(R.id.ivOperator);
                    TextView tvNumber = view.findViewById(R.id.tvNumber);
                    TextView tvOC = view.findViewById(R.id.tvOperatorCircle);
                    TextView tvAmount = view.findViewById(R.id.tvAmount);
                    Button btnOk = view.findViewById(R.id.btnOk);

                    tvTitle.setText(message);
                    // The logo resource is looked up from the text of the operator id view.
                    ivOperator.setImageResource(AppUtils.getOperatorCodeLogoRes(operatorIdView.getText().toString().trim()));
                    tvNumber.setText(dataCardNumberField.getText().toString().trim());
                    String operatorCircle = operatorField.getText().toString().trim() + ", " + circleField.getText().toString().trim();
                    tvOC.setText(operatorCircle);
                    tvAmount.setText(getResources().getString(R.string.rupee) + " " + amountField.getText().toString().trim());
                    if (message.equals(getResources().getString(R.string.recharge_request_submitted))) {
                        tvTitle.setTextColor(getResources().getColor(R.color.green));
                    }

                    dialog.setView(view);
                    final AlertDialog alertDialog = dialog.create();
                    alertDialog.show();

                    // The OK button's listener is given the activity and this dialog.
                    DataCardClearClickListener dataCardClearClickListener = new DataCardClearClickListener(DataCard.this, alertDialog);
                    btnOk.setOnClickListener(dataCardClearClickListener);

                    ViewUtils.applyClickEffect(btnOk);
                } else if (status.equals(ResultCode.CODE_6.toString())) {
                    message_id = R.string.your_balance_is_low;
                } else if (status.equals(ResultCode.CODE_7.toString())) {
                    message_id = R.string.please_enter_valid_amount;
                } else if (status.equals(ResultCode.CODE_8.toString())) {
                    message_id = R.string.try_after_sometime;
                } else if (status.equals(ResultCode.CODE_12.toString())) {
                    message_id = R.string.circle_not_active;
                } else if (status.equals(ResultCode.CODE_13.toString())) {
                    message_id = R.string.operator_not_active;
                } else if (status.equals(ResultCode.CODE_14.toString())) {
                    message_id = R.string.system_error_please_contact_admin;
                } else if (status.equals(ResultCode.CODE_15.toString())) {
                    message_id = R.string.system_down;
                } else if (status.equals(ResultCode.CODE_16.toString())) {
                    message_id = R.string.service_down;
                }
                if (message_id != -1) {
                    Snackbar.make(linearLayout, message_id, 0).show();
                }
            }
        }
    }

    /**
     * Checks run in order, and only the first failure is reported: an empty number, then an
     * operator id that is blank or "0", then a circle id that is blank or "0", then an amount not
     * above zero. Blank or non-numeric amount text parses as 0.0. Example: a filled number with
     * operator id "0" shows please_select_operator and never reaches the amount check.
     */
    public void onProceedClick(View view) {
        Double amt;
        Boolean flag;

        try {
            amt = Double.parseDouble(amountField.getText().toString().trim());
        } catch (Exception e) {
            amt = 0.0;
        }

        if (FormUtils.isEmptyInput(dataCardNumberField, "")) {
            flag = false;
            dataCardNumberField.setError(getResources().getString(R.string.please_enter_data_card_number));
            dataCardNumberField.requestFocus();
        } else if (FormUtils.isEmptyOrValue(operatorIdView, "") || FormUtils.isEmptyOrValue(operatorIdView, "0")) {
            flag = false;
            Snackbar.make(linearLayout, R.string.please_select_operator, 0).show();
        } else if (FormUtils.isEmptyOrValue(circleIdView, "") || FormUtils.isEmptyOrValue(circleIdView, "0")) {
            flag = false;
            Snackbar.make(linearLayout, R.string.please_select_circle, 0).show();
        } else if (amt.compareTo(0.0) <= 0) {
            flag = false;
            amountField.setError(getResources().getString(R.string.please_enter_amount));
            amountField.requestFocus();
        } else {
            flag = true;
        }

        if (flag) {
            Intent intent = new Intent(this, DataCardRechargeConfirm.class);
            FormUtils.putExtraText(dataCardNumberField, intent, "DataCardNumber");
            FormUtils.putExtraText(operatorField, intent, "Operator");
            FormUtils.putExtraText(circleField, intent, "Circle");
            // Amount is put as the field's raw, untrimmed text, while the other extras go through
            // FormUtils helpers.
            intent.putExtra("Amount", amountField.getText().toString());
            FormUtils.putExtraTextView(operatorIdView, intent, "OperatorID");
            FormUtils.putExtraTextView(circleIdView, intent, "CircleID");
            startActivityForResult(intent, 5001);
        }
    }

    /**
     * Stores the circle list, then prefills the form from the launching intent, but only when all
     * six of Number, Operator, Circle, Amount, OperatorID and CircleID are present. A partial set
     * leaves every field as it was. Because the prefill sits here, it waits for this callback.
     */
    @Override
    public void onCirclesLoaded(ArrayList<Keyed> circles) {
        this.circles = circles;

        Intent intent = getIntent();
        if (intent.hasExtra("Number") && intent.hasExtra("Operator") && intent.hasExtra("Circle") && intent.hasExtra("Amount") && intent.hasExtra("OperatorID") && intent.hasExtra("CircleID")) {
            String number = intent.getStringExtra("Number");
            String operator = intent.getStringExtra("Operator");
            String circle = intent.getStringExtra("Circle");
            String amount = intent.getStringExtra("Amount");
            String operatorID = intent.getStringExtra("OperatorID");
            String circleID = intent.getStringExtra("CircleID");

            dataCardNumberField.setText(number);
            operatorField.setText(operator);
            circleField.setText(circle);
            amountField.setText(amount);
            operatorIdView.setText(operatorID);
            circleIdView.setText(circleID);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_card);

        // Set the toolbar
        getSupportActionBar().setTitle(R.string.datacard);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        linearLayout = findViewById(R.id.linearLayout);
        dataCardNumberField = findViewById(R.id.txtDataCardNumber);
        amountField = findViewById(R.id.txtAmount);
        operatorField = findViewById(R.id.txtOperator);
        circleField = findViewById(R.id.txtCircle);
        proceedButton = findViewById(R.id.btnProceed);
        operatorIdView = findViewById(R.id.txtOperatorID);
        circleIdView = findViewById(R.id.txtCircleID);

        HashMap<String, String> Data = new HashMap<>();
        // The parameter map is empty, and this activity is passed as the listener, so the reply
        // reaches onResponse.
        ProgressRequest progressRequest = new ProgressRequest(this, ApiUrls.DATA_CARD_OPERATORS, Data, this, true);
        progressRequest.execute();

        operatorField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final AlertDialog.Builder alertDialog = new AlertDialog.Builder(DataCard.this);
                alertDialog.setTitle(R.string.select_operator);
                ListView listView = new ListView(DataCard.this);
                // images is rebuilt on each click in the same order as operators, so adapter
                // position i pairs operators.get(i) with its logo.
                ArrayList<Bitmap> images = new ArrayList<>();
                // One logo per operator, looked up by its id (null where the app has none).
                for (int i = 0; i < operators.size(); i++) {
                    images.add(BitmapFactory.decodeResource(getResources(), AppUtils.getOperatorCodeLogoRes(operators.get(i).id)));
                }
                ImageSpinnerAdapter adapter = new ImageSpinnerAdapter(DataCard.this, operators, images);
                listView.setAdapter(adapter);
                alertDialog.setView(listView);
                final AlertDialog alert = alertDialog.create();
                // If show() throws, the exception is only printed and the item listener below is
                // still attached.
                try {
                    alert.show();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                DataCardStateSelectListener itemClickListener = new DataCardStateSelectListener(DataCard.this, listView, alert);
                listView.setOnItemClickListener(itemClickListener);
            }
        });

        // This activity, which implements RecentRechargeListener, is passed for both arguments.
        OperatorListLoader operatorListLoader = new OperatorListLoader(this, this);
        operatorListLoader.load();

        circleField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final AlertDialog.Builder alertDialog = new AlertDialog.Builder(DataCard.this);
                alertDialog.setTitle(R.string.select_circle);
                ListView listView = new ListView(DataCard.this);
                // Uses the circles list as it stands at click time. Before onCirclesLoaded runs,
                // that is the empty list from the field initializer.
                SpinnerAdapter adapter = new SpinnerAdapter(DataCard.this, circles);
                listView.setAdapter(adapter);
                alertDialog.setView(listView);
                final AlertDialog alert = alertDialog.create();
                try {
                    alert.show();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                DataCardOperatorSelectListener itemClickListener = new DataCardOperatorSelectListener(DataCard.this, listView, alert);
                listView.setOnItemClickListener(itemClickListener);
            }
        });

        ViewUtils.applyClickEffect(proceedButton, operatorField, circleField);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Snackbar duration 0 is Snackbar.LENGTH_LONG. The check repeats on every resume.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            Snackbar.make(linearLayout, R.string.no_internet, 0).show();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // onBackPressed finishes the activity before the superclass navigate-up call runs.
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
