/*
 * Opens the return sheet for one ordered product. Each tap builds a new ReturnDialog, using the
 * activity as both context and activity, and reads the variant and quantity from the row's views.
 * It then inflates the layout, binds its views into the dialog, fills them, shows a new
 * BottomSheetDialog and attaches the submit handler.
 */
package app.ecommerce.listeners;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.fennotro.ecommerce.OrdersDetailsActivity;
import com.fennotro.instant_pe_india.R;

import app.util.FormUtils;
import app.api.AppUtils;
import com.google.android.material.bottomsheet.BottomSheetDialog;

public class ReturnDialogOpenListener implements View.OnClickListener {

    public final OrdersDetailsActivity activity;
    public final String orderId;
    public final String productDetailsId;
    public final String productId;
    public final String productName;
    public final TextView productVariantView;
    public final TextView quantityView;
    public final String amount;

    public ReturnDialogOpenListener(OrdersDetailsActivity activity, String orderId, String productDetailsId, String productId, String productName, TextView productVariantView, TextView quantityView, String amount) {
        this.activity = activity;
        this.orderId = orderId;
        this.productDetailsId = productDetailsId;
        this.productId = productId;
        this.productName = productName;
        this.productVariantView = productVariantView;
        this.quantityView = quantityView;
        this.amount = amount;
    }

    @Override
    public void onClick(View view) {
        ReturnDialog dialog = new ReturnDialog(activity, activity, orderId, productDetailsId, productId, productName, FormUtils.trimmedText(productVariantView), FormUtils.trimmedText(quantityView), amount);
        // The layout is inflated with no parent because the bottom sheet becomes its container
        // through setContentView.
        View sheetView = LayoutInflater.from(activity).inflate(R.layout.return_layout, null);
        dialog.productImage = sheetView.findViewById(R.id.ivProductImage);
        dialog.productNameView = sheetView.findViewById(R.id.tvProductName);
        dialog.productVariantView = sheetView.findViewById(R.id.tvProductVariant);
        dialog.quantityView = sheetView.findViewById(R.id.tvQuantity);
        dialog.reasonField = sheetView.findViewById(R.id.txtReason);
        dialog.submitButton = sheetView.findViewById(R.id.submit);
        dialog.amountView = sheetView.findViewById(R.id.tvAmount);

        // The product image is loaded by product id, not by a URL held in this listener.
        AppUtils.loadMediaImage(dialog.context, dialog.productImage, dialog.productId);
        dialog.productNameView.setText(dialog.productName);
        dialog.productVariantView.setText(dialog.productVariant);
        dialog.quantityView.setText(dialog.quantity);
        dialog.amountView.setText(dialog.amount);

        // bottomSheet must be set before any submit, because a success reply dismisses it through
        // ReturnDialog.
        dialog.bottomSheet = new BottomSheetDialog(dialog.context);
        dialog.bottomSheet.setContentView(sheetView);
        dialog.bottomSheet.show();

        // The handler is attached last, after every field it reads, such as reasonField and
        // orderId, has been set on the dialog.
        dialog.submitButton.setOnClickListener(new ReturnSubmitListener(dialog));

    }
}
