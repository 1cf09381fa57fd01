package app.profile.billing;

import com.fennotro.RechargeBillPayment.WaterConfirm;

import app.api.AppUtils;

import e.a.b.p.a_2;
import e.a.b.p.b_2;
import e.a.b.v.g_2;
import e.o.a.n_2;

import java.util.HashMap;
import java.util.Map;

/**
 * Request for a water bill payment. Its parameters are read from the owning confirm screen.
 */
public class WaterPaymentRequest extends g_2 {
    public final WaterConfirm.WaterPaymentTask holder;

    public WaterPaymentRequest(WaterConfirm.WaterPaymentTask holder, int method, String url, b_2 listener, a_2 errorListener) {
        super(method, url, listener, errorListener);
        this.holder = holder;
    }

    @Override
    public Map<String, String> q() {
        HashMap<String, String> map = new HashMap<>();
        map.put("mobile", holder.owner.waterNumber);
        map.put("operator", holder.owner.operator);
        map.put("amount", holder.owner.amount);
        map.put("user_id", AppUtils.userToken);
        map.put("mac", n_2.t(holder.owner));
        map.put("ip", n_2.q(holder.owner));
        return map;
    }
}
