/*
 * Turns a bank list reply, a JSON array of bank objects, into Beneficiary entries and installs
 * them as the add-beneficiary screen's bank picker. Each array element must carry all seventeen
 * string keys. The parsed list replaces the screen's beneficiaryList and feeds a new adapter. A
 * fresh GPBeneficiaryItemClickListener is then attached, so picking a row fills the bank id and
 * bank code.
 */
package app.dmt.gp.bank;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.fennotro.instant_pe_india.R;
import com.fennotro.money_transfer.dmt.go_processing.GPAddBeneficiary;

import app.api.ResponseListener;
import app.dmt.gp.beneficiary.GPBeneficiaryItemClickListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GPBankListResponseHandler implements ResponseListener {
    public Context context;
    public GPBankListHost host;

    public GPBankListResponseHandler(Context context, GPBankListHost host) {
        this.context = context;
        this.host = host;
    }

    @Override
    public void onResponse(String result, boolean isError) {
        // An error reply changes nothing on the screen and shows no message.
        if (!isError) {
            ArrayList<Beneficiary> beneficiaries = new ArrayList<>();
            // A missing key or bad JSON drops the whole reply, so the picker keeps its earlier
            // list and listener.
            try {
                JSONArray jsonArray = new JSONArray(result);
                // An empty array yields an empty list, which still replaces the screen's list and
                // leaves the picker with no rows.
                for (int index = 0; index < jsonArray.length(); index++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(index);

                    String bankId = jsonObject.getString("bank_id");
                    String bankName = jsonObject.getString("bank_name");
                    String bankCode = jsonObject.getString("bank_code");
                    String bankType = jsonObject.getString("bank_type");
                    String bankWebsite = jsonObject.getString("bank_website");
                    String ifscCodeCount = jsonObject.getString("ifsc_code_count");
                    String isSponsoredBank = jsonObject.getString("is_sponsored_bank");
                    String sponsoredBankCode = jsonObject.getString("sponsored_bank_code");
                    String sponsoredBankName = jsonObject.getString("sponsored_bank_name");
                    String isImps = jsonObject.getString("is_imps");
                    String isNeft = jsonObject.getString("is_neft");
                    String isRtgs = jsonObject.getString("is_rtgs");
                    String isVerification = jsonObject.getString("is_verification");
                    String isWithoutIfsc = jsonObject.getString("is_without_ifsc");
                    String isAeps = jsonObject.getString("is_aeps");
                    String isNach = jsonObject.getString("is_nach");
                    String isNetBanking = jsonObject.getString("is_net_banking");
                    beneficiaries.add(new Beneficiary(bankId, bankName, bankCode, bankType, bankWebsite, ifscCodeCount, isSponsoredBank, sponsoredBankCode,
                            sponsoredBankName, isImps, isNeft, isRtgs, isVerification, isWithoutIfsc, isAeps, isNach, isNetBanking));
                }
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            // The host must be a GPAddBeneficiary; any other implementation throws
            // ClassCastException here, outside the try block.
            GPAddBeneficiary beneficiaryScreen = (GPAddBeneficiary) host;
            beneficiaryScreen.beneficiaryList = beneficiaries;
            // The adapter shows each entry's toString in the txt view of list_item and uses the
            // list assigned just above as its data.
            ArrayAdapter dmtBeneficiaryBankArrayAdapter = new ArrayAdapter(beneficiaryScreen, R.layout.list_item, R.id.txt, beneficiaryScreen.beneficiaryList);
            beneficiaryScreen.beneficiaryBankView.setAdapter(dmtBeneficiaryBankArrayAdapter);
            // The listener is replaced on every successful reply and reads rows back from this
            // adapter by position.
            beneficiaryScreen.beneficiaryBankView.setOnItemClickListener(new GPBeneficiaryItemClickListener(beneficiaryScreen));
        }
    }
}
