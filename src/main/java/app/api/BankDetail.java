package app.api;

import java.io.Serializable;

/**
 * One of the member's saved bank accounts (CUSTOMER_BANKS row). Serializable, so CustomerBanks
 * can hand it to AddBank as the "Bank" extra for editing. accountType is "1" saving, "2" current.
 */
public class BankDetail implements Serializable {
    public String id, accountHolderName, bankId, bankName, accountType, accountNumber, ifscCode, branch, mobileNumber;

    public BankDetail(String id, String accountHolderName, String bankId, String bankName, String accountType,
                      String accountNumber, String ifscCode, String branch, String mobileNumber) {
        this.id = id;
        this.accountHolderName = accountHolderName;
        this.bankId = bankId;
        this.bankName = bankName;
        this.accountType = accountType;
        this.accountNumber = accountNumber;
        this.ifscCode = ifscCode;
        this.branch = branch;
        this.mobileNumber = mobileNumber;
    }
}
