/*
 * Timer job for the online log. Each run logs the saved "onlineData" value. It then sends the user
 * online log, but only when a network is available.
 */
package com.welvaren.datalog;

import com.welvaren.net.DebugUtil;

import java.util.TimerTask;

class OnlineLogTask extends TimerTask {
    final WelvarenDataLog log;

    OnlineLogTask(WelvarenDataLog log) {
        this.log = log;
    }

    @Override
    public void run() {
        String tempOnlineData = log.prefs.getString("onlineData", "");
        DebugUtil.debug(log.logTag, "tempOnlineData 2:" + tempOnlineData);
        if (WelvarenHttpUtil.isNetworkAvailable(WelvarenDataLog.context)) { // 检测网络连接状速
            // Mode 0 sends on any network; any other mode sends only on Wi-Fi. The network type
            // compared is the one cached when WelvarenDataLog was constructed, not a fresh
            // reading.
            if (log.onlineMode == 0) {
                log.userOnlineLog();
            } else if ("wifi".equals(log.getNetworkType().toLowerCase())) {
                log.userOnlineLog();
            }
        }
    }
}
