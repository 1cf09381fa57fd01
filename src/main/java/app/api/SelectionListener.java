/*
 * Callback told whether all items or none are selected after a change.
 */
package app.api;

public interface SelectionListener {
    void onSelectionChanged(boolean isAllSelected, boolean isAllUnselected);
}
