/*
 * Stand-in for the Wancms channel SDK's logout failure; it carries nothing the app reads.
 */
package com.wancms.sdk.domain;

public class LogoutErrorMsg {
}
