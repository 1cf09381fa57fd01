/*
 * Marker interface with no methods; BeneficiaryHandler casts it to its concrete screen.
 */
package app.api;

public interface BeneficiaryScreen {

}
