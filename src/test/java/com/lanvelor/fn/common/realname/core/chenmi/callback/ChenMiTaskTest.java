/*
 * Runs ChenMiTask against a local GameServer under Robolectric, with the server's refreshSeconds
 * set to 1 and a daily limit of one second. The first test expects repeated reports, a saved
 * refresh time and the limit listener to fire. The second feeds the callback answers it should
 * ignore, then starts against a stopped server, and expects no listener call and refreshTime still
 * 0.
 */
package com.lanvelor.fn.common.realname.core.chenmi.callback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.GameServer;

@RunWith(RobolectricTestRunner.class)
public class ChenMiTaskTest {
    private GameServer server;
    private final CountDownLatch limitReached = new CountDownLatch(1);

    @Before
    public void setUp() throws Exception {
        server = new GameServer();
        server.refreshSeconds = 1;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private ChenMiTask task(String url) {
        return new ChenMiTask(RuntimeEnvironment.getApplication(), Map.of("uid", "u1", "role_id", "r1"),
                new ChenMiTask.Config(url, 1), onlineTime -> limitReached.countDown());
    }

    @Test
    public void reportsAgainAtRefreshTimeUntilTheLimitIsReached() throws Exception {
        ChenMiTask task = task(server.url() + "realname");
        task.start();

        // start schedules only one report, so a second post within 5000 ms means a new report was
        // scheduled after the first answer.
        List<Map<String, String>> reports = server.await("/realname", 2, 5000);
        assertEquals(2, reports.size());
        assertEquals("record_online_time", reports.get(0).get("action"));
        assertEquals("r1", reports.get(0).get("role_id"));
        assertTrue(task.refreshTime > 0);
        assertTrue(limitReached.await(8, TimeUnit.SECONDS));
    }

    @Test
    public void failedOrUnreadableAnswersChangeNothing() throws Exception {
        ChenMiTask task = task(server.url() + "realname");
        OnlineTimeCallback callback = new OnlineTimeCallback(task);
        // The first answer lacks online_time, the second names another action and the third fails;
        // none of them should save a refresh time or fire the listener.
        callback.onSuccess(0, "success", "record_online_time", "{\"refresh_time\":5}");
        callback.onSuccess(0, "success", "other_action", "{\"refresh_time\":1,\"online_time\":9}");
        callback.onFail(1, "refused");

        // With the server stopped, the report fails to connect and reaches onFail with code -1.
        server.stop();
        task.start();
        assertFalse(limitReached.await(1500, TimeUnit.MILLISECONDS));
        assertEquals(0, task.refreshTime);
    }
}
