/*
 * Holds one role's server id, uid, nickname and role id for a new thread. run calls
 * WelvarenDataLog.initParamsThread with an OnlineLogCallback built around this object, which gives
 * that callback these saved fields.
 */
package com.welvaren.datalog;

import android.content.Context;

// Fetches the advertising id off the caller's thread, then starts the online logs
class OnlineLogParams extends Thread {
    final WelvarenDataLog log;
    final Context context;
    final String serverId;
    final String uid;
    final String nickname;
    final String roleId;

    OnlineLogParams(WelvarenDataLog log, Context context, String serverId, String uid, String nickname, String roleId) {
        this.log = log;
        this.context = context;
        this.serverId = serverId;
        this.uid = uid;
        this.nickname = nickname;
        this.roleId = roleId;
    }

    @Override
    public void run() {
        WelvarenDataLog.initParamsThread(this.context, new OnlineLogCallback(this));
    }
}
