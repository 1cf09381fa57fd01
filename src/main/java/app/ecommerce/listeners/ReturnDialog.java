/*
 * Holds the state of one return request sheet and handles the server's reply to it.
 * ReturnDialogOpenListener fills the view fields and bottomSheet after construction, and
 * ReturnSubmitListener reads them to build the request.
 */
package app.ecommerce.listeners;

import android.app.Activity;
import android.content.Context;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import io.github.florent37.shapeofview.shapes.RoundRectView;
import com.fennotro.ecommerce.OrdersDetailsActivity;
import com.fennotro.instant_pe_india.R;

import app.api.ResponseListener;
import app.api.ResultCode;
import com.google.android.material.bottomsheet.BottomSheetDialog;

public class ReturnDialog implements ResponseListener {

    public Context context;
    /**
     * The same object is usually passed as both context and activity. onResponse casts this field
     * to OrdersDetailsActivity, so it must be one.
     */
    public Activity activity;
    public String orderId;
    public String productDetailsId;
    public String productId;
    public String productName;
    public String productVariant;
    public String quantity;
    public String amount;
    /**
     * This is null until ReturnDialogOpenListener assigns it. A success reply arriving before then
     * would fail at dismiss.
     */
    public BottomSheetDialog bottomSheet;
    public ImageView productImage;
    public TextView productNameView;
    public TextView productVariantView;
    public TextView quantityView;
    public EditText reasonField;
    public TextView amountView;
    public RoundRectView submitButton;

    public ReturnDialog(Context context, Activity activity, String orderId, String productDetailsId, String productId, String productName, String productVariant, String quantity, String amount) {
        this.context = context;
        this.activity = activity;
        this.orderId = orderId;
        this.productDetailsId = productDetailsId;
        this.productId = productId;
        this.productName = productName;
        this.productVariant = productVariant;
        this.quantity = quantity;
        this.amount = amount;
    }

    @Override
    public void onResponse(String response, boolean error) {
        // Replies flagged as errors are ignored here. Any code other than the five below shows
        // nothing.
        if (!error) {
            if (response.equals(ResultCode.CODE_1.toString())) {
                Toast.makeText(context, context.getResources().getString(R.string.submitted), Toast.LENGTH_LONG).show();
                // On success the sheet closes and the order details reload, so the page shows the
                // returned item's new state.
                bottomSheet.dismiss();
                ((OrdersDetailsActivity) activity).loadOrderDetails();
            } else if (response.equals(ResultCode.CODE_2.toString())) {
                Toast.makeText(context, context.getResources().getString(R.string.failed_to_submit), Toast.LENGTH_LONG).show();
            } else if (response.equals("3")) {
                Toast.makeText(context, context.getResources().getString(R.string.product_is_already_returned), Toast.LENGTH_LONG).show();
            } else if (response.equals("4")) {
                Toast.makeText(context, context.getResources().getString(R.string.product_should_be_returned_within_7_days_after_delivery), Toast.LENGTH_LONG).show();
            } else if (response.equals("5")) {
                Toast.makeText(context, context.getResources().getString(R.string.product_is_not_delivered), Toast.LENGTH_LONG).show();
            }
        }
    }
}
