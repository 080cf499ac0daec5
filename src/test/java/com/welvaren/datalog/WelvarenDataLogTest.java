/*
 * Tests WelvarenDataLog and WelvarenHttpUtil under Robolectric against a local GameServer. setUp
 * clears the SDK singletons and points dataLogUrl at the server. It also gives the app a device
 * id, a manifest channel of channel_42 and an APK without a channel entry. Tests then read what
 * reached the server or the log's preferences. They cover the signed role-creation payload, the
 * level log, channel lookup order, both online logs, timer shutdown by release, and the failure
 * paths of openUrl.
 */
package com.welvaren.datalog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.provider.Settings;

import com.welvaren.net.Welvaren;
import com.welvaren.net.WelvarenApi;
import com.welvaren.net.WelvarenConfig;
import com.welvaren.net.WelvarenException;
import com.welvaren.net.WelvarenParameters;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.GameServer;

@RunWith(RobolectricTestRunner.class)
public class WelvarenDataLogTest {
    private GameServer server;
    private Application context;

    // The SDK keeps its singletons in statics, which outlive a test: each test starts afresh
    public static void freshSdk() throws Exception {
        // Each listed class must declare a static field named instance, or getDeclaredField throws
        // and the test fails.
        for (Class<?> c : new Class<?>[]{WelvarenDataLog.class, Welvaren.class, WelvarenConfig.class}) {
            java.lang.reflect.Field instance = c.getDeclaredField("instance");
            instance.setAccessible(true);
            // Only the data log is released before its reference is dropped, so its timers stop;
            // the other two are just set to null.
            if (instance.get(null) instanceof WelvarenDataLog) {
                ((WelvarenDataLog) instance.get(null)).release();
            }
            // set with a null target works on a static field, and the next getInstance builds a
            // new object.
            instance.set(null, null);
        }
        // advertisingId is a static too, so it is cleared to let a test see it filled again.
        WelvarenConfig.advertisingId = "";
    }

    @Before
    public void setUp() throws Exception {
        freshSdk();
        server = new GameServer();
        // Points every data-log request at the local server.
        WelvarenApi.dataLogUrl = server.url();
        context = RuntimeEnvironment.getApplication();
        // Without an APK channel entry, the channel must come from the saved value or the
        // manifest.
        context.getApplicationInfo().sourceDir = apkWith("META-INF/MANIFEST.MF");
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        Bundle metaData = new Bundle();
        // The channel test expects 42, the part after channel_.
        metaData.putString("com.welvaren.channelId", "channel_42");
        // Robolectric's shadow sets the package's metadata, which is read back through
        // PackageManager.
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
                .applicationInfo.metaData = metaData;
    }

    @After
    public void tearDown() throws Exception {
        freshSdk();
        server.stop();
    }

    /**
     * Writes a temporary zip with one empty entry, which is deleted when the JVM exits.
     */
    public static String apkWith(String entry) throws Exception {
        File apk = File.createTempFile("game", ".apk");
        apk.deleteOnExit();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry(entry));
            zip.closeEntry();
        }
        return apk.getPath();
    }

    /**
     * Builds a fresh log so the channel is looked up again, and returns all text after channel_id=
     * in the encoded query: ...&channel_id=42 gives 42. A correct result therefore requires
     * channel_id to be the last parameter.
     */
    private String channelOfNewLog() throws Exception {
        freshSdk();
        WelvarenParameters sp = new WelvarenParameters();
        WelvarenDataLog.getInstance(context, "g1").addUnionParameters(sp);
        String query = sp.encodeUrl();
        return query.substring(query.indexOf("channel_id=") + "channel_id=".length());
    }

    @Test
    public void createRoleLogSendsSignedDeviceFacts() throws Exception {
        WelvarenDataLog.getInstance(context, "g1").createRoleLog("u1", "Hero", "s1");

        Map<String, String> request = server.await("/user_create_role.php", 1, 5000).get(0);
        String data = request.get("data");
        // flag must be the MD5 of data, then time, then a signing key, joined in that order.
        assertEquals(WelvarenHttpUtil.md5(data + request.get("time") + "YOUR_SIGN_KEY"), request.get("flag"));
        JSONObject json = new JSONObject(data);
        assertEquals("Hero", json.getString("roleName"));
        assertEquals("s1", json.getString("serverId"));
        assertEquals("42", json.getString("channelId"));
        assertEquals("g1", json.getString("gameId"));
        assertEquals("device-1", json.getString("did"));
        // screen is width*height in digits, such as 1080*1920.
        assertTrue(json.getString("screen").matches("\\d+\\*\\d+"));
        assertFalse(json.getString("nm").isEmpty());
    }

    @Test
    public void roleLevelLogSendsAndKeepsLevel() throws Exception {
        WelvarenDataLog log = WelvarenDataLog.getInstance(context, "g1");
        log.roleLevelLog("12", "r1", "s2");

        JSONObject data = new JSONObject(server.await("/role_level.php", 1, 5000).get(0).get("data"));
        assertEquals("12", data.getString("roleLevel"));
        assertEquals("s2", data.getString("serverId"));
        assertEquals("g1", data.getString("gameId"));
        // roleLevelLog also saves the level in the log's preferences under roleLevel.
        assertEquals("12", log.prefs.getString("roleLevel", ""));
    }

    @Test
    public void getChannelSplitsTheApkChannelEntry() throws Exception {
        context.getApplicationInfo().sourceDir = apkWith("META-INF/channel_9_a_b");
        // The entry name is split on underscores: META-INF/channel_9_a_b gives four parts with 9
        // second; an APK with no channel entry gives null.
        assertArrayEquals(new String[]{"META-INF/channel", "9", "a", "b"}, WelvarenDataLog.getChannel(context));

        context.getApplicationInfo().sourceDir = apkWith("META-INF/MANIFEST.MF");
        assertNull(WelvarenDataLog.getChannel(context));
    }

    @Test
    public void channelIdComesFromApkThenSavedValueThenManifest() throws Exception {
        // With no APK entry and no saved value, the manifest's channel_42 gives 42, and that value
        // is saved under channel in ssjj_info.
        assertEquals("42", channelOfNewLog());
        assertEquals("channel_42", context.getSharedPreferences("ssjj_info", 0).getString("channel", ""));

        // commit writes at once, so the next lookup sees channel_7 and prefers it over the
        // manifest.
        context.getSharedPreferences("ssjj_info", 0).edit().putString("channel", "channel_7").commit();
        assertEquals("7", channelOfNewLog());

        context.getApplicationInfo().sourceDir = apkWith("META-INF/channel_9_a_b");
        // An APK channel entry beats the saved value, giving 9.
        assertEquals("9", channelOfNewLog());
    }

    @Test
    public void userOnlineLogFetchesAdIdThenRunsTimers() throws Exception {
        WelvarenDataLog log = WelvarenDataLog.getInstance(context, "g1");
        log.userOnlineLog(context, "s1", "u1", "Hero", "r1");

        // The send comes only after the advertising id is fetched on another thread, so the wait
        // is longer here.
        List<Map<String, String>> sent = server.await("/user_online.php", 1, 6000);
        assertEquals(1, sent.size());
        assertEquals("42", sent.get(0).get("channel_id"));
        assertFalse(WelvarenConfig.advertisingId.isEmpty());
        // The online timer has saved a snapshot whose JSON contains eventTime.
        assertTrue(log.prefs.getString("onlineData", "").contains("eventTime"));
    }

    @Test
    public void userOnlineLogNowSendsUnionParameters() throws Exception {
        // The overload without arguments sends the union parameters straight away.
        WelvarenDataLog.getInstance(context, "g1").userOnlineLog();

        Map<String, String> sent = server.await("/user_online.php", 1, 3000).get(0);
        assertEquals("42", sent.get("channel_id"));
        assertEquals("0", sent.get("oid"));
    }

    @Test
    public void releaseStopsTheTimers() throws Exception {
        WelvarenDataLog log = WelvarenDataLog.getInstance(context, "g1");
        long start = log.uptimeSeconds;
        Thread.sleep(1500);
        // The counter must rise while the timers run and then stay fixed for 1.5 s after release.
        assertTrue(log.uptimeSeconds > start);

        log.release();
        long stopped = log.uptimeSeconds;
        Thread.sleep(1500);
        assertEquals(stopped, log.uptimeSeconds);
    }

    @Test
    public void failedRequestsThrow() throws Exception {
        WelvarenParameters badFlag = new WelvarenParameters();
        badFlag.add("time", "1");
        badFlag.add("flag", "0");
        badFlag.add("data", "{}");
        // With the server up, the expected throw can only come from a non-2xx answer or an I/O
        // error.
        assertThrows(WelvarenException.class,
                () -> WelvarenHttpUtil.openUrl(context, server.url() + "role_level.php", "GET", badFlag, null));

        // With the server stopped, the connection fails and the IOException arrives wrapped.
        server.stop();
        assertThrows(WelvarenException.class,
                () -> WelvarenHttpUtil.openUrl(context, server.url() + "role_level.php", "GET", null, null));
    }
}
