/*
 * Base class for a platform adapter. init runs a fixed order, and subclasses supply the settings
 * and the two set-up hooks. It sets LogUtil's debug flag first, so all later logging follows it.
 * Then it picks the language, starts the Welvaren singleton with the game id, and finally hands
 * the listener to initThirdSDK, which decides when the listener is told.
 */
package com.lanvelor.fnsdk.platform;

import android.app.Activity;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.listener.SsjjFNInitListener;
import com.welvaren.net.Welvaren;

public abstract class FNAdapterHW {

    public void init(Activity activity, SsjjFNInitListener listener) {
        LogUtil.isDebug = isDebug();
        initLang(activity);
        // Welvaren.init reads the custom domain from its config at this point, so that domain must
        // already be in Welvaren's custom config.
        Welvaren.getInstance().init(activity, getGameId());
        initThirdSDK(activity, listener);
    }

    protected abstract String getGameId();

    protected abstract String getPlatformId();

    protected abstract String getPlatformTag();

    protected abstract String getGooglePublicKey();

    protected abstract String getRegion();

    protected abstract String getClientId();

    protected abstract String getClientKey();

    protected abstract boolean needAccessFNServer();

    protected abstract boolean isDebug();

    protected abstract boolean isShowGameCenter();

    protected abstract boolean isUseAssistant();

    protected abstract boolean isUnion();

    protected abstract void initLang(Activity activity);

    protected abstract void initThirdSDK(Activity activity, SsjjFNInitListener listener);
}
