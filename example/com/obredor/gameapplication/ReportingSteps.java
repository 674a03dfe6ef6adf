package com.obredor.gameapplication;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.PowerManager;
import android.webkit.WebView;

import com.fennora.sdk.download.queue.DownloadRequest;
import com.fennora.sdk.download.queue.VideoDownloader;
import com.fennora.sdk.environment.DeviceUtils;
import com.fennora.sdk.events.DataBaseStorage;
import com.fennora.sdk.sen.CrashHandler;
import com.fennora.sdk.sen.SEN;
import com.fennora.sdk.sen.WebViewContainerActivity;
import com.fennora.sdk.sen.video.VideoJsInterface;
import com.fennora.stubs.AdServerStandIn;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

/**
 * The example's steps for reporting, crash reporting, capping and the settings calls, played as
 * the game's scripts would (and, where noted, as Android or the ad page would).
 */
final class ReportingSteps {
    private ReportingSteps() {
    }

    static void run(GameHost host, GameListeners game) throws Exception {
        reporting(host, game);
        crash(host, game);
        capping(host, game);
        settings(host, game);
    }

    // ------------------------------------------------------------------ reporting

    private static void reporting(GameHost host, GameListeners game) throws Exception {
        System.out.println("[reporting] reports the stand-in received so far (init and the ad jobs):");
        // Tallies the report paths received so far. /device and /install/whole print only a count;
        // the others also list the event names in each body.
        for (String path : new String[]{"/device", "/install/whole", "/event", "/sync_data"}) {
            List<String> names = new ArrayList<>();
            for (AdServerStandIn.Request r : host.server.received()) {
                if (r.hostPath().endsWith(path)) {
                    names.add(names(r));
                }
            }
            System.out.println("[reporting]   " + path + " x" + names.size() + (path.equals("/device") || path.equals("/install/whole") ? "" : ": " + names));
        }
        // A mark of 0 searches the whole log, so this finds the device report sent at init, whose
        // body contains "platform".
        print("the device report at init", await(host, 0, "/device", "platform"));

        int mark = host.server.received().size();
        // Called only for the event it tracks; the await looks for an /event body containing
        // "isavailable".
        SEN.isRewardedAdAvailable("rewarded_main");
        print("a tracked event (isRewardedAdAvailable)", await(host, mark, "/event", "isavailable"));
        printStored(host);

        mark = host.server.received().size();
        // Both awaits below start from the same mark, so the /sync_data and /event reports may
        // arrive in either order.
        lockAndUnlock(host, true);
        System.out.println("[reporting] the player locks the phone: the Unity activity stops");
        print("app_state", await(host, mark, "/sync_data", "\"background\":true"));
        print("switchback", await(host, mark, "/event", "\"flag\":true"));
        mark = host.server.received().size();
        lockAndUnlock(host, false);
        System.out.println("[reporting] the player comes back: the Unity activity starts");
        print("app_state", await(host, mark, "/sync_data", "\"background\":false"));
        print("switchback", await(host, mark, "/event", "\"flag\":false"));

        mark = host.server.received().size();
        packageAdded(host, "com.example.puzzlequest");
        print("a package-added broadcast", await(host, mark, "/install/incremental", "puzzlequest"));

        // Repeats the tracked call, the lock and unlock, and a package broadcast with GDPR open.
        // After 2 s it counts the reports sent since the mark, and printStored shows what SQLite
        // kept.
        SEN.setGDPR(true);
        System.out.println("[reporting] SEN.setGDPR(true), isGDPROpen=" + SEN.isGDPROpen()
                + "; the same calls, lock and unlock, package broadcast again:");
        mark = host.server.received().size();
        SEN.isRewardedAdAvailable("rewarded_main");
        lockAndUnlock(host, true);
        lockAndUnlock(host, false);
        packageAdded(host, "com.example.farmtown");
        GameHost.waitUntil(() -> false, 2000);
        System.out.println("[reporting] while GDPR is open the stand-in received " + reports(host, mark) + " report(s)");
        printStored(host);

        SEN.setGDPR(false);
        System.out.println("[reporting] SEN.setGDPR(false), isGDPROpen=" + SEN.isGDPROpen()
                + "; the player locks and unlocks again, the next uploads carry the kept events:");
        // Another lock and unlock after GDPR is closed. The wait gives both event tables up to 5 s
        // to empty. The loop then prints every /event and /sync_data request since the GDPR mark,
        // which includes the uploads of the kept events.
        lockAndUnlock(host, true);
        lockAndUnlock(host, false);
        DataBaseStorage db = DataBaseStorage.getInstance(host.app);
        GameHost.waitUntil(() -> db.loadEventAnalyzes().isEmpty() && db.loadTgaEvent().isEmpty(), 5000);
        for (AdServerStandIn.Request r : since(host, mark)) {
            if (r.hostPath().endsWith("/event") || r.hostPath().endsWith("/sync_data")) {
                System.out.println("[ad-server received] " + r.method + " " + r.hostPath() + " " + names(r));
            }
        }
        printStored(host);
    }

    // ------------------------------------------------------------------ crash reporting

    private static void crash(GameHost host, GameListeners game) throws Exception {
        // A device has its external storage mounted; Robolectric's reads "removed" until set.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The directory read below to list the crash files the SDK stored.
        File dir = new File(host.app.getExternalCacheDir(), "at_crash");
        // Saved so the real proxy port can be put back once the crash has been stored.
        String proxyPort = System.getProperty("http.proxyPort");
        System.out.println("[crash] the network drops (no route to the servers), then SEN.tryException() runs on the game's thread");
        // closedPort() returns a port whose socket is already closed, so proxied connections to it
        // are expected to fail, standing in for a dropped network.
        System.setProperty("http.proxyPort", String.valueOf(closedPort()));
        // tryException runs on a thread named UnityMain, and join waits for it to end before the
        // log is checked.
        Thread unity = new Thread(SEN::tryException, "UnityMain");
        unity.start();
        unity.join();
        // Waits for the SDK's log line reporting a null upload response, the sign that the first
        // upload failed.
        GameHost.waitUntil(() -> game.logLines.stream().anyMatch(l -> l.contains("uploadFile responsStrn=null")), 10000);
        System.setProperty("http.proxyPort", proxyPort);
        File[] stored = dir.listFiles();
        System.out.println("[crash] the SDK's upload right after the crash failed; stored: " + names(stored));
        // Prints the first two lines of the first stored file, if any were stored.
        if (stored != null && stored.length > 0) {
            String text = new String(java.nio.file.Files.readAllBytes(stored[0].toPath()));
            System.out.println("[crash]   " + text.substring(0, text.indexOf('\n')));
            System.out.println("[crash]   " + text.split("\n")[1]);
        }
        System.out.println("[crash] the next start: init runs CrashHandler.uploadCachedCrashes() (the JVM can't restart, so the same call here)");
        int mark = host.server.received().size();
        // Called directly, as init would call it on the next start. The await's empty text matches
        // any body at a path containing crash.php. Afterwards the wait expects the directory to
        // empty.
        CrashHandler.getInstance(host.app).uploadCachedCrashes();
        print("the crash upload", await(host, mark, "crash.php", ""));
        GameHost.waitUntil(() -> names(dir.listFiles()).equals("[]"), 5000);
        System.out.println("[crash] stored after the upload: " + names(dir.listFiles()));
    }

    // ------------------------------------------------------------------ capping

    private static void capping(GameHost host, GameListeners game) throws Exception {
        String pid = "rewarded_cap1";
        System.out.println("[capping] " + pid + ": the inventory caps it at 1 show a day (config pid_freq 1)");
        // Keeps overwriting init, so it ends up holding the last /initoffer request received.
        AdServerStandIn.Request init = null;
        for (AdServerStandIn.Request r : host.server.received()) {
            if (r.hostPath().endsWith("/initoffer")) {
                init = r;
            }
        }
        if (init != null) {
            System.out.println("[capping] the init-offer request's capping report: " + cappingReport(init));
        }
        SEN.prepareRewardedAd(pid);
        GameHost.waitUntil(() -> game.has("onRewardedAdAvailabilityChanged(" + pid), 20000);
        // Clears earlier started Intents so the next getNextStartedActivity returns the one from
        // this show.
        shadowOf(host.app).clearNextStartedActivities();
        SEN.showRewardedAd(pid);
        GameHost.waitUntil(() -> false, 200);
        Intent intent = shadowOf(host.app).getNextStartedActivity();
        ActivityController<WebViewContainerActivity> screen = Robolectric.buildActivity(WebViewContainerActivity.class, intent).setup();
        VideoJsInterface page = (VideoJsInterface) shadowOf(GameHost.find(screen.get().getWindow().getDecorView(), WebView.class, null)).getJavascriptInterface("VideoJsInterface");
        // The mark is taken just before onStart, so the awaited impression is the one this start
        // sent.
        int shown = host.server.received().size();
        page.onStart("");
        print("show 1 (the page starts the video)", await(host, shown, "/impression", pid));
        screen.pause().stop().destroy();
        System.out.println("[capping] waiting out the placement's 5 s interval");
        // Waits 5.2 s of real time, a small margin over the 5 s interval the print names.
        GameHost.waitUntil(() -> false, 5200);
        // Marks taken before the second prepare: the callback count for the wait below, and the
        // request log for its /v6/getoffer, whose capping report is printed.
        int callbacks = game.callbacks.size();
        int mark = host.server.received().size();
        SEN.prepareRewardedAd(pid);
        AdServerStandIn.Request second = await(host, mark, "/v6/getoffer", pid);
        System.out.println("[ad-server received] (prepare 2) " + second.method + " " + second.hostPath()
                + " placement_id=" + pid + ", capping report " + cappingReport(second));
        GameHost.waitUntil(() -> game.callbacks.size() > callbacks, 5000);
        SEN.showRewardedAd(pid);
        SEN.prepareRewardedAd(pid);
        // A show and a prepare after the cap; the wait ends once at least three callbacks have
        // arrived since the mark. Then the first SDK log line mentioning the capping limit is
        // printed.
        GameHost.waitUntil(() -> game.callbacks.size() > callbacks + 2, 5000);
        for (String line : game.logLines) {
            if (line.contains("reached its capping limit")) {
                System.out.println("[capping] SDK log: " + line);
                break;
            }
        }
    }

    private static String cappingReport(AdServerStandIn.Request r) throws Exception {
        // The body must be a JSON object, or the constructor throws. opt returns null for an
        // absent key, which prints as "null".
        JSONObject body = new JSONObject(r.body);
        return "campaignid_limit=" + body.opt("campaignid_limit") + " creativeid_cache=" + body.opt("creativeid_cache")
                + " recoverlist_cid=" + body.opt("recoverlist_cid") + " creativeid_error=" + body.opt("creativeid_error");
    }

    // ------------------------------------------------------------------ settings

    private static void settings(GameHost host, GameListeners game) throws Exception {
        int mark = host.server.received().size();
        SEN.setUserId("player-42");
        SEN.prepareRewardedAd("rewarded_main");
        // The next /v6/getoffer for rewarded_main after setUserId; its user_id and userIdType are
        // read from the body, and "none" is printed if none arrives within 5 s.
        AdServerStandIn.Request next = await(host, mark, "/v6/getoffer", "rewarded_main");
        System.out.println("[settings] SEN.setUserId(\"player-42\"); the next request: " + (next == null ? "none"
                : next.hostPath() + " user_id=" + new JSONObject(next.body).opt("user_id")
                + " userIdType=" + new JSONObject(next.body).opt("userIdType")));

        // A socket bound to a free port that never accepts, so a download pointed at it does not
        // finish. Try-with-resources closes it after both rounds.
        try (ServerSocket silent = new ServerSocket(0)) {
            System.out.println("[settings] network: " + DeviceUtils.getNetworkType(host.app) + "; a creative download waits in the video queue");
            // One round with tracking on and one with it off. Each round uses its own URL
            // (slowtrue.mp4, then slowfalse.mp4) so the two statuses don't mix. The status is read
            // before a connectivity broadcast and again 300 ms after it.
            for (boolean track : new boolean[]{true, false}) {
                SEN.shouldTrackNetworkState(host.app, track);
                String url = "http://127.0.0.1:" + silent.getLocalPort() + "/creative/slow" + track + ".mp4";
                VideoDownloader.getInstance().enqueue(new DownloadRequest(Uri.parse(url))
                        .setDestination(Uri.parse(new File(host.app.getCacheDir(), "slow.mp4").getPath())));
                int before = VideoDownloader.getInstance().getStatus(url);
                host.app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
                GameHost.waitUntil(() -> false, 300);
                int after = VideoDownloader.getInstance().getStatus(url);
                System.out.println("[settings] SEN.shouldTrackNetworkState(" + track + "), connectivity broadcast: download "
                        + (before == 64 ? "not queued" : "queued") + " -> " + (after == 64 ? "stopped" : "still queued"));
            }
        }
        // Tracking is switched back on, leaving the SDK as the first round set it.
        SEN.shouldTrackNetworkState(host.app, true);

        System.out.println("[settings] log lines that reached the log listener: " + game.logLines.size());

        // Removes the three ad listeners, then prepares a bad placement for each type. It counts
        // the SDK's "ListenersWrapper: on" log lines against the callbacks that reached the game,
        // then sets the three listeners again.
        SEN.removeRewardedAdListener();
        SEN.removeAdWallListener();
        SEN.removePlayIconListener();
        int callbacks = game.callbacks.size();
        int logs = game.logLines.size();
        SEN.prepareRewardedAd("no_such_placement");
        SEN.prepareWallAds("no_such_placement");
        SEN.preparePlayIconAd("no_such_placement");
        GameHost.waitUntil(() -> false, 1000);
        // Only log lines added after the logs mark are counted.
        long sdkCallbacks = game.logLines.subList(logs, game.logLines.size()).stream()
                .filter(l -> l.startsWith("ListenersWrapper: on")).count();
        System.out.println("[settings] after the remove...Listener calls: " + sdkCallbacks
                + " SDK callback(s) for a bad placement, " + (game.callbacks.size() - callbacks) + " reached the game");
        SEN.setRewardedAdListener(game);
        SEN.setAdWallListener(game);
        SEN.setPlayIconOfferListener(game);
    }

    // ------------------------------------------------------------------ helpers

    private static void packageAdded(GameHost host, String pkg) {
        // The data URI uses the "package:" scheme that Android's package broadcasts carry. 100 ms
        // of looper time lets receivers run.
        host.app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg)));
        GameHost.waitUntil(() -> false, 100);
    }

    /** The player locks (or unlocks) the phone: the Unity activity stops (or starts again). */
    private static void lockAndUnlock(GameHost host, boolean lock) {
        // Not interactive while locked. A lock pauses and stops the Unity activity; an unlock
        // restarts and resumes it. Then 300 ms of looper time lets the SDK react.
        shadowOf(host.app.getSystemService(PowerManager.class)).setIsInteractive(!lock);
        if (lock) {
            host.unity.pause().stop();
        } else {
            host.unity.restart().resume();
        }
        GameHost.waitUntil(() -> false, 300);
    }

    /** The first request since mark whose host+path contains pathPart and whose body contains text. */
    private static AdServerStandIn.Request await(GameHost host, int mark, String pathPart, String text) {
        // A one-element array lets the lambda hand back the match. The wait gives up after 5 s and
        // returns null, and an empty text matches any body.
        AdServerStandIn.Request[] found = new AdServerStandIn.Request[1];
        GameHost.waitUntil(() -> {
            for (AdServerStandIn.Request r : since(host, mark)) {
                if (r.hostPath().contains(pathPart) && r.body.contains(text)) {
                    found[0] = r;
                    return true;
                }
            }
            return false;
        }, 5000);
        return found[0];
    }

    private static List<AdServerStandIn.Request> since(GameHost host, int mark) {
        List<AdServerStandIn.Request> all = host.server.received();
        // Math.min keeps a mark past the end from throwing; it yields an empty list instead.
        return all.subList(Math.min(mark, all.size()), all.size());
    }

    /** Reports (data., tad. and crash. hosts) received since mark. */
    private static int reports(GameHost host, int mark) {
        int n = 0;
        for (AdServerStandIn.Request r : since(host, mark)) {
            // Counts every request whose host starts with neither "ad." nor "cdn.".
            if (!r.host.startsWith("ad.") && !r.host.startsWith("cdn.")) {
                n++;
            }
        }
        return n;
    }

    private static void printStored(GameHost host) {
        DataBaseStorage db = DataBaseStorage.getInstance(host.app);
        // Gives both tables up to 1 s to empty, then prints their sizes whether or not they did.
        GameHost.waitUntil(() -> db.loadEventAnalyzes().isEmpty() && db.loadTgaEvent().isEmpty(), 1000);
        System.out.println("[reporting] kept in SQLite: events=" + db.loadEventAnalyzes().size()
                + " tga_events=" + db.loadTgaEvent().size());
    }

    private static void print(String what, AdServerStandIn.Request r) {
        String line = r == null ? "nothing" : r.toString();
        // Prints "nothing" for null and cuts longer lines at 300 characters.
        System.out.println("[ad-server received] (" + what + ") " + (line.length() > 300 ? line.substring(0, 300) + "..." : line));
    }

    /** The event names in an /event or /sync_data body. */
    private static String names(AdServerStandIn.Request r) {
        List<String> names = new ArrayList<>();
        try {
            // The body is either a top-level array or an object whose data_list holds the events.
            // For example, [{"#event_name":"app_state","properties":{"background":true}}] gives
            // [app_state(background=true)]. Any parse error returns "?".
            JSONArray list = r.body.startsWith("[") ? new JSONArray(r.body) : new JSONObject(r.body).optJSONArray("data_list");
            for (int i = 0; list != null && i < list.length(); i++) {
                JSONObject e = list.getJSONObject(i);
                // "#event_name" is used when present, otherwise "event_name"; a missing name gives
                // an empty string.
                String name = e.has("#event_name") ? e.getString("#event_name") : e.optString("event_name");
                if (name.equals("app_state")) {
                    name += "(background=" + e.getJSONObject("properties").opt("background") + ")";
                } else if (name.equals("switchback")) {
                    name += "(flag=" + e.getJSONObject("data").opt("flag") + ")";
                }
                names.add(name);
            }
        } catch (Exception e) {
            return "?";
        }
        return names.toString();
    }

    private static String names(File[] files) {
        List<String> names = new ArrayList<>();
        // A null array gives "[]", the value the crash section's wait compares against.
        for (File f : files == null ? new File[0] : files) {
            names.add(f.getName());
        }
        return names.toString();
    }

    private static int closedPort() throws Exception {
        // Binding port 0 takes a free port, and closing the socket leaves that port with no
        // listener.
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }
}
