package app.api;

public class ToggleCodes {

    public static final Integer ENABLED = 1;
    public static final Integer DISABLED = 0;
    // A fund transfer's status: "1" adds to the downline, "0" deducts (FundTransferRequest)
    public static final Integer CREDIT = ENABLED;
    public static final Integer DEBIT = DISABLED;
}
