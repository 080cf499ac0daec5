/*
 * Runnable that asks the Welvaren singleton to send the user online log, using the data log's
 * shared static context.
 */
package com.welvaren.datalog;

import com.welvaren.net.Welvaren;

class UserOnlineTask implements Runnable {
    final WelvarenDataLog log;

    UserOnlineTask(WelvarenDataLog log) {
        this.log = log;
    }

    @Override
    public void run() {
        Welvaren.getInstance().sendUserOnlineLog(WelvarenDataLog.context);
    }
}
