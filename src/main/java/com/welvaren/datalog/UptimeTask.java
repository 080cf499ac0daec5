/*
 * Timer job that advances the data log's uptimeSeconds counter by one on each run.
 */
package com.welvaren.datalog;

import java.util.TimerTask;

class UptimeTask extends TimerTask {
    final WelvarenDataLog log;

    UptimeTask(WelvarenDataLog log) {
        this.log = log;
    }

    @Override
    public void run() {
        log.uptimeSeconds++;
    }
}
