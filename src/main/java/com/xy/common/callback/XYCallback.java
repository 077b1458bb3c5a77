package com.xy.common.callback;

import android.os.Bundle;

/**
 * Answer of an XY SDK call: a Bundle on success, a code and a message on failure.
 */
public interface XYCallback {
    void onSuccess(Bundle data);

    void onFail(int code, String msg);
}
