/*
 * Empty view type for the add-beneficiary screen; BankListHandler casts it to DMTAddBeneficiary.
 */
package app.api;

public interface AddBeneficiaryView {
}
