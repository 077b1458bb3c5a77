package com.xy.common.data;

/**
 * The game server's answer to a login check (uid, sign) or an order (order_id).
 */
public class VerifyResult {
    public String uid;
    public String sign;
    public String order_id;
}
