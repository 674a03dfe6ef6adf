/*
 * Checks placement and campaign capping against the ad server through the JobRun rule, which holds
 * the host, the recorded callbacks and the log of requests. The server inventory is edited after
 * start and before init, so SEN reads the short windows at init. One show is made, then requests
 * sent after a mark are inspected: the server reports the capped campaign, refuses the placement,
 * SEN then refuses it locally, and both caps lift after their waits.
 */
package com.fennora.sdk.sen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.fennora.sdk.sen.video.VideoJsInterface;
import com.fennora.stubs.AdServerStandIn;
import com.obredor.gameapplication.GameHost;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * A placement capped at 1 show refuses the second; a campaign shown imp_freq times is listed in
 * the requests' capping report; both caps lift once their time is over.
 */
@RunWith(RobolectricTestRunner.class)
public class CappingJobTest {
    private static final String PID = "rewarded_cap1";

    @Rule
    public final JobRun run = new JobRun();

    @Test
    public void capsStopShowsAndLiftAfterTheirWindow() throws Exception {
        run.start();
        // Short windows so the test sees them end: a campaign cap of 1 show per 3.6 s, a placement
        // cap that the server lifts after 2 s, and a 1 s interval between rewarded requests.
        JSONObject inventory = run.host.server.inventory();
        inventory.getJSONObject("config").put("imp_freq", 1).put("imp_unit", "0.001");
        JSONArray placements = inventory.getJSONArray("placements");
        for (int i = 0; i < placements.length(); i++) {
            JSONObject p = placements.getJSONObject(i);
            // Only placements whose type is the string "1" get the interval and the sleep.
            if (p.getString("type").equals("1")) {
                p.put("interval_s", 1).put("sleep_ms", 2000);
            }
        }
        run.init();
        // Mark 0 takes the first /initoffer since start; its body must carry all four capping
        // keys.
        JSONObject init = new JSONObject(run.await(0, "/initoffer", "").body);
        for (String key : new String[]{"campaignid_limit", "creativeid_cache", "recoverlist_cid", "creativeid_error"}) {
            assertTrue(key, init.has(key));
        }

        SEN.prepareRewardedAd(PID);
        assertTrue(GameHost.waitUntil(() -> SEN.isRewardedAdAvailable(PID), 20000));
        // Taken before the show, so the campaign window is measured from no later than the
        // impression.
        long shownAt = System.currentTimeMillis();
        show();

        // waitUntil on false just sleeps; 1100 ms is past the 1 s interval, so the next prepare is
        // not held back.
        GameHost.waitUntil(() -> false, 1100);
        int mark = run.mark();
        SEN.prepareRewardedAd("rewarded_main");
        // The campaign just shown, 5101, is now listed as capped.
        assertEquals("[\"5101\"]", offerRequest(mark, "rewarded_main").get("campaignid_limit").toString());

        mark = run.mark();
        SEN.prepareRewardedAd(PID);
        assertNotNull(offerRequest(mark, PID));
        // The second prepare still reaches the server, which answers with errorCode 516.
        assertTrue("server: capped", GameHost.waitUntil(() -> run.game.has("onRewardedAdAvailabilityChanged(" + PID + ", false, errorCode:516"), 5000));

        mark = run.mark();
        SEN.prepareRewardedAd(PID);
        // The third is refused by SEN with 511 and the capping log line.
        assertTrue(GameHost.waitUntil(() -> run.game.has("onRewardedAdAvailabilityChanged(" + PID + ", false, errorCode:511"), 5000));
        assertTrue(run.game.logLines.stream().anyMatch(l -> l.contains("Placement " + PID + " has reached its capping limit")));
        // The 500 ms pause gives a late request time to appear before its absence is asserted.
        GameHost.waitUntil(() -> false, 500);
        assertNull("refused without asking the server", find(mark, PID));

        // 2100 ms is past the 2000 ms sleep_ms, so the placement is asked for again.
        GameHost.waitUntil(() -> false, 2100);
        mark = run.mark();
        SEN.prepareRewardedAd(PID);
        assertNotNull("asked again after pid_sleep_time", offerRequest(mark, PID));

        // 3700 ms is the 3.6 s campaign window plus 100 ms.
        GameHost.waitUntil(() -> System.currentTimeMillis() > shownAt + 3700, 5000);
        mark = run.mark();
        SEN.prepareRewardedAd("rewarded_main");
        assertEquals("[]", offerRequest(mark, "rewarded_main").get("campaignid_limit").toString());
    }

    /** Shows the ready ad; its page starts the video, which counts the show. */
    private void show() {
        SEN.showRewardedAd(PID);
        // The 200 ms wait gives SEN time to start the activity read next.
        GameHost.waitUntil(() -> false, 200);
        Intent intent = shadowOf(run.host.app).getNextStartedActivity();
        ActivityController<WebViewContainerActivity> screen = Robolectric.buildActivity(WebViewContainerActivity.class, intent).setup();
        WebView webView = GameHost.find(screen.get().getWindow().getDecorView(), WebView.class, null);
        // The mark comes before onStart, so only the impression this show causes is awaited.
        int mark = run.mark();
        ((VideoJsInterface) shadowOf(webView).getJavascriptInterface("VideoJsInterface")).onStart("");
        assertNotNull(run.await(mark, "/impression", PID));
        // The screen is torn down before the next prepare.
        screen.pause().stop().destroy();
    }

    private JSONObject offerRequest(int mark, String pid) throws Exception {
        // Matches the placement inside the JSON body; null when await returns nothing.
        AdServerStandIn.Request r = run.await(mark, "/v6/getoffer", "\"placement_id\":\"" + pid + "\"");
        return r == null ? null : new JSONObject(r.body);
    }

    private AdServerStandIn.Request find(int mark, String pid) {
        // Unlike await, this does not wait, so it can assert that no request was sent.
        return run.since(mark).stream().filter(r -> r.path.equals("/v6/getoffer") && r.body.contains(pid)).findFirst().orElse(null);
    }
}
