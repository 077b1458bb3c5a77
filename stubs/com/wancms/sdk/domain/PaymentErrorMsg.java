/*
 * Stand-in for the Wancms channel SDK's payment failure; it carries nothing the app reads.
 */
package com.wancms.sdk.domain;

public class PaymentErrorMsg {
}
