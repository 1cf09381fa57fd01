/*
 * Serializable record of one transaction: id, and amount, tax and total as BigDecimal for exact
 * decimal values, plus note and status strings, all set by the constructor.
 */
package app.api;

import java.io.Serializable;
import java.math.BigDecimal;

public class TransactionSummary implements Serializable {
    public String id;
    public BigDecimal amount;
    public BigDecimal tax;
    public BigDecimal total;
    public String note;
    public String status;

    public TransactionSummary(String id, BigDecimal amount, BigDecimal tax, BigDecimal total, String note, String status) {
        this.id = id;
        this.amount = amount;
        this.tax = tax;
        this.total = total;
        this.note = note;
        this.status = status;
    }
}
