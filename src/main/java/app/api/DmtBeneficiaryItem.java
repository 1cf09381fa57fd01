package app.api;

import java.util.ArrayList;

/**
 * One bank of the DMT bank list (DMT_BANKS). ifscCode is the bank's default IFSC; the two flags
 * are "1" when account verification is offered and when an IFSC must be typed.
 */
public class DmtBeneficiaryItem {
    public String bankId;
    public String bankName;
    public String ifscCode;
    public String verificationEnabled;
    public String ifscRequired;

    public DmtBeneficiaryItem(String bankId, String bankName, String ifscCode, String verificationEnabled, String ifscRequired) {
        this.bankId = bankId;
        this.bankName = bankName;
        this.ifscCode = ifscCode;
        this.verificationEnabled = verificationEnabled;
        this.ifscRequired = ifscRequired;
    }

    /**
     * True when some bank in the list has this id and this (trimmed) name, as KeyValue.containsEntry.
     */
    public static Boolean isInList(String bankId, String bankName, ArrayList<DmtBeneficiaryItem> list) {
        Boolean result = Boolean.FALSE;

        for(int i = 0; i < list.size(); i++) {
            DmtBeneficiaryItem item = list.get(i);
            if(item.bankName.trim().equals(bankName) && item.bankId.equals(bankId)) {
                result = Boolean.TRUE;
            }
        }
        return result;
    }

    @Override
    public String toString() {
        return bankName;
    }
}
