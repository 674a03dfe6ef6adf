/*
 * Checks under Robolectric that the app object is BaseGameApplication, and that
 * CustomUnityPlayerActivity has FLAG_KEEP_SCREEN_ON set after setup (create, start, resume) and
 * cleared again after pause.
 */
package com.obredor.gameapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class GameStartTest {

    @Test
    public void appStartsAndKeepsScreenOnOnlyWhileResumed() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof BaseGameApplication);
        ActivityController<CustomUnityPlayerActivity> controller =
                Robolectric.buildActivity(CustomUnityPlayerActivity.class).setup();
        int flag = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        // Masking with the flag isolates that one bit: the result is the flag when it is set and 0
        // when it is clear.
        assertEquals(flag, controller.get().getWindow().getAttributes().flags & flag);
        controller.pause();
        assertEquals(0, controller.get().getWindow().getAttributes().flags & flag);
    }
}
