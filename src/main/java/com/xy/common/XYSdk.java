package com.xy.common;

import com.xy.common.data.XYConfigJson;
import com.xy.common.impl.XYFunction;

/**
 * Holds the config the server sent and the one channel adapter that every plugin calls.
 */
public class XYSdk {
    private static XYSdk instance = null;

    public XYConfigJson config;
    public final XYFunction function = new XYFunction();

    private XYSdk() {
    }

    public static XYSdk getInstance() {
        if (instance == null) {
            instance = new XYSdk();
        }
        return instance;
    }
}
