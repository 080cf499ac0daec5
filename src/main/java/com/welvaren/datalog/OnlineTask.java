/*
 * Each run of this timer task saves a snapshot under onlineData in the log's preferences and
 * replaces the previous one. The snapshot holds eventTime, the log's uptime seconds as text, and
 * nm, the network type.
 */
package com.welvaren.datalog;

import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

// Keeps the online data that OnlineLogTask reads
class OnlineTask extends TimerTask {
    final WelvarenDataLog log;

    OnlineTask(WelvarenDataLog log) {
        this.log = log;
    }

    @Override
    public void run() {
        try {
            JSONObject onlineData = new JSONObject();
            onlineData.put("eventTime", String.valueOf(log.uptimeSeconds));
            onlineData.put("nm", log.getNetworkType());
            log.prefs.edit().putString("onlineData", onlineData.toString()).apply();
        } catch (JSONException e) {
            // A JSON error is only printed, and the saved snapshot stays as it was.
            e.printStackTrace();
        }
    }
}
