/*
 * Marker type with no methods; the bank list handler casts its host to the add-beneficiary screen.
 */
package app.dmt.gp.bank;

public interface GPBankListHost {
}
