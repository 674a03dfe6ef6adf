package com.fennora.sdk.sen;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.PowerManager;

import com.fennora.stubs.AdServerStandIn;
import com.obredor.gameapplication.GameHost;
import com.obredor.gameapplication.GameListeners;

import org.junit.rules.ExternalResource;

import java.util.List;

/**
 * One run of the game for a test (a JUnit rule: the stand-in stops after the test): the stand-in,
 * the app, the game's listeners and SEN.init.
 */
final class JobRun extends ExternalResource {
    final GameHost host = new GameHost();
    final GameListeners game = new GameListeners();

    JobRun start() throws Exception {
        host.start();
        return this;
    }

    @Override
    protected void after() {
        host.stop();
    }

    /** Sets the game's listeners, as the game does. */
    JobRun listen() {
        SEN.setLogListener(game);
        SEN.setConfigInitializerListener(game);
        SEN.setRewardedAdListener(game);
        SEN.setAdWallListener(game);
        SEN.setPlayIconOfferListener(game);
        return this;
    }

    /** Sets the game's listeners and calls SEN.init, as the game does; waits for onInitSuccess. */
    void init() {
        listen();
        SEN.init(host.app, host.server.appKey());
        boolean started = GameHost.waitUntil(() -> game.has("onInitSuccess"), 20000);
        assertTrue("init: " + game.callbacks, started);
    }

    int mark() {
        return host.server.received().size();
    }

    List<AdServerStandIn.Request> since(int mark) {
        List<AdServerStandIn.Request> all = host.server.received();
        return all.subList(mark, all.size());
    }

    /** The first request since mark whose host+path contains pathPart and whose body contains text. */
    AdServerStandIn.Request await(int mark, String pathPart, String text) {
        AdServerStandIn.Request[] found = new AdServerStandIn.Request[1];
        GameHost.waitUntil(() -> {
            for (AdServerStandIn.Request r : since(mark)) {
                if (r.hostPath().contains(pathPart) && r.body.contains(text)) {
                    found[0] = r;
                    return true;
                }
            }
            return false;
        }, 8000);
        return found[0];
    }

    /** Reports (to the data., tad. and crash. hosts) received since mark. */
    long reports(int mark) {
        return since(mark).stream().filter(r -> !r.host.startsWith("ad.") && !r.host.startsWith("cdn.")).count();
    }

    /** The player locks (or unlocks) the phone: the Unity activity stops (or starts again). */
    void lock(boolean lock) {
        shadowOf(host.app.getSystemService(PowerManager.class)).setIsInteractive(!lock);
        if (lock) {
            host.unity.pause().stop();
        } else {
            host.unity.restart().resume();
        }
        GameHost.waitUntil(() -> false, 200);
    }
}
