/*
 * Completion hook that initParamsThread calls once the advertising-id lookup ends, whether it
 * succeeded or failed.
 */
package com.welvaren.datalog;

public interface Callback {
    void onFinish();
}
