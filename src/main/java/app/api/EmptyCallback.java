/*
 * Declares a callback interface with no methods, usable only as a marker type.
 */
package app.api;

public interface EmptyCallback {
}
