/*
 * Reports a role's online time to the real-name server on a background timer and tells a listener
 * when the day's limit is hit. start schedules the first report at once. Each report posts action
 * record_online_time with the role's ids and passes the server's answer to an OnlineTimeCallback
 * on the timer thread. refreshOnlineTime schedules the next report for a server-given Unix time,
 * and the static helpers save that time and compare online time with Config.dailyLimit.
 */
package com.lanvelor.fn.common.realname.core.chenmi.callback;

import android.content.Context;

import com.lanvelor.fn.common.realname.IRealResultCallback;
import com.welvaren.datalog.WelvarenHttpUtil;
import com.welvaren.net.WelvarenException;
import com.welvaren.net.WelvarenParameters;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

// Reports a role's online time of the day to the real-name server (anti-addiction)
public class ChenMiTask {

    public static class Config {
        // The real-name server's address
        public String url;
        // The day's limit of online time, in seconds
        public long dailyLimit;

        public Config(String url, long dailyLimit) {
            this.url = url;
            this.dailyLimit = dailyLimit;
        }
    }

    public interface Listener {
        // The day's online time has reached the limit
        void onLimitReached(long onlineTime);
    }

    Context context;
    // The role's ids, sent with each report
    Map<String, String> roleInfo;
    Listener listener;
    final Config config;
    long refreshTime;
    /**
     * A daemon timer has one thread, so reports run one at a time, off the caller's thread, and it
     * does not keep the JVM alive.
     */
    private final Timer timer = new Timer(true);

    public ChenMiTask(Context context, Map<String, String> roleInfo, Config config, Listener listener) {
        this.context = context;
        this.roleInfo = roleInfo;
        this.config = config;
        this.listener = listener;
    }

    public void start() {
        this.timer.schedule(new ReportTask(), 0);
    }

    void refreshOnlineTime(Context context, Map<String, String> roleInfo, long refreshTime, Listener listener) {
        this.context = context;
        this.roleInfo = roleInfo;
        this.listener = listener;
        // Turns Unix seconds into a delay in milliseconds: a time 60 s ahead waits about 60000 ms.
        // A past time would give a negative delay, which Timer.schedule rejects, so the report
        // runs at once instead. The refreshTime field is not changed here.
        this.timer.schedule(new ReportTask(), Math.max(0, refreshTime * 1000 - System.currentTimeMillis()));
    }

    static void saveRefreshTime(ChenMiTask task, long refreshTime) {
        task.refreshTime = refreshTime;
    }

    static void checkOnlineTimeLimit(ChenMiTask task, long onlineTime, Config config) {
        // Fires on reaching the limit, not only on passing it: with dailyLimit 3, online time 3
        // fires and 2 does not. Each call at or over the limit fires again, and a null listener
        // silences it.
        if (onlineTime >= config.dailyLimit && task.listener != null) {
            task.listener.onLimitReached(onlineTime);
        }
    }

    private class ReportTask extends TimerTask {
        @Override
        public void run() {
            WelvarenParameters params = new WelvarenParameters();
            params.add("action", "record_online_time");
            for (Map.Entry<String, String> id : roleInfo.entrySet()) {
                params.add(id.getKey(), id.getValue());
            }
            IRealResultCallback callback = new OnlineTimeCallback(ChenMiTask.this);
            try {
                JSONObject answer = new JSONObject(WelvarenHttpUtil.openUrl(context, config.url, "POST", params, null));
                // A missing or non-numeric code reads as -1 and goes down the failure path.
                int code = answer.optInt("code", -1);
                if (code == 0) {
                    callback.onSuccess(code, answer.optString("msg"), "record_online_time", answer.optString("data"));
                } else {
                    callback.onFail(code, answer.optString("msg"));
                }
            } catch (WelvarenException | JSONException e) {
                // Network errors, non-2xx statuses and unreadable JSON all arrive as code -1 with
                // the exception's message.
                callback.onFail(-1, e.getMessage());
            }
        }
    }
}
