/*
 * Follows reports through one run in order: the device report after init, then a tracked event
 * uploaded and removed from the database. Next come background and foreground reports as the phone
 * locks and unlocks, and an install report from a package broadcast. With GDPR open, an ad is
 * still prepared (the request says gdpr 1), but no report goes out and events stay stored. Closing
 * GDPR and locking again sends and clears them. Each phase first takes a mark so its checks see
 * only later requests.
 */
package com.fennora.sdk.sen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.fennora.sdk.events.DataBaseStorage;
import com.fennora.stubs.AdServerStandIn;
import com.obredor.gameapplication.GameHost;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Events stored, uploaded and cleared; app state and install reports; while GDPR is open, ads still
 * come (the request says gdpr 1) but no report is sent.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportingJobTest {
    @Rule
    public final JobRun run = new JobRun();

    @Test
    public void reportsReachTheServerAndWaitWhileGdprIsOpen() throws Exception {
        run.start().init();
        DataBaseStorage db = DataBaseStorage.getInstance(run.host.app);
        // Mark 0 searches from the first request, as the device report can go out during init.
        assertNotNull("device report", run.await(0, "data.adnet.example/device", "\"platform\":\"Android\""));

        int mark = run.mark();
        // Called for the isavailable event it records, not for its answer.
        SEN.isRewardedAdAvailable("rewarded_main");
        assertNotNull("tracked event", run.await(mark, "/event", "\"event_name\":\"isavailable\""));
        assertTrue("uploaded events are cleared", GameHost.waitUntil(() -> db.loadEventAnalyzes().isEmpty(), 3000));

        mark = run.mark();
        // Locking stops the game's activity, which sends /sync_data with background true and an
        // /event with flag true.
        run.lock(true);
        assertNotNull(run.await(mark, "/sync_data", "\"background\":true"));
        assertNotNull(run.await(mark, "/event", "\"flag\":true"));
        mark = run.mark();
        run.lock(false);
        assertNotNull(run.await(mark, "/sync_data", "\"background\":false"));
        assertNotNull(run.await(mark, "/event", "\"flag\":false"));

        mark = run.mark();
        packageAdded("com.example.puzzlequest");
        assertNotNull(run.await(mark, "/install/incremental", "\"app_pkg\":\"com.example.puzzlequest\""));

        // Usage events stored before the server gave the ip go out with the ip known by then.
        for (AdServerStandIn.Request r : run.host.server.received()) {
            if (r.path.equals("/sync_data")) {
                assertFalse(r.body, r.body.contains("\"ip\":\"error\""));
            }
        }

        SEN.setGDPR(true);
        assertTrue(SEN.isGDPROpen());
        mark = run.mark();
        SEN.prepareRewardedAd("rewarded_main");
        assertTrue("ads while GDPR is open", GameHost.waitUntil(
                () -> run.game.has("onRewardedAdAvailabilityChanged(rewarded_main, true)"), 15000));
        AdServerStandIn.Request request = run.await(mark, "/getoffer", "\"placement_id\":\"rewarded_main\"");
        // The offer request must also carry crash_install 1.
        assertTrue(request.body, request.body.contains("\"gdpr\":1") && request.body.contains("\"crash_install\":1"));
        SEN.isRewardedAdAvailable("rewarded_main");
        run.lock(true);
        run.lock(false);
        packageAdded("com.example.farmtown");
        // A plain 1.5 s wait, so any report sent by the calls above would be counted.
        GameHost.waitUntil(() -> false, 1500);
        assertEquals("reports while GDPR is open", 0, run.reports(mark));
        // The calls above left at least three events and two usage events in the database.
        assertTrue("events kept", db.loadEventAnalyzes().size() >= 3);
        assertTrue("usage events kept", db.loadTgaEvent().size() >= 2);

        SEN.setGDPR(false);
        // Locking again after GDPR closes is what triggers the upload of the kept events.
        run.lock(true);
        assertTrue("kept events sent and cleared", GameHost.waitUntil(
                () -> db.loadEventAnalyzes().isEmpty() && db.loadTgaEvent().isEmpty(), 5000));
        assertNotNull(run.await(mark, "/event", "\"event_name\":\"isavailable\""));
        // The install seen while GDPR was open is not sent later either.
        assertEquals(0, run.since(mark).stream().filter(r -> r.body.contains("farmtown")).count());
    }

    private void packageAdded(String pkg) {
        // Sends the broadcast the system sends for a new package, with a package: URI, then waits
        // briefly for the receiver.
        run.host.app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg)));
        GameHost.waitUntil(() -> false, 100);
    }
}
