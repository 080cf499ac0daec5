/*
 * Handles the server's reply to the player's daily online-time report and feeds it back into the
 * owning ChenMiTask. A successful "record_online_time" reply is parsed, and the task then
 * refreshes, stores the refresh time and checks the online-time limit. Failures are only logged.
 */
package com.lanvelor.fn.common.realname.core.chenmi.callback;

import com.lanvelor.fn.common.realname.IRealResultCallback;
import com.lanvelor.fn.common.realname.core.chenmi.model.OnlineTimeInfo;
import com.lanvelor.fn.common.realname.util.RealNameLog;
import com.lanvelor.fn.common.realname.util.TimeUtil;

class OnlineTimeCallback implements IRealResultCallback
{
  final ChenMiTask task;

  OnlineTimeCallback(ChenMiTask chenMiTask)
  {
    this.task = chenMiTask;
  }

  public void handleOnlineTimeResult(int code, String msg, String action, String data) {
    if ("record_online_time".equals(action)) {
      // If parsing yields null, the task is left unchanged and nothing is logged.
      OnlineTimeInfo info = new OnlineTimeInfo().parse(data);
      if (info != null) {
        RealNameLog.info("chenMiTask", "上报玩家当天在线时间，刷新时间，" + TimeUtil.formatTime(info.getRefreshTime()) + "," + info.getOnlineTime());
        // The refresh time from the server drives the next refresh, is saved, and then the
        // reported online time is checked against the config limit.
        this.task.refreshOnlineTime(this.task.context, this.task.roleInfo, info.getRefreshTime(), this.task.listener);
        ChenMiTask.saveRefreshTime(this.task, info.getRefreshTime());
        ChenMiTask.checkOnlineTimeLimit(this.task, info.getOnlineTime(), this.task.config);
      }
    }
  }

  @Override
  public void onFail(int code, String msg)
  {
    RealNameLog.error("chenMiTask", "上报玩家当天在线时间失败：code" + code + ",msg:" + msg);
  }

  @Override
  public void onSuccess(int code, String msg, String action, Object result)
  {
    // The result must be a String, or the cast throws a ClassCastException.
    handleOnlineTimeResult(code, msg, action, (String)result);
  }
}
