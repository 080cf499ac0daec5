/*
 * Process-wide entry point to the data-log SDK, created lazily under the class lock by
 * getInstance. Callers load settings with initCustomConfig. init then stores the game id, points
 * WelvarenApi.dataLogUrl at a custom domain if one is set, and creates the WelvarenDataLog
 * singleton. sendUserOnlineLog reuses that game id for a GET to user_online.php.
 */
package com.welvaren.net;

import android.content.Context;
import android.text.TextUtils;

import com.welvaren.datalog.WelvarenDataLog;
import com.welvaren.datalog.WelvarenHttpUtil;

import java.util.HashMap;
import java.util.Map;

public class Welvaren {
    private static Welvaren instance;
    private final Map<String, String> customConfig = new HashMap<String, String>();
    private String gameId;

    public static synchronized Welvaren getInstance() {
        if (instance == null) {
            instance = new Welvaren();
        }
        return instance;
    }

    public void initCustomConfig(Map<String, String> configs) {
        this.customConfig.putAll(configs);
    }

    public void init(Context context, String pGameId) {
        this.gameId = pGameId;
        String domainName = this.customConfig.get("domainName");
        if (!TextUtils.isEmpty(domainName)) {
            WelvarenApi.dataLogUrl = "http://" + domainName + "/";
        }
        WelvarenDataLog.getInstance(context, pGameId);
    }

    public void sendUserOnlineLog(Context context) {
        WelvarenParameters sp = new WelvarenParameters();
        WelvarenDataLog.getInstance(context, this.gameId).addUnionParameters(sp);
        try {
            WelvarenHttpUtil.openUrl(context, WelvarenApi.dataLogUrl + "user_online.php", "GET", sp, null);
        } catch (WelvarenException e) {
            // A failed send is only printed, and the caller is not told.
            e.printStackTrace();
        }
    }
}
