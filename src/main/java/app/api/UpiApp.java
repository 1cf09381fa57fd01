package app.api;

import java.io.Serializable;

/**
 * A UPI app the member can pay a fund request with (UPI_APPS row): the app, and the payee account
 * it pays into. Serializable, so SelectUPIApp can hand it to FundRequest as the "UPIApp" extra.
 */
public class UpiApp implements Serializable {
    public String id, appName, logo, packageName, upiId, bankId, name, holderName;

    public UpiApp(String id, String appName, String logo, String packageName, String upiId, String bankId,
                  String name, String holderName) {
        this.id = id;
        this.appName = appName;
        this.logo = logo;
        this.packageName = packageName;
        this.upiId = upiId;
        this.bankId = bankId;
        this.name = name;
        this.holderName = holderName;
    }
}
