package com.lanvelor.fnsdk.core.listener;

// Handed in by the game: told when the SDK's init has succeeded
public interface SsjjFNInitListener {
    void onSucceed();
}
