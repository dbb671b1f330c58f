/*
 * Runs the host app, the game's ad plug-in and the lock-screen SDK in turn inside one Robolectric
 * test, printing what each produces instead of asserting on it. The host part broadcasts three
 * alarms and then reads back the notifications they posted. The game part drives an AdColonyUnit
 * whose notices arrive on a private executor. The app part talks to a local HTTP server over
 * loopback. Two helpers keep the printed lines in order: settle drains the main looper and the
 * executor, and await polls until a callback has answered.
 */
package com.telnovel.tycoons;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.service.notification.StatusBarNotification;

import com.aldelia.plugin.AbstractAdUnit;
import com.aldelia.plugin.AdColonyUnit;
import com.aldelia.plugin.AldeLia;
import com.aldelia.plugin.JSON;
import com.aldelia.reflect.AdActionType;
import com.igaworks.adpopcorn.pluslock.helper.LockScreenHelper;
import com.igaworks.adpopcorn.pluslock.net.IPlusLockResultCallback;
import com.igaworks.adpopcorn.pluslock.net.IPlusLockRewardHistoryCallback;
import com.igaworks.adpopcorn.pluslock.server.LockScreenApiServer;
import com.jirbo.adcolony.AdColony;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Does the host's part, the game's and the app's, under Robolectric, and prints what each part does.
 * Run: mvn -q test -Dtest=Example (see README.md).
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

    /**
     * The Robolectric application; it is the context for the broadcasts, the notification lookup
     * and every LockScreenHelper call.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * It must stay single-threaded. settle relies on tasks running in submission order, so an
     * empty task finishes only after everything queued before it.
     */
    private final ExecutorService gl = Executors.newSingleThreadExecutor();
    /**
     * The callbacks set this, and await clears it before each wait.
     */
    private boolean answered;

    @Test
    public void run() throws Exception {
        // The host: the app starts, then three alarms arrive.
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        System.out.println("AppActivity started; iPushGap " + AppActivity.iPushGap);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // These PNG bytes go into the "image" alarm, and the loop below prints a 64x32 picture if
        // the posted notification carries them.
        Bitmap.createBitmap(64, 32, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        alarm(new Intent().putExtra("type", "plain").putExtra("index", "1"));
        alarm(new Intent().putExtra("type", "color").putExtra("index", 2).putExtra("colortitle", "4278190335")
                .putExtra("colormessage", "4294901760").putExtra("pakagename", app.getPackageName()));
        alarm(new Intent().putExtra("type", "image").putExtra("index", 3).putExtra("imgsrc", png.toByteArray()));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Each line shows the id, title and text, plus the layout's resource name when a custom
        // content view is set and the picture size when EXTRA_PICTURE is present.
        for (StatusBarNotification posted : manager.getActiveNotifications()) {
            Notification n = posted.getNotification();
            Bitmap picture = n.extras.getParcelable(Notification.EXTRA_PICTURE);
            System.out.println("notification " + posted.getId() + ": " + n.extras.getCharSequence(Notification.EXTRA_TITLE) + " / "
                    + n.extras.getCharSequence(Notification.EXTRA_TEXT)
                    + (n.contentView != null ? " layout " + app.getResources().getResourceEntryName(n.contentView.getLayoutId()) : "")
                    + (picture != null ? " picture " + picture.getWidth() + "x" + picture.getHeight() : ""));
        }
        // Printed a second time so the two lines show whether the alarms changed the gap.
        System.out.println("iPushGap " + AppActivity.iPushGap);

        // The game: one AdColony unit with a plain and a rewarded zone, notices on its own GL thread.
        AbstractAdUnit.setListener(new AbstractAdUnit.Listener() {
            public void onAvailability(String unit, boolean available, String zone) {
                System.out.println("game: " + unit + " zone " + zone + " available " + available);
            }

            public void onPlayAdResult(String unit, String zone, AdActionType type, Object data) {
                System.out.println("game: " + unit + " zone " + zone + " " + type);
            }

            public void onRewardResult(String unit, String name, int amount, boolean success) {
                System.out.println("game: reward " + amount + " " + name + " success " + success);
            }
        });
        AldeLia.setGLThread(gl);
        AdColonyUnit unit = new AdColonyUnit(activity);
        // Only "bonus" has v4vc, pre_popup and post_popup set to true. "video" maps to zone vz1,
        // the zone the steps below switch off and on.
        unit.configure(new JSON("{\"id\":\"app1\",\"client-options\":\"version:1.0,store:google\",\"ads\":{"
                + "\"video\":{\"zone\":\"vz1\",\"v4vc\":false,\"pre_popup\":false,\"post_popup\":false},"
                + "\"bonus\":{\"zone\":\"vz2\",\"v4vc\":true,\"pre_popup\":true,\"post_popup\":true}}}"));
        System.out.println("game: " + unit.identify());
        // Settling after every step flushes the listener's output before the next step starts, so
        // the lines appear in call order.
        settle();
        unit.play("video", null);
        settle();
        unit.play("bonus", null);
        settle();
        unit.play();
        settle();
        // This marks vz1 "off" and tells the availability listeners, so the next play of "video"
        // meets an unavailable zone. vz1 is switched back on afterwards.
        AdColony.setZoneActive("vz1", false);
        settle();
        unit.play("video", null);
        settle();
        AdColony.setZoneActive("vz1", true);
        settle();

        // The app: the lock-screen SDK against the API server's stand-in.
        LockScreenApiServer server = new LockScreenApiServer(LockScreenApiServer.PORT, "stubs/reward_history.tsv");
        server.start();
        // The usn must be saved first, because the server answers result false to any request that
        // lacks media_key or usn.
        LockScreenHelper.saveData(app, "usn", "user-1");
        LockScreenHelper.startLockScreenService(app);
        // Robolectric records started services instead of running them. This reads the first
        // recorded Intent.
        System.out.println("app: service started " + shadowOf(app).getNextStartedService().getComponent().getShortClassName());
        LockScreenHelper.requestActivation(app, true, result("activation on"));
        await();
        System.out.println("app: isLockScreenActive " + LockScreenHelper.isLockScreenActive(app));
        LockScreenHelper.requestRewardHistory(app, new IPlusLockRewardHistoryCallback() {
            public void onResult(boolean isSuccess, String message, JSONArray history) {
                System.out.println("app: reward history " + isSuccess + " " + history);
                answered = true;
            }
        });
        await();
        LockScreenHelper.requestActivation(app, false, result("activation off"));
        await();
        System.out.println("app: isLockScreenActive " + LockScreenHelper.isLockScreenActive(app));
        LockScreenHelper.sendActionBroadcast(app);
        // The last recorded broadcast is taken because the list also holds the three alarm intents
        // sent earlier.
        System.out.println("app: broadcast " + shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1).getAction());
        LockScreenHelper.startFrameworkApplication(app);
        LockScreenHelper.sendCustomEvent("unlock", "click");
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("CommonFramework")) {
            System.out.println("app: analytics " + item.msg);
        }
        // This frees the fixed port. It is skipped if anything above throws.
        server.stop();
    }

    /** Runs what waits on the main thread, then waits until the GL thread has caught up. */
    private void settle() throws Exception {
        // Runs every task posted to the main looper so far, including broadcast delivery and
        // posted callbacks.
        shadowOf(Looper.getMainLooper()).idle();
        // Blocks until the empty task has run, which means every GL task queued before it has
        // finished.
        gl.submit(() -> { }).get();
    }

    private void alarm(Intent intent) {
        // The explicit class routes the broadcast to AlarmReceiver. Every alarm shares the title,
        // content and able=true extras.
        app.sendBroadcast(intent.setClass(app, AlarmReceiver.class).putExtra("title", "Reminder")
                .putExtra("content", "Your shop is open").putExtra("able", true));
        // Delivers the broadcast now, so each alarm is handled before the next one is sent.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Prints the label with the success flag and sets answered, which releases await.
     */
    private IPlusLockResultCallback result(final String what) {
        return new IPlusLockResultCallback() {
            public void onResult(boolean isSuccess, String message) {
                System.out.println("app: " + what + " " + isSuccess);
                answered = true;
            }
        };
    }

    private void await() throws InterruptedException {
        // There is no timeout: if no callback ever sets answered, the loop never ends. Each pass
        // idles the main looper so callbacks posted there can run, then sleeps 10 ms.
        for (answered = false; !answered; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
