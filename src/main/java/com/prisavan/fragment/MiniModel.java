/*
 * Maps a whole JSON response through Gson: scalar fields come from the keys named in each
 * SerializedName annotation, and the DataList key becomes a list of DataList entries. The class
 * has only fields and plain accessors, so nothing is validated or converted after parsing.
 */
package com.prisavan.fragment;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MiniModel {

    /**
     * Stays null, not empty, when the response has no DataList key, so callers must check it
     * before iterating.
     */
    @SerializedName("DataList")
    private List<DataList> dataList = null;
    @SerializedName("AdhaarNo")
    private String adhaarNo;
    /**
     * Kept as text, so the caller must parse it before any numeric use.
     */
    @SerializedName("Balance")
    private String balance;
    /**
     * The key's spelling must match the response exactly, or the field stays null.
     */
    @SerializedName("CardAccceptorCode")
    private String cardAccceptorCode;
    @SerializedName("Message")
    private String message;
    @SerializedName("NameLocation")
    private String nameLocation;
    @SerializedName("RRN")
    private String rRN;
    /**
     * Boxed, so an absent status yields null and unboxing it throws; a fractional JSON number here
     * makes Gson fail the parse.
     */
    @SerializedName("status")
    private Integer status;
    @SerializedName("TerminalIdenty")
    private String terminalIdenty;
    @SerializedName("txnCurCode")
    private String txnCurCode;

    public String getAdhaarNo() {
        return adhaarNo;
    }

    public void setAdhaarNo(String adhaarNo) {
        this.adhaarNo = adhaarNo;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getCardAccceptorCode() {
        return cardAccceptorCode;
    }

    public void setCardAccceptorCode(String cardAccceptorCode) {
        this.cardAccceptorCode = cardAccceptorCode;
    }

    public List<DataList> getDataList() {
        return dataList;
    }

    public void setDataList(List<DataList> dataList) {
        this.dataList = dataList;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getNameLocation() {
        return nameLocation;
    }

    public void setNameLocation(String nameLocation) {
        this.nameLocation = nameLocation;
    }

    public String getRRN() {
        return rRN;
    }

    public void setRRN(String rRN) {
        this.rRN = rRN;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getTerminalIdenty() {
        return terminalIdenty;
    }

    public void setTerminalIdenty(String terminalIdenty) {
        this.terminalIdenty = terminalIdenty;
    }

    public String getTxnCurCode() {
        return txnCurCode;
    }

    public void setTxnCurCode(String txnCurCode) {
        this.txnCurCode = txnCurCode;
    }
}
