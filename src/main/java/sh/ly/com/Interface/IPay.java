/*
 * Declares the single entry point through which a pay component starts a payment.
 */
package sh.ly.com.Interface;

import sh.ly.com.data.PayParams;

public interface IPay {


    void pay(PayParams payParams);

}
