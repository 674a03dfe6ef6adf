/*
 * Four separate tests of what init rests on, each with its own JobRun. A key of the wrong length
 * is refused with error 505 before any config request. An H5 bundle update that fails its MD5
 * check, or fails to extract, leaves the old index.html in place yet still reports success.
 * IconDownloader delivers every callback on the main looper. updateOverAnOldBundle serves the two
 * bundle tests: it writes an old index.html, runs an UpdateTask to the end and reports whether
 * that file survived unchanged and onSuccess was called.
 */
package com.fennora.sdk.sen;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.os.Looper;

import com.fennora.sdk.download.queue.DownloadCallback;
import com.fennora.sdk.download.queue.DownloadRequest;
import com.fennora.sdk.download.queue.IconDownloader;
import com.fennora.sdk.model.SdkInfo;
import com.fennora.stubs.AdServerStandIn;
import com.fennora.websdk.listener.InitListener;
import com.fennora.websdk.update.UpdateTask;
import com.obredor.gameapplication.GameHost;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/** The rules init rests on: key validation, the H5 bundle's MD5 check and extraction, the download queues. */
@RunWith(RobolectricTestRunner.class)
public class InitRulesTest {
    private static final String BUNDLE = "http://cdn.adnet.example/sdk/h5/ige_1.0.0.zip";

    @Rule
    public final JobRun run = new JobRun();

    @Test
    public void aKeyOfTheWrongLengthStopsInitBeforeTheConfigRequest() throws Exception {
        run.start().listen();
        SEN.init(run.host.app, "badkey");

        // The log line has to name both the error code and the rejected key.
        assertTrue(GameHost.waitUntil(() -> run.game.logLines.stream()
                .anyMatch(l -> l.contains("errorCode:505") && l.contains("badkey")), 10000));
        // A plain half-second wait, so a config request sent late would still be counted.
        GameHost.waitUntil(() -> false, 500);
        for (AdServerStandIn.Request request : run.host.server.received()) {
            assertFalse(request.path.contains("/config/"));
        }
        assertFalse(run.game.has("onInitSuccess"));
    }

    @Test
    public void aBundleWhoseMd5DoesNotMatchKeepsTheOldBundle() throws Exception {
        run.start();
        assertTrue(updateOverAnOldBundle("00000000000000000000000000000000"));
        // The zip was downloaded; the update is rejected only at the MD5 check.
        assertTrue(run.host.server.received().stream().anyMatch(r -> r.path.endsWith("ige_1.0.0.zip")));
        // With a 1 ms wait this only confirms that no config request was made, since UpdateTask
        // runs without init.
        assertNull(run.host.server.waitFor("/config/", 1));
    }

    @Test
    public void aBundleThatCannotBeExtractedKeepsTheOldBundle() throws Exception {
        run.start();
        byte[] zip;
        try (InputStream in = new URL(BUNDLE).openStream()) {
            zip = in.readAllBytes();
        }
        // A folder left where the new bundle's index.html is to be written.
        assertTrue(new File(run.host.app.getFilesDir(), "cache/index.html").mkdirs());
        // The digest is made positive with BigInteger(1, ...) and padded to 32 hex digits, so a
        // digest whose first byte is 0x0a reads "0a..." and matches. The MD5 check passes, and
        // extraction fails on the folder at cache/index.html.
        assertTrue(updateOverAnOldBundle(String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(zip)))));
    }

    @Test
    public void downloadQueuesReportOnTheMainThread() throws Exception {
        run.start();
        List<Boolean> onMain = new CopyOnWriteArrayList<>();
        // The destination is a plain file path parsed as a Uri.
        IconDownloader.getInstance().enqueue(new DownloadRequest(Uri.parse(BUNDLE))
                .setDestination(Uri.parse(new File(run.host.app.getCacheDir(), "b.zip").getPath()))
                .setCallback(new DownloadCallback() {
                    @Override
                    public void onDownloadComplete(DownloadRequest request) {
                        onMain.add(Looper.myLooper() == Looper.getMainLooper());
                    }

                    @Override
                    public void onDownloadFailed(DownloadRequest request, int errorCode, String errorMessage) {
                        onMain.add(Looper.myLooper() == Looper.getMainLooper());
                    }

                    @Override
                    public void onProgress(DownloadRequest request, long totalBytes, long downloadedBytes, int progress) {
                        onMain.add(Looper.myLooper() == Looper.getMainLooper());
                    }
                }));
        // The worker is done long before the main looper runs the callback; until then the URL
        // still reads as downloading, so the same file is not fetched a second time meanwhile.
        Thread.sleep(500);
        assertNotEquals(64, IconDownloader.getInstance().getStatus(BUNDLE));
        assertTrue(GameHost.waitUntil(() -> IconDownloader.getInstance().getStatus(BUNDLE) == 64, 10000));
        // A short extra wait lets any late callback, such as progress, be recorded before the
        // checks.
        GameHost.waitUntil(() -> false, 200);
        assertFalse(onMain.isEmpty());
        // Every callback, progress included, must have run on the main looper.
        assertFalse(onMain.contains(false));
    }

    /** Installs the bundle's update over an old bundle; true when the old bundle is still there and init succeeds. */
    private boolean updateOverAnOldBundle(String md5) throws Exception {
        File index = new File(run.host.app.getFilesDir(), "h5/index.html");
        // The result of mkdirs is not checked; the folder may already exist.
        index.getParentFile().mkdirs();
        Files.write(index.toPath(), "old bundle".getBytes(StandardCharsets.UTF_8));
        SdkInfo update = new SdkInfo();
        update.setVersionCode(9);
        update.setVersionName("9.0.0");
        update.setUrl(BUNDLE);
        update.setMd5(md5);
        AtomicBoolean success = new AtomicBoolean();
        UpdateTask task = new UpdateTask(run.host.app, update, new InitListener() {
            @Override
            public void onSuccess() {
                success.set(true);
            }

            @Override
            public void onFailure() {
            }
        });
        task.start();
        // The wait is capped at 30 s; the checks then read whatever state the task has left.
        task.join(30000);
        // All three must hold: the file exists, it still holds the old text, and onSuccess was
        // called despite the failed update.
        return index.exists() && "old bundle".equals(new String(Files.readAllBytes(index.toPath()), StandardCharsets.UTF_8))
                && success.get();
    }
}
