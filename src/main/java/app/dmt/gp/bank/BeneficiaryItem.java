package app.dmt.gp.bank;

import java.io.Serializable;

/**
 * One Go-Processing beneficiary of a sender. Travels between screens as an extra, so it stays
 * Serializable. The type and verification state are not kept. The flags are "1" when the server
 * offers that action.
 */
public class BeneficiaryItem implements Serializable {
    public String beneficiaryId;
    public String beneficiaryName;
    public String accountNumber;
    public String bankName;
    public String bankCode;
    public String ifscCode;
    public String isActive;
    public String verificationAvailable;
    public String deleteAvailable;
    public String disableAvailable;
    public String enableAvailable;

    public BeneficiaryItem(String beneficiaryId, String beneficiaryName, String type, String accountNumber, String bankName, String bankCode, String ifscCode,
                           String isActive, String isVerified, String verifiedOn, String verificationAvailable, String deleteAvailable,
                           String disableAvailable, String enableAvailable) {
        this.beneficiaryId = beneficiaryId;
        this.beneficiaryName = beneficiaryName;
        this.accountNumber = accountNumber;
        this.bankName = bankName;
        this.bankCode = bankCode;
        this.ifscCode = ifscCode;
        this.isActive = isActive;
        this.verificationAvailable = verificationAvailable;
        this.deleteAvailable = deleteAvailable;
        this.disableAvailable = disableAvailable;
        this.enableAvailable = enableAvailable;
    }
}
