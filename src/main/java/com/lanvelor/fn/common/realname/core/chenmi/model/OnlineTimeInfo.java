package com.lanvelor.fn.common.realname.core.chenmi.model;

import org.json.JSONObject;

// The server's answer to record_online_time: when to report next, and the day's online time
public class OnlineTimeInfo {
    private long refreshTime;
    private long onlineTime;

    // Itself, or null where data is not that answer's JSON
    public OnlineTimeInfo parse(String data) {
        try {
            JSONObject json = new JSONObject(data);
            this.refreshTime = json.getLong("refresh_time");
            this.onlineTime = json.getLong("online_time");
            return this;
        } catch (Exception e) {
            return null;
        }
    }

    // Unix seconds
    public long getRefreshTime() {
        return this.refreshTime;
    }

    // Seconds online today
    public long getOnlineTime() {
        return this.onlineTime;
    }
}
