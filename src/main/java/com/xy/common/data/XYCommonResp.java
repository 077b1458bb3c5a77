package com.xy.common.data;

/**
 * Envelope of every game server answer; code 0 is success.
 */
public class XYCommonResp<T> {
    public int code;
    public T result;

    public boolean isSuccess() {
        return code == 0;
    }
}
