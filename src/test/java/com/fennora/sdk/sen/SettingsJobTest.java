/*
 * Drives the SDK's settings calls through one JobRun and checks their effect on stored state, on
 * the requests the ad server records and on the game's callbacks. First, a GDPR opt-out saved
 * before init is read back at init and no reports go out until it is turned off. setUserId then
 * shows up in the getoffer request body. Network-state tracking decides whether a connectivity
 * broadcast touches a queued download. Removing listeners stops callbacks while the wrapper still
 * logs each one.
 */
package com.fennora.sdk.sen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;

import com.fennora.sdk.SdkParams;
import com.fennora.sdk.download.queue.DownloadRequest;
import com.fennora.sdk.download.queue.VideoDownloader;
import com.obredor.gameapplication.GameHost;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.ServerSocket;

/**
 * The settings calls: GDPR kept from the last start, the user id in the requests, network
 * tracking on and off, the log listener and the remove...Listener calls.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobTest {
    /**
     * Supplies host, game and request counting; the test calls start and init itself so it can
     * store the GDPR flag in between.
     */
    @Rule
    public final JobRun run = new JobRun();

    @Test
    public void settingsApplyToTheRequestsAndCallbacks() throws Exception {
        run.start();
        // Saved before init, so the SDK can only learn it from storage.
        AdStatStore.saveGdprOpen(run.host.app, true); // the player opted out in the last start
        run.init();
        assertTrue(SEN.isGDPROpen());
        // The condition is never true, so this is a plain 1.5 s pause that gives any report time
        // to go out before counting.
        GameHost.waitUntil(() -> false, 1500);
        assertEquals("reports at init with GDPR open", 0, run.reports(0));
        // Turning GDPR off must also rewrite the stored flag, which the next start would read.
        SEN.setGDPR(false);
        assertFalse(SEN.isGDPROpen());
        assertFalse(AdStatStore.isGdprOpen(run.host.app));

        // The mark is taken before the user id changes, so await only looks at requests sent after
        // it.
        int mark = run.mark();
        SEN.setUserId("player-42");
        SEN.prepareRewardedAd("rewarded_main");
        JSONObject request = new JSONObject(run.await(mark, "/v6/getoffer", "rewarded_main").body);
        assertEquals("player-42", request.get("user_id"));
        assertEquals("DEVID", request.get("userIdType"));
        // The switch to UUID happens asynchronously, so the type is polled in SdkParams for up to
        // 3 s.
        SEN.setUserId(""); // no advertising id on this device: the stored UUID
        assertTrue(GameHost.waitUntil(() -> "UUID".equals(SdkParams.getInstance().get("userIdType")), 3000));

        // The log listener must have received lines from both tagged sources.
        assertTrue(run.game.logLines.stream().anyMatch(l -> l.startsWith("ConfigInitializer: ")));
        assertTrue(run.game.logLines.stream().anyMatch(l -> l.startsWith("SanObject: ")));

        // The socket binds a free port but never answers, so a download from it never finishes;
        // try-with-resources closes it after both checks.
        try (ServerSocket silent = new ServerSocket(0)) {
            SEN.shouldTrackNetworkState(run.host.app, true);
            // With tracking on, the broadcast must change the queued download's status from 0 to
            // 64; with tracking off it must stay at 0.
            assertEquals("stopped", 64, queueAndChangeNetwork(silent, "on"));
            SEN.shouldTrackNetworkState(run.host.app, false);
            assertEquals("still queued", 0, queueAndChangeNetwork(silent, "off"));
        }

        SEN.removeRewardedAdListener();
        SEN.removeAdWallListener();
        SEN.removePlayIconListener();
        int callbacks = run.game.callbacks.size();
        int logs = run.game.logLines.size();
        SEN.prepareRewardedAd("no_such_placement");
        SEN.prepareWallAds("no_such_placement");
        SEN.preparePlayIconAd("no_such_placement");
        // Only log lines written after the three prepares are counted, and exactly three wrapper
        // lines show that each callback reached the wrapper.
        assertTrue(GameHost.waitUntil(() -> run.game.logLines.subList(logs, run.game.logLines.size()).stream()
                .filter(l -> l.startsWith("ListenersWrapper: on")).count() == 3, 5000));
        // A short pause so a late callback would still be caught before the list size is compared.
        GameHost.waitUntil(() -> false, 300);
        assertEquals(callbacks, run.game.callbacks.size());
    }

    /** Queues a download that never ends, sends a connectivity broadcast, gives the queue's status. */
    private int queueAndChangeNetwork(ServerSocket silent, String name) {
        // The name goes into both the URL and the cache file, so the two calls queue separate
        // downloads.
        String url = "http://127.0.0.1:" + silent.getLocalPort() + "/" + name + ".mp4";
        VideoDownloader.getInstance().enqueue(new DownloadRequest(Uri.parse(url))
                .setDestination(Uri.parse(new File(run.host.app.getCacheDir(), name + ".mp4").getPath())));
        // Status 0 right after enqueue is the baseline the broadcast must change or leave.
        assertEquals(0, VideoDownloader.getInstance().getStatus(url));
        run.host.app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Gives the connectivity receiver 300 ms to act before the status is read.
        GameHost.waitUntil(() -> false, 300);
        return VideoDownloader.getInstance().getStatus(url);
    }
}
