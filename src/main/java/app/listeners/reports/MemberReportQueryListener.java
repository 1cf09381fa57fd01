/*
 * Filters MemberReport's member list as search text changes, creating the adapter's
 * MemberReportFilter on the first change and reusing it for later ones.
 */
package app.listeners.reports;

import android.widget.SearchView;

import com.fennotro.Reports.MemberReport;

public class MemberReportQueryListener implements SearchView.OnQueryTextListener {
    public final MemberReport.MemberReportAdapter owner;

    public MemberReportQueryListener(MemberReport report, MemberReport.MemberReportAdapter owner) {
        this.owner = owner;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        if(owner.memberFilter == null) {
            owner.memberFilter = owner.new MemberReportFilter();
        }
        // Every change, including clearing the box to an empty string, runs the filter again.
        owner.memberFilter.filter(newText);
        return false;
    }
}
