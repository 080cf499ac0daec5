/*
 * Links the advertising-id lookup to online logging: when the lookup finishes, onFinish starts the
 * online timers through sendOnlineLog with the server, user, nickname and role held in params.
 */
package com.welvaren.datalog;

class OnlineLogCallback implements Callback {
    final OnlineLogParams params;

    OnlineLogCallback(OnlineLogParams params) {
        this.params = params;
    }

    @Override
    public void onFinish() {
        this.params.log.sendOnlineLog(this.params.serverId, this.params.uid, this.params.nickname, this.params.roleId);
    }
}
