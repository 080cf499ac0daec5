/*
 * Runnable that sends one prepared role-creation request. createRoleLog builds and signs the URL
 * and parameters and schedules this task on its executor. This task issues a GET and only prints a
 * WelvarenException, so a failed send is not repeated.
 */
package com.welvaren.datalog;

import com.welvaren.net.WelvarenException;
import com.welvaren.net.WelvarenParameters;

class RoleCreateTask implements Runnable {
    final WelvarenDataLog log;
    final String url;
    final WelvarenParameters params;

    RoleCreateTask(WelvarenDataLog log, String url, WelvarenParameters params) {
        this.log = log;
        this.url = url;
        this.params = params;
    }

    @Override
    public void run() {
        try {
            WelvarenHttpUtil.openUrl(WelvarenDataLog.context, this.url, "GET", this.params, null);
        } catch (WelvarenException e) {
            e.printStackTrace();
        }
    }
}
