/*
 * Turns a bank-list JSON array into DmtBeneficiaryItem objects and installs them as the drop-down
 * list of the add-beneficiary screen. The request that fetched the list calls onResponse. The view
 * passed in must be a DMTAddBeneficiary, since every use casts it.
 */
package app.api;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.fennotro.instant_pe_india.R;
import com.fennotro.money_transfer.dmt.DMTAddBeneficiary;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import app.dmt.beneficiary.DMTBeneficiaryItemClickListener;

public class BankListHandler implements ResponseListener {
    public Context context;
    public AddBeneficiaryView view;

    public BankListHandler(Context context, AddBeneficiaryView view) {
        this.context = context;
        this.view = view;
    }

    @Override
    public void onResponse(String response, boolean isError) {
        // On an error reply nothing changes and the screen keeps its previous list.
        if (!isError) {
            ArrayList<DmtBeneficiaryItem> bankList = new ArrayList<>();
            // A malformed element ends parsing, but the banks read before it are still installed.
            try {
                JSONArray array = new JSONArray(response);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    bankList.add(new DmtBeneficiaryItem(object.getString("id"), object.getString("name"), object.getString("bank_code"), object.getString("ac_verification"), object.getString("ifsc_required")));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            ((DMTAddBeneficiary) view).bankList = bankList;

            // ArrayAdapter shows each item's toString in the R.id.txt view of list_item.
            ArrayAdapter adapter = new ArrayAdapter(((DMTAddBeneficiary) view), R.layout.list_item, R.id.txt, ((DMTAddBeneficiary) view).bankList);
            ((DMTAddBeneficiary) view).beneficiaryBank.setAdapter(adapter);
            ((DMTAddBeneficiary) view).beneficiaryBank.setOnItemClickListener(new DMTBeneficiaryItemClickListener((DMTAddBeneficiary) view));
        }
    }
}
