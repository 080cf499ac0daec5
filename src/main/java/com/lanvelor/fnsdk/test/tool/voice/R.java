package com.lanvelor.fnsdk.test.tool.voice;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
	
    public static final class attr {
    }
    public static final class id {
        public static final int fn_btn_download=0x7f0a008f;  //下载
        public static final int fn_btn_select=0x7f0a00b2;  //选择录音
        public static final int fn_btn_upload=0x7f0a00c6;  //上传
        public static final int fn_btn_tomp3=0x7f0a00c2;  //转mp3
        public static final int fn_btn_tomp3_adv=0x7f0a00c3;  //转mp3(可选参数)
        public static final int fn_edt_input=0x7f0a00dd;  //文字
        public static final int fn_tv_msg=0x7f0a00f7;  //提示
    }
    public static final class layout {
        public static final int fnsdk_demo_activity_main=0x7f030000;  //主页
    }
    
    public static final class drawable {
        public static final int fnsdk_demo_app_icon=0x7f02008b;  //图标
    }

}
