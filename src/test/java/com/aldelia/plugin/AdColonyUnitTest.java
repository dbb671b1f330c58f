/*
 * Robolectric tests that drive an AdColonyUnit through a game-style listener and a queued
 * GL-thread executor, checking the notices it sends. Before each test, the unit is configured with
 * two named ads: plain "video" on zone vz1 and "bonus" on vz2 with v4vc true. Notices are kept in
 * order as short strings. received() flushes the main looper, then the queued GL tasks, then
 * returns and clears the notices, so each assertion sees only what the calls just before it
 * produced.
 */
package com.aldelia.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.aldelia.reflect.AdActionType;
import com.jirbo.adcolony.AdColony;
import com.telnovel.tycoons.AppActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executor;

@RunWith(RobolectricTestRunner.class)
public class AdColonyUnitTest {

    /**
     * video has v4vc false and bonus has v4vc true. Play notices use these names, while
     * availability changes made later report zone ids.
     */
    private static final String CONFIG = "{\"id\":\"app1\",\"client-options\":\"version:1.0,store:google\",\"ads\":{"
            + "\"bonus\":{\"zone\":\"vz2\",\"v4vc\":true,\"pre_popup\":true,\"post_popup\":false},"
            + "\"video\":{\"zone\":\"vz1\",\"v4vc\":false,\"pre_popup\":false,\"post_popup\":false}}}";

    /** Every notice the game receives, in order. */
    private final List<String> notices = new ArrayList<String>();
    /**
     * GL tasks are queued rather than run at once, so received() decides when they run.
     */
    private final List<Runnable> glThread = new ArrayList<Runnable>();
    private AdColonyUnit unit;

    @Before
    public void configure() throws Exception {
        // The listener is static, so each test's setup replaces the one the previous test left.
        AbstractAdUnit.setListener(new AbstractAdUnit.Listener() {
            public void onAvailability(String unit, boolean available, String zone) {
                notices.add(unit + " available " + available + " " + zone);
            }

            public void onPlayAdResult(String unit, String zone, AdActionType type, Object data) {
                notices.add(zone + " " + type);
            }

            public void onRewardResult(String unit, String name, int amount, boolean success) {
                notices.add("reward " + name + " " + amount + " " + success);
            }
        });
        AldeLia.setGLThread(new Executor() {
            public void execute(Runnable task) {
                glThread.add(task);
            }
        });
        // A fully set-up AppActivity supplies the unit's context.
        unit = new AdColonyUnit(Robolectric.buildActivity(AppActivity.class).setup().get());
        unit.configure(new JSON(CONFIG));
    }

    /** Runs what waits on the main thread, then on the GL thread; returns the notices so far and forgets them. */
    private List<String> received() {
        shadowOf(Looper.getMainLooper()).idle();
        // The index loop re-reads size() on each pass, so tasks queued by running tasks also run
        // before the clear.
        for (int i = 0; i < glThread.size(); i++) {
            glThread.get(i).run();
        }
        glThread.clear();
        List<String> all = new ArrayList<String>(notices);
        notices.clear();
        return all;
    }

    @Test
    public void configureSetsUpZonesAndReportsActiveOnes() {
        assertEquals("active", AdColony.statusForZone("vz1"));
        assertEquals("active", AdColony.statusForZone("vz2"));
        List<String> all = received();
        // containsAll is used because the two availability notices may arrive in either order, and
        // the size check rules out extra notices.
        assertEquals(2, all.size());
        assertTrue(all.containsAll(Arrays.asList("AdColony available true video", "AdColony available true bonus")));
    }

    @Test
    public void playByNamePlainAndRewarded() throws Exception {
        received();
        unit.play("video", null);
        assertEquals(Arrays.asList("video AD_STARTED", "video AD_ENDED"), received());

        // A null name with zone_name in info selects the ad just as naming it directly does.
        unit.play(null, new JSON("{\"zone_name\":\"bonus\"}"));
        // A rewarded play puts the reward notice, with the constants the AdColony class exposes,
        // between REWARD_STARTED and REWARD_ENDED.
        assertEquals(Arrays.asList("bonus REWARD_STARTED",
                "reward " + AdColony.V4VC_REWARD_NAME + " " + AdColony.V4VC_REWARD_AMOUNT + " true",
                "bonus REWARD_ENDED"), received());
    }

    @Test
    public void playDefaultTakesFirstPlainZone() {
        received();
        // With no name, the plain ad video plays rather than the rewarded bonus.
        unit.play();
        assertEquals(Arrays.asList("video AD_STARTED", "video AD_ENDED"), received());
    }

    @Test
    public void availabilityChangeReplaysRequestedZoneOnce() {
        // vz1 is switched off before the play, so the request can only report LOAD_FAILED.
        AdColony.setZoneActive("vz1", false);
        received();
        unit.play("video", null);
        assertEquals(Arrays.asList("video LOAD_FAILED"), received());

        AdColony.setZoneActive("vz2", true);
        // A change on another zone reports availability and LOADED but plays nothing.
        assertEquals(Arrays.asList("AdColony available true vz2", "vz2 LOADED"), received());

        AdColony.setZoneActive("vz1", true);
        // When vz1 comes back, the video requested earlier plays right after LOADED.
        assertEquals(Arrays.asList("AdColony available true vz1", "vz1 LOADED", "video AD_STARTED", "video AD_ENDED"),
                received());

        AdColony.setZoneActive("vz2", true);
        // The pending request was used up by the replay, so a later change plays nothing again.
        assertEquals(Arrays.asList("AdColony available true vz2", "vz2 LOADED"), received());
    }

    @Test
    public void identifyAndPausedAdIsCanceled() {
        assertEquals("AdColony", unit.getId());
        // identify puts two spaces between the colon and the device id.
        assertEquals("AdColony:  " + AdColony.getDeviceID(), unit.identify());
        received();
        // While paused, a play starts and is canceled at once. After onResume, plays complete
        // normally.
        unit.onPause();
        unit.play("bonus", null);
        assertEquals(Arrays.asList("bonus REWARD_STARTED", "bonus REWARD_CANCELED"), received());
        unit.onResume();
        unit.play("video", null);
        assertEquals(Arrays.asList("video AD_STARTED", "video AD_ENDED"), received());
    }

    @Test
    public void unknownZoneOrNoDefaultZoneOnlyLogs() throws Exception {
        received();
        unit.play("missing", null);
        // An unknown name produces no notice at all.
        assertEquals(Arrays.asList(), received());
        unit = new AdColonyUnit(Robolectric.buildActivity(AppActivity.class).setup().get());
        // This config has only a v4vc ad, so play() with no name finds nothing to play and sends
        // no notice.
        unit.configure(new JSON("{\"id\":\"app1\",\"client-options\":\"\",\"ads\":{"
                + "\"bonus\":{\"zone\":\"vz2\",\"v4vc\":true,\"pre_popup\":false,\"post_popup\":false}}}"));
        received();
        unit.play();
        assertEquals(Arrays.asList(), received());
    }
}
