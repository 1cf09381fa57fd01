/*
 * Holds one transaction entry from a JSON response, decoded by Gson into the fields named by each
 * SerializedName key; MiniModel carries a list of these.
 */
package com.prisavan.fragment;

import com.google.gson.annotations.SerializedName;

public class DataList {
    @SerializedName("Amount")
    private String amount;
    @SerializedName("Date")
    private String date;

    @SerializedName("DebitCredit")
    private String debitCredit;
    /**
     * Typed Object, so Gson stores whatever JSON type arrives: a string stays a String, a number
     * becomes a Double, an object becomes a map, and null or a missing key gives null. Callers
     * must check the type before casting.
     */
    @SerializedName("ModeOfTxn")
    private Object modeOfTxn;
    @SerializedName("RefNo")
    private Object refNo;
    @SerializedName("Type")
    private String type;

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDebitCredit() {
        return debitCredit;
    }

    public void setDebitCredit(String debitCredit) {
        this.debitCredit = debitCredit;
    }

    public Object getModeOfTxn() {
        return modeOfTxn;
    }

    public void setModeOfTxn(Object modeOfTxn) {
        this.modeOfTxn = modeOfTxn;
    }

    public Object getRefNo() {
        return refNo;
    }

    public void setRefNo(Object refNo) {
        this.refNo = refNo;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
