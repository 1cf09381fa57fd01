/*
 * Holds one recharge record as thirteen strings, all set once by the constructor; being
 * Serializable, it can be put whole into an Intent extra.
 */
package app.api;

import java.io.Serializable;

/**
 * One recharge from the history replies, passed whole to TransactionHistoryDetails.
 */
public class Transaction implements Serializable {
    public String operatorId;
    public String operator;
    public String number;
    public String status;
    public String amount;
    public String transactionId;
    public String transactionDate;
    public String operatorReference;
    public String circleId;
    public String circle;
    public String serviceType;
    public String errorMessage;
    public String logo;

    /**
     * Arguments are taken in field order and none are checked, so a null or empty value is stored
     * as is; swapping two adjacent strings, such as operatorId and operator, compiles without
     * complaint and stores them in the wrong fields.
     */
    public Transaction(String operatorId, String operator, String number, String status, String amount, String transactionId, String transactionDate, String operatorReference, String circleId, String circle, String serviceType, String errorMessage, String logo) {
        this.operatorId = operatorId;
        this.operator = operator;
        this.number = number;
        this.status = status;
        this.amount = amount;
        this.transactionId = transactionId;
        this.transactionDate = transactionDate;
        this.operatorReference = operatorReference;
        this.circleId = circleId;
        this.circle = circle;
        this.serviceType = serviceType;
        this.errorMessage = errorMessage;
        this.logo = logo;
    }
}
