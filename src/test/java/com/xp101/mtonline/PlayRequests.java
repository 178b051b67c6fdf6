package com.xp101.mtonline;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cyletec.sdk.SDKManager;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the app in Robolectric and plays the game's part: launches MainActivity, sends each line
 * of the file named by -Drequests through SDKManager.requestFromGame, lets the main looper run,
 * closes the activity and prints what reached Unity and the stand-ins. See README.md.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayRequests {
    private static final List<String> STAND_INS = Arrays.asList("Unity", "Platform101XP", "FirebaseCrashlytics");

    private int printed = 0;

    @Test
    public void play() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        print();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("requests")))) {
            if (!line.trim().isEmpty()) {
                System.out.println("game> " + line);
                SDKManager.getInstance().requestFromGame(line);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                print();
            }
        }
        controller.pause().stop().destroy();
        print();
    }

    private void print() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        for (; printed < logs.size(); printed++) {
            if (STAND_INS.contains(logs.get(printed).tag)) {
                System.out.println("  " + logs.get(printed).tag + ": " + logs.get(printed).msg);
            }
        }
    }
}
