package app.profile.billing;

import com.fennotro.RechargeBillPayment.EMI;

import e.a.b.p.a_2;
import e.a.b.p.b_2;
import e.a.b.v.g_2;

import app.api.AppUtils;

import java.util.HashMap;
import java.util.Map;

public class EmiPlansRequest extends g_2 {
    public EmiPlansRequest(EMI.EmiOperatorsTask parent, int method, String url, b_2 listener, a_2 errorListener) {
        super(method, url, listener, errorListener);
    }

    @Override
    public Map<String, String> q() {
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", AppUtils.userToken);
        return params;
    }
}
