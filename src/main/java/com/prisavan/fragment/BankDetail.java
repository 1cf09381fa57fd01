/*
 * Holds one bank entry decoded by Gson, with each field bound to the JSON key in its
 * SerializedName annotation, and every value kept as a string. BankAdapter searches bankName and
 * bankCode and shows bankName, and it throws if either is null.
 */
package com.prisavan.fragment;

import com.google.gson.annotations.SerializedName;

public class BankDetail {


    /**
     * Gson fills the fields directly by these keys, so parsing does not go through the setters; a
     * missing key leaves the field null.
     */
    @SerializedName("Balance")
    private String Balance;

    @SerializedName("BankCode")
    private String bankCode;

    @SerializedName("BankName")
    private String bankName;

    @SerializedName("Cash")
    private String Cash;

    @SerializedName("Mini")
    private String Mini;

    public String getBalance() {
        return Balance;
    }

    public void setBalance(String balance) {
        Balance = balance;
    }

    public String getBankCode() {
        return bankCode;
    }

    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getCash() {
        return Cash;
    }

    public void setCash(String cash) {
        Cash = cash;
    }

    public String getMini() {
        return Mini;
    }

    public void setMini(String mini) {
        Mini = mini;
    }
}
