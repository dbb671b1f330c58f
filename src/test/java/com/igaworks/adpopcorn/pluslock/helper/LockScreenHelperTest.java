/*
 * Robolectric tests of LockScreenHelper against a local LockScreenApiServer that is started once
 * for the class and stopped after it. Requests answer asynchronously on the main looper, so Answer
 * polls, sleeping and idling the looper until a callback value arrives. Beyond activation and
 * reward history, the tests check the service start, stored preferences, the action broadcast and
 * analytics logging through Robolectric shadows.
 */
package com.igaworks.adpopcorn.pluslock.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.igaworks.adpopcorn.pluslock.IgawPlusLockService;
import com.igaworks.adpopcorn.pluslock.net.IPlusLockResultCallback;
import com.igaworks.adpopcorn.pluslock.net.IPlusLockRewardHistoryCallback;
import com.igaworks.adpopcorn.pluslock.server.LockScreenApiServer;

import org.json.JSONArray;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LockScreenHelperTest {

    private static LockScreenApiServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() throws Exception {
        // One server answers every test in the class, and its reward history replies come from the
        // named stub file.
        server = new LockScreenApiServer(LockScreenApiServer.PORT, "stubs/reward_history.tsv");
        server.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** The callback's answers: waits on the main thread until one has come. */
    private static class Answer implements IPlusLockResultCallback, IPlusLockRewardHistoryCallback {
        /**
         * Kept in order: success flag, then message, then, for the history callback, the array.
         * Tests read these as indexes 0, 1 and 2.
         */
        final List<Object> values = new ArrayList<Object>();

        public void onResult(boolean isSuccess, String message) {
            values.add(isSuccess);
            values.add(message);
        }

        public void onResult(boolean isSuccess, String message, JSONArray history) {
            onResult(isSuccess, message);
            values.add(history);
        }

        Answer await() throws InterruptedException {
            // Up to 500 rounds of 10 ms, about five seconds. If nothing came, it still returns,
            // and the later get(0) then throws IndexOutOfBoundsException.
            for (int i = 0; i < 500 && values.isEmpty(); i++) {
                Thread.sleep(10);
                // Idling runs the main-thread post that carries the reply to the callback. Without
                // it, values would stay empty.
                shadowOf(Looper.getMainLooper()).idle();
            }
            return this;
        }
    }

    @Test
    public void startLockScreenServiceStartsTheService() {
        LockScreenHelper.startLockScreenService(app);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(IgawPlusLockService.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void activationTurnsLockScreenOnAndOff() throws Exception {
        // A usn is saved first; without one, the server refuses activation, as the next test
        // shows.
        LockScreenHelper.saveData(app, "usn", "user-1");
        Answer on = new Answer();
        LockScreenHelper.requestActivation(app, true, on);
        assertEquals(true, on.await().values.get(0));
        // Success stores both the active flag and this app's package name.
        assertTrue(LockScreenHelper.isLockScreenActive(app));
        assertEquals(app.getPackageName(), LockScreenHelper.loadData(app, "activate_package_name", null));

        Answer off = new Answer();
        LockScreenHelper.requestActivation(app, false, off);
        assertEquals(true, off.await().values.get(0));
        // Turning the lock screen off through the server clears the flag again.
        assertFalse(LockScreenHelper.isLockScreenActive(app));

        Answer onAgain = new Answer();
        LockScreenHelper.requestActivation(app, true, onAgain);
        assertEquals(true, onAgain.await().values.get(0));
        // deactivateLockScreen clears the state locally, with no server round trip.
        LockScreenHelper.deactivateLockScreen(app);
        assertFalse(LockScreenHelper.isLockScreenActive(app));
    }

    @Test
    public void activationFailureReplyLeavesLockScreenOff() throws Exception {
        Answer answer = new Answer();
        LockScreenHelper.requestActivation(app, true, answer);
        // No usn is saved in this test, so the server answers result false with the message
        // checked next.
        assertEquals(false, answer.await().values.get(0));
        assertEquals("media_key and usn are required", answer.values.get(1));
        assertFalse(LockScreenHelper.isLockScreenActive(app));

        // The flag alone is not enough: a stored package other than this app's still reads as
        // inactive.
        LockScreenHelper.saveBooleanData(app, "activate_lockcreen", true);
        LockScreenHelper.saveData(app, "activate_package_name", "other.app");
        assertFalse(LockScreenHelper.isLockScreenActive(app));
    }

    @Test
    public void rewardHistoryComesFromServer() throws Exception {
        LockScreenHelper.saveData(app, "usn", "user-1");
        Answer answer = new Answer();
        LockScreenHelper.requestRewardHistory(app, answer);
        assertEquals(true, answer.await().values.get(0));
        JSONArray history = (JSONArray) answer.values.get(2);
        // The stub history has two entries, and entry 1 is checked field by field.
        assertEquals(2, history.length());
        assertEquals("ad click", history.getJSONObject(1).getString("title"));
        assertEquals(20, history.getJSONObject(1).getInt("reward"));
    }

    @Test
    public void preferencesKeepValuesAndGiveDefaults() {
        LockScreenHelper.saveData(app, "s", "text");
        LockScreenHelper.saveBooleanData(app, "b", true);
        // 1L << 40 is beyond int range, so reading it back unchanged shows longs are kept in full.
        LockScreenHelper.saveLongData(app, "l", 1L << 40);
        assertEquals("text", LockScreenHelper.loadData(app, "s", null));
        assertTrue(LockScreenHelper.loadBooleanData(app, "b", false));
        assertEquals(1L << 40, LockScreenHelper.loadLongData(app, "l", 0));
        // The values live in the shared-preferences file named after the SDK's package, opened
        // with mode 0, which is MODE_PRIVATE.
        assertEquals("text", app.getSharedPreferences("com.igaworks.adpopcorn.pluslock", 0).getString("s", null));

        assertNull(LockScreenHelper.loadData(app, "missing", null));
        assertEquals(5, LockScreenHelper.loadLongData(app, "missing", 5));
        // A null context gives back the default instead of throwing.
        assertEquals("default", LockScreenHelper.loadData(null, "s", "default"));
    }

    @Test
    public void sendActionBroadcastSendsSdkAction() {
        LockScreenHelper.sendActionBroadcast(app);
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // Only the latest broadcast is checked, since earlier ones may already be recorded.
        assertEquals(IntentActions.BROADCAST_ACTION, sent.get(sent.size() - 1).getAction());
    }

    @Test
    public void analyticsEventsGoThroughFramework() {
        LockScreenHelper.startFrameworkApplication(app);
        // The second event has an empty action, to show how the logged name changes.
        LockScreenHelper.sendCustomEvent("unlock", "click");
        LockScreenHelper.sendCustomEvent("unlock", "");
        List<String> logged = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("CommonFramework")) {
            logged.add(item.msg);
        }
        assertEquals("startApplication " + app.getPackageName(), logged.get(0));
        // The logged name joins event and action with "_" and is followed by the SDK version.
        assertEquals("custom pluslock unlock_click " + SdkVersion.VERSION, logged.get(1));
        // With an empty action, the event name stands alone and no trailing "_" appears.
        assertEquals("custom pluslock unlock " + SdkVersion.VERSION, logged.get(2));
    }
}
