/*
 * Runs the whole flow of a game: set up the host, init the platform adapter, send the role logs,
 * then start the online logs and the real-name reports, wait and shut down. By the splitting that
 * WelvarenDataLogTest checks, the APK entry channel_21_example_build gives channel 21. The
 * ChenMiTask limit of 3 fires once the server reports three or more seconds online. That wait is
 * capped at 15 seconds, and its result is not checked.
 */
package example;

import android.app.Activity;
import android.provider.Settings;

import com.lanvelor.fn.common.realname.core.chenmi.callback.ChenMiTask;
import com.lanvelor.fnsdk.platform.FNAdapterEN;
import com.lanvelor.fnsdk.platform.FNConfigEN;
import com.welvaren.datalog.WelvarenDataLog;
import com.welvaren.net.WelvarenApi;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.GameServer;

// The game's part, under Robolectric as the Android host, against the stand-in server of stubs/
@RunWith(RobolectricTestRunner.class)
public class Example {

    @Test
    public void run() throws Exception {
        GameServer server = new GameServer();
        server.refreshSeconds = 2;
        // Set before init, so every data log goes to the local server.
        WelvarenApi.dataLogUrl = server.url();

        // What the host supplies: the device id and an APK with a channel entry
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "example-device");
        File apk = File.createTempFile("example", ".apk");
        apk.deleteOnExit();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            // The entry is not closed by hand; closing the zip stream finishes it.
            zip.putNextEntry(new ZipEntry("META-INF/channel_21_example_build"));
        }
        activity.getApplicationInfo().sourceDir = apk.getPath();

        FNConfigEN.fn_gameId = "example-game";
        // The listener only prints, to show that init reached success.
        new FNAdapterEN().init(activity, () -> System.out.println("listener: init succeeded"));

        // The log asked for here carries the same game id that was given to init.
        WelvarenDataLog log = WelvarenDataLog.getInstance(activity, FNConfigEN.fn_gameId);
        log.createRoleLog("uid-1", "Heroine", "s1");
        log.roleLevelLog("5", "role-1", "s1");
        // Starts the online logs, which first fetch the advertising id on their own thread.
        log.userOnlineLog(activity, "s1", "uid-1", "Heroine", "role-1");

        CountDownLatch limitReached = new CountDownLatch(1);
        new ChenMiTask(activity, Map.of("uid", "uid-1", "role_id", "role-1"),
                new ChenMiTask.Config(server.url() + "realname", 3), onlineTime -> {
                    System.out.println("listener: daily limit reached at " + onlineTime + " s online");
                    limitReached.countDown();
                }).start();

        // Waits up to 8 s for the first user_online.php request.
        server.await("/user_online.php", 1, 8000);
        limitReached.await(15, TimeUnit.SECONDS);
        // Releasing the log stops its timers before the server goes away.
        log.release();
        server.stop();
        System.out.println("example done");
    }
}
