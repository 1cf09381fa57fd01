package app.profile.billing;

import com.fennotro.RechargeBillPayment.EMI;

import e.a.b.p.a_2;
import e.a.b.t;

import app.common.util.NetworkUtils;

/**
 * On a failed operator-list request, clears the progress dialog and then passes the error and
 * request tag to NetworkUtils.handleError.
 */
public class OperatorsErrorListener implements a_2 {
    public final String requestTag;
    public final EMI.EmiOperatorsTask parent;

    public OperatorsErrorListener(EMI.EmiOperatorsTask parent, String requestTag) {
        this.parent = parent;
        this.requestTag = requestTag;
    }

    @Override
    public void a(t error) {
        parent.progressDialog.dismiss();
        NetworkUtils.handleError(parent.emi, error, requestTag);
    }
}
