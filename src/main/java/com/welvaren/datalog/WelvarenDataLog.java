/*
 * Collects device and app facts once and reports game events to a data-log server. The single
 * instance from getInstance caches screen size, network type, operator, app version, device id and
 * channel. It also starts a per-second timer whose counter is used as event time. Role creation
 * and level changes become JSON payloads signed with MD5 and sent on a scheduled executor. Online
 * reporting runs on two daemon timers started by sendOnlineLog. release cancels the timers and
 * drops the shared context; a later getInstance restarts the uptime timer.
 */
package com.welvaren.datalog;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.welvaren.net.DebugUtil;
import com.welvaren.net.WelvarenApi;
import com.welvaren.net.WelvarenConfig;
import com.welvaren.net.WelvarenParameters;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Timer;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONException;
import org.json.JSONObject;

public class WelvarenDataLog {

   final String logTag;
   /**
    * Preferences file "ssjj_info". It holds the saved channel and the last role level, and
    * OnlineLogTask reads "onlineData" from it.
    */
   SharedPreferences prefs;
   private String did;
    private String appVersion;
    private String sdkVersion;
    private String screen;
    private String networkType;
    private String mno;
   private static WelvarenDataLog instance;
   private String gameId;

    private static String defaultChannel = "channel_113";
    /**
     * Static and shared with every task. Each getInstance call replaces it, and release sets it to
     * null.
     */
    static Context context;
    /**
     * Set to 0 in the constructor and not changed in this class, so scheduled sends and timer
     * starts have no extra delay.
     */
    private int startDelaySeconds;
    private long baseTime;
    /**
     * Period of the online-log timer in minutes. The default of 5 gives 300000 ms.
     */
    private int intervalMinutes;
    /**
     * Static, so a null timer means "not started". sendOnlineLog, getInstance and release test for
     * null so that a timer is never scheduled twice.
     */
    private static Timer onlineTimer, onlineLogTimer;
    private static Timer uptimeTimer;
    /**
     * Seeded with epoch seconds and then incremented once per second by UptimeTask. It therefore
     * tracks wall-clock seconds rather than elapsed time.
     */
    long uptimeSeconds;
    private final String channelKey = "channel";
    private final String prefsName = "ssjj_info";
    /**
     * 0 allows online logs on any network; any other value restricts them to Wi-Fi.
     */
    int onlineMode = 0;
    /**
     * Pool of 10 threads that runs the one-shot role sends and online sends.
     */
    private final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(10);
    private String channelId;
    /**
     * These attribution values default to "0" or empty in this class. addCommonParams and
     * addUnionParameters copy them into each request.
     */
    private String aid = "0";
    private String oid = "0";
    private String utmCampaign = "";
    private String utmMedium = "";
    private String utmTerm = "";
    private String utmContent = "";

    final String getNetworkType() {
        return this.networkType;
    }

    private String getAppVersion() {
        return this.appVersion;
    }

    private void setAppVersion(String pAppVersion) {
        this.appVersion = pAppVersion;
    }

    private String getScreen() {
        return this.screen;
    }

    private void setScreen(String pScreen) {
        this.screen = pScreen;
    }

    private void setNetworkType(String pNetworkType) {
        this.networkType = pNetworkType;
    }

    private String getMno() {
        return this.mno;
    }

    private void setMno(String pNetworkOperator) {
        this.mno = pNetworkOperator;
    }

    /**
     * Fills the device id lazily from WelvarenConfig while it is still empty, for example when the
     * constructor's lookup threw. If context is null, it returns whatever is stored.
     */
    private String getDid() {
        if (TextUtils.isEmpty(this.did) && context != null) {
            this.did = WelvarenConfig.getInstance(context).deviceId;
        }
        return this.did;
    }

    private void setDid(String pDid) {
        this.did = pDid;
    }

    /**
     * Caches every device fact once. Network type and operator are not refreshed later, so a later
     * switch between Wi-Fi and mobile is not reflected. pContext must be non-null because it is
     * dereferenced straight away.
     */
    private WelvarenDataLog(Context pContext, String pGameId) {
        this.logTag = getClass().getSimpleName();
        this.prefs = null;
        this.did = "";
        this.appVersion = "";
        this.sdkVersion = "3.6.2.2";
        this.screen = "";
        this.networkType = "";
        this.mno = "";
        this.startDelaySeconds = 0;
        this.baseTime = 0;
        this.intervalMinutes = 5;
        context = pContext;
        // channelId is read before prefs is assigned below. This works because getLocalChannel and
        // saveLocalChannel open prefs themselves.
        this.channelId = getChannelId(pContext);
        this.gameId = pGameId;
        this.prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) pContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        PackageManager pm = pContext.getPackageManager();
        try {
            PackageInfo pInfo = pm.getPackageInfo(pContext.getPackageName(), 0);
            setAppVersion(pInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        setNetworkType(WelvarenHttpUtil.getNetworkType(pContext));
        setMno(WelvarenHttpUtil.getNetworkOperator(pContext));
        // For example, a 1080 by 2340 display gives "1080*2340".
        setScreen(String.valueOf(width) + "*" + height);
        try {
            // A failure here is caught so construction still completes, and getDid retries later.
            setDid(WelvarenConfig.getInstance(pContext).deviceId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Later calls keep the first instance and ignore pGameId, but they do replace the shared
     * context. If release has nulled the uptime timer, it is restarted here and the counter is
     * reseeded from the clock.
     */
    public static synchronized WelvarenDataLog getInstance(Context pContext, String pGameId) {
        context = pContext;
        if (instance == null) {
            instance = new WelvarenDataLog(pContext, pGameId);
        }
        if (uptimeTimer == null) {
            instance.startUptimeCounter();
        }
        return instance;
    }

    /**
     * Does not clear instance or stop the scheduler. A later getInstance therefore returns the
     * same object with its earlier cached fields.
     */
    public void release() {
        if (onlineTimer != null) {
            onlineTimer.cancel();
            onlineTimer = null;
        }
        if (onlineLogTimer != null) {
            onlineLogTimer.cancel();
            onlineLogTimer = null;
        }
        if (uptimeTimer != null) {
            uptimeTimer.cancel();
            uptimeTimer = null;
        }
        context = null;
    }

    // Channel comes from the APK entry first, then the saved value, then the manifest meta-data
    private String getChannelId(Context pContext) {
        // When a lookup throws, defaultChannel is returned as is, still carrying its "channel_"
        // prefix. For example, a manifest without meta-data makes metaData null.
        String channel = defaultChannel;
        try {
            if (getChannel(pContext) != null) {
                // getChannel reads the APK a second time here. Index 1 is the second '_' part,
                // returned without the prefix strip below. For example, entry
                // META-INF/channel_abc_x_y gives "abc".
                return getChannel(pContext)[1];
            }
            String localSavedChannelId = getLocalChannel(pContext);
            // A saved value that is empty or the literal "null" falls through to the manifest. The
            // manifest result is saved for later launches.
            if (localSavedChannelId.length() == 0 || localSavedChannelId.equals("null")) {
                channel = pContext.getPackageManager().getApplicationInfo(pContext.getPackageName(), PackageManager.GET_META_DATA).metaData.getString("com.welvaren.channelId");
                saveLocalChannel(pContext, channel);
                DebugUtil.debug(this.logTag, "get channelId in manifest: " + channel);
            } else {
                channel = localSavedChannelId;
                DebugUtil.debug(this.logTag, "get channelId in local: " + channel);
            }
        } catch (Exception e) {
            return channel;
        }
        try {
            // Strips the prefix, so "channel_113" becomes "113". If the manifest gave null,
            // replace throws and null is returned.
            return channel.replace("channel_", "");
        } catch (Exception e) {
            return channel;
        }
    }

    private String getLocalChannel(Context pContext) {
        this.prefs = pContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return this.prefs.getString(channelKey, "");
    }

    private void saveLocalChannel(Context pContext, String pChannelId) {
        this.prefs = pContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        this.prefs.edit().putString(channelKey, pChannelId).apply();
        DebugUtil.debug(this.logTag, "setLocalSavedchannelId: " + pChannelId);
    }

    // Splits the name of the first META-INF/channel entry of the APK by '_'
    public static String[] getChannel(Context ctx) {
        String apk = ctx.getApplicationInfo().sourceDir;
        ZipFile zipfile = null;
        String name = "";
        // If the APK cannot be opened, name stays empty and the method returns null.
        try {
            zipfile = new ZipFile(apk);
            Enumeration<? extends ZipEntry> entries = zipfile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry ze = entries.nextElement();
                String entryName = ze.getName();
                DebugUtil.dev("test", "entryName:" + entryName);
                if (entryName.startsWith("META-INF/channel")) {
                    name = entryName;
                    DebugUtil.dev("test", "ret:" + name);
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (zipfile != null) {
                try {
                    zipfile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        try {
            if (!"".equals(name)) {
                // A name with fewer than four parts makes the split[3] log throw, and the catch
                // returns null. Otherwise the whole array is returned, with index 0 holding the
                // "META-INF/channel" part.
                String[] split = name.split("_");
                DebugUtil.dev("test", "split[0]:" + split[0]);
                DebugUtil.dev("test", "split[1]:" + split[1]);
                DebugUtil.dev("test", "split[2]:" + split[2]);
                DebugUtil.dev("test", "split[3]:" + split[3]);
                return split;
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    private void startUptimeTimer() {
        // Daemon timer, so it does not keep the process alive. Its first tick comes after 1
        // second.
        uptimeTimer = new Timer(true);
        uptimeTimer.schedule(new UptimeTask(this), 1000, 1000);
    }

    private void startUptimeCounter() {
        // After N ticks the counter equals the start time plus N seconds.
        this.uptimeSeconds = System.currentTimeMillis() / 1000;
        startUptimeTimer();
    }

    /**
     * A null or empty aid or oid becomes "0", while the utm fields only replace null, with "". A
     * JSONException is printed and leaves the remaining keys unset.
     */
    private void addCommonParams(JSONObject jsonObj) {
        try {
            String aid = this.aid;
            if (aid == null || aid.equals("")) {
                aid = "0";
            }
            jsonObj.put("aid", aid);
            String oid = this.oid;
            if (oid == null || oid.equals("")) {
                oid = "0";
            }
            jsonObj.put("oid", oid);
            String utmCampaign = this.utmCampaign;
            if (utmCampaign == null) {
                utmCampaign = "";
            }
            jsonObj.put("utm_campaign", utmCampaign);
            String utmMedium = this.utmMedium;
            if (utmMedium == null) {
                utmMedium = "";
            }
            jsonObj.put("utm_medium", utmMedium);
            String utmTerm = this.utmTerm;
            if (utmTerm == null) {
                utmTerm = "";
            }
            jsonObj.put("utm_term", utmTerm);
            String utmContent = this.utmContent;
            if (utmContent == null) {
                utmContent = "";
            }
            jsonObj.put("utm_content", utmContent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike addCommonParams, a null aid or oid becomes "" rather than "0", and channel_id is also
     * added. These go into request parameters, not the JSON payload.
     */
    public void addUnionParameters(WelvarenParameters sp) {
        String aid = this.aid;
        if (aid == null) {
            aid = "";
        }
        sp.add("aid", aid);
        String oid = this.oid;
        if (oid == null) {
            oid = "";
        }
        sp.add("oid", oid);
        String utmCampaign = this.utmCampaign;
        if (utmCampaign == null) {
            utmCampaign = "";
        }
        sp.add("utm_campaign", utmCampaign);
        String utmMedium = this.utmMedium;
        if (utmMedium == null) {
            utmMedium = "";
        }
        sp.add("utm_medium", utmMedium);
        String utmTerm = this.utmTerm;
        if (utmTerm == null) {
            utmTerm = "";
        }
        sp.add("utm_term", utmTerm);
        String utmContent = this.utmContent;
        if (utmContent == null) {
            utmContent = "";
        }
        sp.add("utm_content", utmContent);
        sp.add("channel_id", this.channelId);
    }

    /**
     * When the advertising id is already known, the timers start directly. Otherwise
     * OnlineLogParams receives this instance and the four arguments, and its start() is called.
     */
    public void userOnlineLog(Context pContext, String serverId, String uid, String nickname, String roleId) {
        // The advertising id is fetched on a separate thread before the first online log
        if ("".equals(WelvarenConfig.advertisingId)) {
            new OnlineLogParams(this, pContext, serverId, uid, nickname, roleId).start();
        } else {
            sendOnlineLog(serverId, uid, nickname, roleId);
        }
    }

    /**
     * Blocks on the Play services lookup, which the library rejects on the main thread; that
     * rejection lands in the catch. The callback runs on success and on failure alike, so waiting
     * online logging still starts. On failure advertisingId keeps its previous value.
     */
    public static void initParamsThread(Context pContext, Callback callback) {
        try {
            WelvarenConfig.advertisingId = AdvertisingIdClient.getAdvertisingIdInfo(pContext).getId();
            if (callback != null) {
                callback.onFinish();
            }
        } catch (Exception e) {
            if (callback != null) {
                callback.onFinish();
            }
            e.printStackTrace();
        }
    }

    /**
     * Each call only ensures the two timers exist, so repeated calls add no extra schedules.
     * OnlineTask repeats every 300000 ms. OnlineLogTask starts 2000 ms after the base delay, at
     * 2000 ms with the default 0, and repeats every 5 × 60 × 1000 = 300000 ms.
     */
    public void sendOnlineLog(String serverId, String uid, String nickname, String roleId) {
        if (onlineTimer == null) {
            onlineTimer = new Timer(true);
            onlineTimer.schedule(new OnlineTask(this), this.startDelaySeconds * 1000, 300000);
        }
        if (onlineLogTimer == null) {
            onlineLogTimer = new Timer(true);
            onlineLogTimer.schedule(new OnlineLogTask(this), this.startDelaySeconds * 1000 + 2000, this.intervalMinutes * 1000 * 60);
        }
    }

    /**
     * Any exception while building the payload is swallowed. The send is still scheduled with
     * whatever parameters were added before the failure.
     */
    public void createRoleLog(String uid, String roleName, String serverId) {
        String baseUrl = WelvarenApi.dataLogUrl + "user_create_role.php";
        WelvarenParameters sp = new WelvarenParameters();
        JSONObject jsonObj = new JSONObject();
        // time is the real epoch time and goes into the signature. eventTime below comes from the
        // uptime counter instead.
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        try {
            jsonObj.put("eventId", "0");
            jsonObj.put("ip", "0");
            jsonObj.put("did", getDid());
            jsonObj.put("appVersion", getAppVersion());
            jsonObj.put("sdkVersion", this.sdkVersion);
            jsonObj.put("uid", uid);
            jsonObj.put("nickname", "0");
            jsonObj.put("channelId", this.channelId);
            jsonObj.put("gameId", this.gameId);
            jsonObj.put("areaId", "0");
            jsonObj.put("serverId", serverId);
            System.out.println("创建角色id: " + serverId);
            jsonObj.put("os", "android");
            String osVersion = Build.VERSION.RELEASE;
            if (osVersion == null) {
                osVersion = "";
            }
            jsonObj.put("osVersion", osVersion);
            String device = Build.MODEL;
            if (device == null) {
                device = "";
            }
            jsonObj.put("device", device);
            jsonObj.put("deviceType", "android");
            jsonObj.put("screen", getScreen());
            jsonObj.put("mno", getMno());
            jsonObj.put("nm", getNetworkType());
            jsonObj.put("eventTime", String.valueOf(this.uptimeSeconds));
            jsonObj.put("roleName", roleName);
            addCommonParams(jsonObj);
            System.out.println("creat role time: " + this.uptimeSeconds);
            String data = jsonObj.toString();
            DebugUtil.debug(this.logTag, "CreatRoleLog data: " + data);
            sp.add("time", time);
            // flag is the lowercase MD5 hex of data, then time, then a fixed key. data and time
            // must therefore be sent exactly as they were signed.
            sp.add("flag", WelvarenHttpUtil.md5(new StringBuffer(data).append(time).append("YOUR_SIGN_KEY").toString()).toLowerCase());
            sp.add("data", data);
        } catch (Exception e) {
        }
        this.scheduler.schedule(new RoleCreateTask(this, baseUrl, sp), this.startDelaySeconds, TimeUnit.SECONDS);
    }

    /**
     * Same flow as createRoleLog, except roleId goes into the uid field and the level is also
     * saved to prefs.
     */
    public void roleLevelLog(String level, String roleId, String serverId) {
        String baseUrl = WelvarenApi.dataLogUrl + "role_level.php";
        WelvarenParameters sp = new WelvarenParameters();
        JSONObject jsonObj = new JSONObject();
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        try {
            jsonObj.put("eventId", "0");
            jsonObj.put("ip", "0");
            jsonObj.put("did", getDid());
            jsonObj.put("appVersion", getAppVersion());
            jsonObj.put("sdkVersion", this.sdkVersion);
            jsonObj.put("uid", roleId);
            jsonObj.put("nickname", "0");
            jsonObj.put("channelId", this.channelId);
            jsonObj.put("gameId", this.gameId);
            jsonObj.put("areaId", "0");
            jsonObj.put("serverId", serverId);
            jsonObj.put("os", "android");
            String osVersion = Build.VERSION.RELEASE;
            if (osVersion == null) {
                osVersion = "";
            }
            jsonObj.put("osVersion", osVersion);
            String device = Build.MODEL;
            if (device == null) {
                device = "";
            }
            jsonObj.put("device", device);
            jsonObj.put("deviceType", "android");
            jsonObj.put("screen", getScreen());
            jsonObj.put("mno", getMno());
            jsonObj.put("nm", getNetworkType());
            jsonObj.put("eventTime", String.valueOf(this.uptimeSeconds));
            jsonObj.put("roleLevel", level);
            addCommonParams(jsonObj);
            // prefs is never null here because the constructor always assigns it.
            this.prefs.edit().putString("roleLevel", level).apply();
            String data = jsonObj.toString();
            DebugUtil.debug(this.logTag, "RoleLevelLog data: " + data);
            sp.add("time", time);
            sp.add("flag", WelvarenHttpUtil.md5(new StringBuffer(data).append(time).append("YOUR_SIGN_KEY").toString()).toLowerCase());
            sp.add("data", data);
        } catch (Exception e) {
        }
        this.scheduler.schedule(new RoleLevelTask(this, baseUrl, sp), this.startDelaySeconds, TimeUnit.SECONDS);
    }

    /**
     * OnlineLogTask calls this on each tick that passes its network check. The request itself is
     * made by Welvaren on a scheduler thread.
     */
    public void userOnlineLog() {
        this.scheduler.schedule(new UserOnlineTask(this), this.startDelaySeconds, TimeUnit.SECONDS);
    }

}
