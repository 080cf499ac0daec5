package com.lanvelor.fn.common.realname;

// The answer of a request to the real-name server
public interface IRealResultCallback {
    void onFail(int code, String msg);

    void onSuccess(int code, String msg, String action, Object result);
}
