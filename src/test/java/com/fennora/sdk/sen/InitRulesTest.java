package com.fennora.sdk.sen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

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
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicBoolean;

/** The rules init rests on: key validation and the H5 bundle's MD5 check. */
@RunWith(RobolectricTestRunner.class)
public class InitRulesTest {
    @Rule
    public final JobRun run = new JobRun();

    @Test
    public void aKeyOfTheWrongLengthStopsInitBeforeTheConfigRequest() throws Exception {
        run.start().listen();
        SEN.init(run.host.app, "badkey");

        assertTrue(GameHost.waitUntil(() -> run.game.logLines.stream()
                .anyMatch(l -> l.contains("errorCode:505") && l.contains("badkey")), 10000));
        GameHost.waitUntil(() -> false, 500);
        for (AdServerStandIn.Request request : run.host.server.received()) {
            assertFalse(request.path.contains("/config/"));
        }
        assertFalse(run.game.has("onInitSuccess"));
    }

    @Test
    public void aBundleWhoseMd5DoesNotMatchKeepsTheOldBundle() throws Exception {
        run.start();
        File index = new File(run.host.app.getFilesDir(), "h5/index.html");
        index.getParentFile().mkdirs();
        Files.write(index.toPath(), "old bundle".getBytes(StandardCharsets.UTF_8));
        SdkInfo update = new SdkInfo();
        update.setVersionCode(9);
        update.setVersionName("9.0.0");
        update.setUrl("http://cdn.adnet.example/sdk/h5/ige_1.0.0.zip");
        update.setMd5("00000000000000000000000000000000");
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
        task.join(30000);

        assertTrue(run.host.server.received().stream().anyMatch(r -> r.path.endsWith("ige_1.0.0.zip")));
        assertEquals("old bundle", new String(Files.readAllBytes(index.toPath()), StandardCharsets.UTF_8));
        assertTrue(success.get());
        assertNull(run.host.server.waitFor("/config/", 1));
    }
}
