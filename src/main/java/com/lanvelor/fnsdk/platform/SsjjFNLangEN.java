/*
 * Fills in the English-locale endpoint table of the base language class. The constructor sets
 * fixed URL fields, then uses the configured domain name to pick one of three parameter sets.
 * afterInit later builds the init-info address from whichever URL_FNS that set wrote.
 */
package com.lanvelor.fnsdk.platform;

import com.lanvelor.fnsdk.core.SsjjFNUtility;
import com.lanvelor.fnsdk.lang.SsjjFNLang;

public class SsjjFNLangEN extends SsjjFNLang {
	 
	public SsjjFNLangEN() {
		this.isHW = true;
		
		this.URL_UDP = "[CANCEL=###]";
		this.URL_FXD = "[CANCEL=###]";
		this.URL_FXD_TEST = "[CANCEL=###]";
		this.URL_API = "[CANCEL=###]";
		this.URL_SHARE = "[CANCEL=###]";
		
		// A domain name that matches no case leaves URL_FNS, URL_FNAPI, URL_FNSS and the log URLs
		// as the base class left them. Only the last two branches also set the three log URLs.
		switch(FNConfigEN.domainName) {
		case "":
			init4399Params();
			break; 
		case "first-publisher.example":
			initNetfunParams();
			break; 
		case "second-publisher.example":
			initFuniverseParams();
			break; 
		}
	}
	
	 /**
	  * Reads URL_FNS, which the constructor's branch sets, so this must run after construction.
	  * The init-info address is that base followed by a decoded suffix.
	  */
	 @Override
	public void afterInit()
	 {
	     // 获取初始化信息地址
	     this.URL_INIT_INFO = this.URL_FNS + SsjjFNUtility.dd("");
	     // 获取ip地址
	     URL_GET_IP = "[CANCEL=###]";
	 }
	 
	 private void init4399Params() {
		 URL_FNS = SsjjFNUtility.dd("");
		 // URL_FNAPI reuses the URL_FNS base instead of being decoded separately.
		 URL_FNAPI = URL_FNS;
		 URL_FNSS = SsjjFNUtility.dd("");
	 }
	 
	 private void initNetfunParams() {
		 URL_FNS = SsjjFNUtility.dd("");
		 URL_FNAPI = URL_FNS;
		 URL_FNSS = SsjjFNUtility.dd("");
		 LOG_YD_URL = SsjjFNUtility.dd("");
		 LOG_URL_YD_ERROR = SsjjFNUtility.dd("");
		 LOG_URL_FN_ERROR = SsjjFNUtility.dd("");
	 }
	 
	 private void initFuniverseParams() {
		 URL_FNS = SsjjFNUtility.dd("");
		 URL_FNAPI = URL_FNS;
		 URL_FNSS = SsjjFNUtility.dd("");
		 LOG_YD_URL = SsjjFNUtility.dd("");
		 LOG_URL_YD_ERROR = SsjjFNUtility.dd("");
		 LOG_URL_FN_ERROR = SsjjFNUtility.dd("");
	 }

}
