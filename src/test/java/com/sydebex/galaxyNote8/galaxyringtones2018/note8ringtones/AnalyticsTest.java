/*
 * Starts MainActivity under Robolectric with GAv4 debug logging on. It then checks in the log that
 * the analytics tracker set a 10-second local dispatch period and sent a screen view naming the
 * activity.
 */
package com.sydebex.galaxyNote8.galaxyringtones2018.note8ringtones;

import static org.junit.Assert.assertTrue;

import android.util.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** In a JVM of its own (surefire doesn't reuse forks): analytics keeps one instance a process. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
    private static boolean logged(String message) {
        return ShadowLog.getLogsForTag("GAv4").stream().anyMatch(l -> l.msg.contains(message));
    }

    @Test
    public void trackerDispatchesEveryTenSecondsAndTracksTheActivity() throws InterruptedException {
        // Must precede setup, or the start-up log lines are not recorded.
        ShadowLog.setLoggable("GAv4", Log.DEBUG);
        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(logged("setLocalDispatchPeriod (sec): 10"));
        // The screen view is sent from analytics' own worker thread.
        String screenView = "t=screenview, tid=" + MainActivity.tracker.get("&tid");
        // Polls up to 100 times at 100 ms, about 10 s; the assertion after the loop reports the
        // failure if the line never shows.
        for (int i = 0; i < 100 && !logged(screenView); i++) {
            Thread.sleep(100);
        }
        assertTrue(logged("cd=" + MainActivity.class.getName()) && logged(screenView));
    }
}
