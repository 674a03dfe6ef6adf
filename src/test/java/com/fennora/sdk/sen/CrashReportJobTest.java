/*
 * Checks crash reporting across two starts. First, a crash file and an unexpired config left in
 * the external cache by the last start are used by init: the crash is sent to crash.php and its
 * file is deleted. Then a crash thrown on a game thread while every connection fails is written to
 * the same folder and stays there. It is removed only after CrashHandler.uploadCachedCrashes sends
 * it once connections work again.
 */
package com.fennora.sdk.sen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.obredor.gameapplication.GameHost;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;

/**
 * A crash is stored and uploaded at the next start, then deleted; a failed upload keeps it. This
 * run is such a next start: the last one left a crash file and a still valid config in the cache.
 */
@RunWith(RobolectricTestRunner.class)
public class CrashReportJobTest {
    @Rule
    public final JobRun run = new JobRun();

    @Test
    public void crashIsStoredAndUploadedAtTheNextStart() throws Exception {
        run.start();
        // The crash folder sits under the external cache dir, so external storage has to read as
        // mounted before the SDK will write or read there.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File dir = new File(run.host.app.getExternalCacheDir(), "at_crash");
        assertTrue(dir.mkdirs());
        File left = new File(dir, "1700000000000.txt");
        Files.write(left.toPath(), "aid=x|crash_type=1\njava.lang.ArithmeticException: / by zero\n\tat com.fennora.sdk.sen.SEN.tryException(SEN.java:88)".getBytes());
        String key = run.host.server.appKey();
        // The decoded config is cached with an expiry one hour ahead, which is why init makes no
        // .json config request (checked on the next assertion but one).
        AdStatStore.saveConfigCache(run.host.app, key, configFromServer(key));
        AdStatStore.setConfigExpireTime(run.host.app, key, System.currentTimeMillis() + 3600_000L);
        // mark is the number of requests received so far; since and await look only at requests
        // after it.
        int mark = run.mark();

        run.init();
        assertEquals("config taken from the cache", 0, run.since(mark).stream().filter(r -> r.path.endsWith(".json")).count());
        assertNotNull("upload at init", run.await(mark, "crash.php", left.getName()));
        assertTrue("deleted after the upload", GameHost.waitUntil(() -> !left.exists(), 5000));

        // The crash of a game thread while the servers can't be reached: stored, kept.
        String proxyPort = System.getProperty("http.proxyPort");
        // Port 0 makes the OS pick a free port, and closing the socket at the end of the try
        // leaves nothing listening there, so every proxied connection is refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        Thread unity = new Thread(SEN::tryException, "UnityMain");
        unity.start();
        unity.join();
        // The log line with a null response shows the upload failed; the proxy port is put back
        // only after that, so the upload can't slip through first.
        assertTrue(GameHost.waitUntil(() -> run.game.logLines.stream().anyMatch(l -> l.contains("uploadFile responsStrn=null")), 10000));
        System.setProperty("http.proxyPort", proxyPort);
        File[] stored = dir.listFiles();
        // Exactly one file: the crash left by the last start was already deleted, so this one is
        // the new crash.
        assertEquals(1, stored.length);
        String text = new String(Files.readAllBytes(stored[0].toPath()), StandardCharsets.UTF_8);
        assertTrue(text, text.contains("crash_type=1") && text.contains("com.fennora.sdk.sen.SEN.tryException"));

        mark = run.mark();
        CrashHandler.getInstance(run.host.app).uploadCachedCrashes();
        assertNotNull(run.await(mark, "crash.php", stored[0].getName()));
        assertTrue(GameHost.waitUntil(() -> !stored[0].exists(), 5000));
        assertFalse(run.game.has("onInitFailed"));
    }

    /** The config as the last start cached it: the server's answer, decoded. */
    private static String configFromServer(String key) throws Exception {
        // The server answers in Base64, so the body is decoded to get the config text as the last
        // start would have cached it.
        URL url = new URL("http://cdn.adnet.example/developer/android/com.brivaza.idlestickman/config/v1.1.7.3.json?token=" + key);
        try (InputStream in = url.openStream()) {
            return new String(Base64.getDecoder().decode(in.readAllBytes()), StandardCharsets.UTF_8);
        }
    }
}
