// Part of the app's server stand-in (see AppServer): one wallet movement of the run - a recharge, a
// bill, a transfer, a fund request, an order... Store.record keeps them; the histories, ledgers and
// reports of every area are computed from that one list.
package server;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class Txn {
    /** The wallets a movement can change (Member.balance, Member.dmtBalance, Member.aepsBalance). */
    public enum Wallet { MAIN, DMT, AEPS }

    public String id, customerId, serviceType = "", operator = "", number = "", status = "1", remark = "";
    /** An app.api.ItemType value, as the ledgers show it. */
    public String itemType = "";
    public Wallet wallet = Wallet.MAIN;
    /** Signed: a debit is negative. */
    public BigDecimal amount = BigDecimal.ZERO;
    public BigDecimal balanceAfter = BigDecimal.ZERO;
    public final Date date = new Date();
    /** Whatever else the area's replies show (operator reference, circle, charges...). */
    public final Map<String, String> details = new HashMap<>();

    public String date(String pattern) {
        return new SimpleDateFormat(pattern).format(date);
    }
}
