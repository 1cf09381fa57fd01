package app.dmt.gp.bank;

/**
 * One bank of the Go-Processing bank master (BANK_LIST_URL). The picker shows the bank name; the
 * add-beneficiary form reads the id and code. The other columns of the reply are not kept.
 */
public class Beneficiary {
    public String bankId;
    public String bankName;
    public String bankCode;

    public Beneficiary(String bankId, String bankName, String bankCode, String bankType, String bankWebsite, String ifscCodeCount, String isSponsoredBank,
                       String sponsoredBankCode, String sponsoredBankName, String isImps, String isNeft, String isRtgs, String isVerification,
                       String isWithoutIfsc, String isAeps, String isNach, String isNetBanking) {
        this.bankId = bankId;
        this.bankName = bankName;
        this.bankCode = bankCode;
    }

    @Override
    public String toString() {
        return bankName;
    }
}
