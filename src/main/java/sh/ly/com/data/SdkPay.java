/*
 * Passes payment requests to the pay component built for TYPE_PAY; if init has not run or building
 * failed, pay drops the request without notice.
 */
package sh.ly.com.data;

import sh.ly.com.Interface.IPay;

public class SdkPay {
    private static SdkPay instance = null;
    private IPay payComponent = null;

    private SdkPay() {

    }

    public static SdkPay getInstance() {
        if (instance == null) {
            instance = new SdkPay();
        }
        return instance;
    }

    public void init() {
        payComponent = (IPay) ComponentFactory.getInstance().initComponent(SDKMgr.TYPE_PAY);
    }

    public void pay(PayParams payParams) {
        if (payComponent == null)
            return;
        payComponent.pay(payParams);
    }
}
