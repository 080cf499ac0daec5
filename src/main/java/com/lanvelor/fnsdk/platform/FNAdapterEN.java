/*
 * Fills in the settings that the shared FNAdapterHW flow asks for, taking each one from
 * FNConfigEN. Before the base init runs, init passes the domain name to Welvaren. The region code
 * is derived once from the platform tag and cached, and that code then picks the language pack.
 * Third-party setup reports success at once.
 */
package com.lanvelor.fnsdk.platform;

import android.app.Activity;
import android.text.TextUtils;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.listener.SsjjFNInitListener;
import com.lanvelor.fnsdk.lang.SsjjFNLang;
import com.welvaren.net.Welvaren;

import java.util.HashMap;

public class FNAdapterEN extends FNAdapterHW {

	/**
	 * Stays empty until the first getRegion call, and is cached from then on.
	 */
	private String mRegion;
	
	@Override
	public void init(Activity activity, SsjjFNInitListener listener) {
        // Custom config is handed to Welvaren before the base init runs, so it is already set when
        // that init starts.
        initCustomConfig();
		super.init(activity, listener);
	}

	@Override
	protected String getGameId() {
		return FNConfigEN.fn_gameId;
	}

	@Override
	protected String getPlatformId() {
		return FNConfigEN.fn_platformId;
	}

	@Override
	protected String getPlatformTag() {
		return FNConfigEN.fn_platformTag;
	}

	@Override
	protected String getGooglePublicKey() {
		return FNConfigEN.googlepublicKey;
	}

	@Override
	protected String getRegion() {
		// The region is computed only while mRegion is empty, so later calls return the cached
		// code. For example, the tag "4399VN" matches case-insensitively and gives "8".
		if(TextUtils.isEmpty(mRegion)) {
			// Map the platform tag to a region code; unknown tags fall back to "6"
			String platTag = FNConfigEN.fn_platformTag;
			LogUtil.i("platTag:" + platTag);
			if(platTag.equalsIgnoreCase("4399en")) {
				mRegion = "6";
			}else if(platTag.equalsIgnoreCase("4399vn")) {
				mRegion = "8";
			}else if(platTag.equalsIgnoreCase("4399th")) {
				mRegion = "5";
			}else if(platTag.equalsIgnoreCase("4399ru")) {
				mRegion = "7";
			}else {
				mRegion = "6";
			}
		}
		return mRegion;
	}
	
	@Override
	protected String getClientId() {
		return FNConfigEN.CLIENT_ID;
	}

	@Override
	protected String getClientKey() {
		return FNConfigEN.CLIENT_KEY;
	}

	@Override
	protected boolean needAccessFNServer() {
		return FNConfigEN.needAccessFNServer;
	}

	@Override
	protected boolean isDebug() {
		return FNConfigEN.isDebug;
	}

	@Override
	protected boolean isShowGameCenter() {
		return FNConfigEN.isShowGameCenter;
	}
	
	@Override
	protected boolean isUseAssistant(){
		return FNConfigEN.isUseAssistant;
	}

	@Override
	protected boolean isUnion() {
		return false;
	}

	@Override
	protected void initLang(Activity activity) {
		// Only region "5", from tag "4399th", selects Thai. Every other region, including the "6"
		// fallback, uses English.
		if(getRegion().equalsIgnoreCase("5")) {
			SsjjFNLang.setLang(SsjjFNLangTH.class);
		}else {
			SsjjFNLang.setLang(SsjjFNLangEN.class);
		}
	}

	@Override
	protected void initThirdSDK(Activity activity, SsjjFNInitListener listener) {
		// No third-party SDK is started here, so a non-null listener is told of success
		// immediately.
		if(listener != null) listener.onSucceed();
	}
	
	private void initCustomConfig() {
		// Welvaren receives a map with the single key "domainName".
		HashMap<String, String> configs = new HashMap<String, String>();
		configs.put("domainName", FNConfigEN.domainName);
		Welvaren.getInstance().initCustomConfig(configs);
	}

}
