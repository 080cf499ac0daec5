/*
 * Checks FNAdapterEN's init under Robolectric. It must call the listener once, set the English
 * language, move FNConfigEN's custom domain into WelvarenApi.dataLogUrl and start a data log bound
 * to the configured game id. A second test checks that the platform tag picks the Thai language
 * only for the Thai tag. setUp and tearDown reset the SDK singletons and the FNConfigEN statics
 * these tests change, because statics outlive a test.
 */
package com.lanvelor.fnsdk.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.lanvelor.fnsdk.lang.SsjjFNLang;
import com.welvaren.datalog.WelvarenDataLog;
import com.welvaren.datalog.WelvarenDataLogTest;
import com.welvaren.net.WelvarenApi;

import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.GameServer;

@RunWith(RobolectricTestRunner.class)
public class FNAdapterENTest {
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        WelvarenDataLogTest.freshSdk();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // An APK holding only a manifest entry leaves no channel entry to find.
        activity.getApplicationInfo().sourceDir = WelvarenDataLogTest.apkWith("META-INF/MANIFEST.MF");
    }

    @After
    public void tearDown() throws Exception {
        WelvarenDataLogTest.freshSdk();
        FNConfigEN.domainName = "";
        FNConfigEN.fn_platformTag = "";
        FNConfigEN.fn_gameId = "";
    }

    @Test
    public void initAppliesConfigStartsDataLogAndSucceeds() throws Exception {
        GameServer server = new GameServer();
        try {
            FNConfigEN.domainName = server.url().substring("http://".length(), server.url().length() - 1);
            FNConfigEN.fn_gameId = "game-7";
            AtomicInteger succeeded = new AtomicInteger();

            // The method reference serves as SsjjFNInitListener's single onSucceed method and
            // counts each success.
            new FNAdapterEN().init(activity, succeeded::incrementAndGet);

            assertEquals(1, succeeded.get());
            assertEquals(SsjjFNLangEN.class, SsjjFNLang.getLang().getClass());
            // Compares with the URL_GET_IP value set by the English language.
            assertEquals("[CANCEL=###]", SsjjFNLang.getLang().URL_GET_IP);
            assertEquals(server.url(), WelvarenApi.dataLogUrl);
            // The assertion below expects the payload to carry game-7, the id given to init,
            // rather than the id passed here.
            WelvarenDataLog.getInstance(activity, "not-the-game").roleLevelLog("3", "r1", "s1");
            JSONObject data = new JSONObject(server.await("/role_level.php", 1, 5000).get(0).get("data"));
            assertEquals("game-7", data.getString("gameId"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void onlyTheThaiTagPicksThai() {
        FNConfigEN.fn_platformTag = "4399TH";
        // A null listener is enough here, because only the chosen language is checked.
        new FNAdapterEN().init(activity, null);
        assertEquals(SsjjFNLangTH.class, SsjjFNLang.getLang().getClass());

        FNConfigEN.fn_platformTag = "4399vn";
        FNAdapterEN adapter = new FNAdapterEN();
        adapter.init(activity, null);
        // The vn tag still selects the English language, and its region comes out as 8.
        assertEquals("8", adapter.getRegion());
        assertEquals(SsjjFNLangEN.class, SsjjFNLang.getLang().getClass());
    }
}
