/*
 * Holds one report row from a JSON response, decoded by Gson with each field bound to the key in
 * its SerializedName annotation. Every field is a String, including amounts, balances, percentages
 * and dates. Gson accepts those values as JSON strings or numbers and leaves any arithmetic,
 * comparison or date parsing to callers. The class has no logic beyond its getters and setters.
 */
package com.prisavan.fragment;

import com.google.gson.annotations.SerializedName;

public class Report {
    /**
     * Key names mix cases, such as COMMISION, Name and comm_per. Gson matches them exactly, so the
     * annotation strings must follow the response, not the Java field names.
     */
    @SerializedName("COMMISION")
    private String cOMMISION;
    /**
     * A JSON number such as 100.50 is stored as its literal text, so arithmetic needs parsing
     * first.
     */
    @SerializedName("Amount")
    private String amount;
    @SerializedName("Balance")
    private String balance;
    @SerializedName("comm_per")
    private String commPer;
    @SerializedName("Name")
    private String name;
    @SerializedName("NetAmount")
    private String netAmount;
    @SerializedName("OpRefno")
    private String opRefno;
    @SerializedName("Operator")
    private String operator;
    @SerializedName("RechType")
    private String rechType;
    /**
     * Like TransDate, this is kept as raw text with no date parsing; an absent key leaves it null.
     */
    @SerializedName("RefundDate")
    private String refundDate;
    @SerializedName("ReqID")
    private String reqID;
    /**
     * Status here is free text, unlike MiniModel, where status is an Integer under a lowercase
     * key.
     */
    @SerializedName("Status")
    private String status;
    @SerializedName("Subscriber")
    private String subscriber;
    @SerializedName("Tds")
    private String tds;
    @SerializedName("TransDate")
    private String transDate;
    @SerializedName("TransID")
    private String transID;
    /**
     * Any key missing from a row leaves its field null, because Gson only sets fields whose key
     * appears.
     */
    @SerializedName("UserID")
    private String userID;

    public String getCOMMISION() {
        return cOMMISION;
    }

    public void setCOMMISION(String cOMMISION) {
        this.cOMMISION = cOMMISION;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getCommPer() {
        return commPer;
    }

    public void setCommPer(String commPer) {
        this.commPer = commPer;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNetAmount() {
        return netAmount;
    }

    public void setNetAmount(String netAmount) {
        this.netAmount = netAmount;
    }

    public String getOpRefno() {
        return opRefno;
    }

    public void setOpRefno(String opRefno) {
        this.opRefno = opRefno;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public String getRechType() {
        return rechType;
    }

    public void setRechType(String rechType) {
        this.rechType = rechType;
    }

    public String getRefundDate() {
        return refundDate;
    }

    public void setRefundDate(String refundDate) {
        this.refundDate = refundDate;
    }

    public String getReqID() {
        return reqID;
    }

    public void setReqID(String reqID) {
        this.reqID = reqID;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getSubscriber() {
        return subscriber;
    }

    public void setSubscriber(String subscriber) {
        this.subscriber = subscriber;
    }

    public String getTds() {
        return tds;
    }

    public void setTds(String tds) {
        this.tds = tds;
    }

    public String getTransDate() {
        return transDate;
    }

    public void setTransDate(String transDate) {
        this.transDate = transDate;
    }

    public String getTransID() {
        return transID;
    }

    public void setTransID(String transID) {
        this.transID = transID;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }
}
