/*
 * Stand-in for the Wancms channel SDK's logout answer; it carries nothing the app reads.
 */
package com.wancms.sdk.domain;

public class LogoutcallBack {
}
