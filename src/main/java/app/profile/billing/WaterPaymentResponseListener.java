package app.profile.billing;

import android.content.Intent;
import android.view.View;

import com.fennotro.RechargeBillPayment.Water;
import com.fennotro.RechargeBillPayment.WaterConfirm;

import com.android.volley.Response;

/**
 * On a successful response, restores the confirm button and closes the progress dialog. It then
 * sets RESULT_OK with the raw response text in the "Response" extra and finishes the owner
 * activity.
 */
public class WaterPaymentResponseListener implements Response.Listener {
    public final WaterConfirm.WaterPaymentTask holder;

    public WaterPaymentResponseListener(WaterConfirm.WaterPaymentTask holder) {
        this.holder = holder;
    }

    @Override
    public void onResponse(Object response) {
        // The cast assumes a String body, which a StringRequest delivers; any other type throws
        // ClassCastException here.
        String result = (String) response;
        holder.owner.confirmButton.setVisibility(View.VISIBLE);
        holder.progressDialog.dismiss();
        Intent i = new Intent(holder.owner, Water.class);
        i.putExtra("Response", result);
        // setResult must come before finish so that the result goes back with the finishing
        // activity.
        holder.owner.setResult(holder.owner.RESULT_OK, i);
        holder.owner.finish();
    }
}
