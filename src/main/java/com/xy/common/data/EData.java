package com.xy.common.data;

/**
 * An encrypted answer: o is the AES text, t the time string it was encrypted with.
 */
public class EData {
    public String o;
    public String t;
}
