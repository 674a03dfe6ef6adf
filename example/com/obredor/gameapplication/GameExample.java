package com.obredor.gameapplication;

import android.app.Application;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The start: Robolectric builds the application from the manifest and starts the Unity activity,
 * as Android would; then this plays the part of the game's Unity scripts.
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {

    @Test
    public void run() {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("[game] application: " + app.getClass().getName());
        ActivityController<CustomUnityPlayerActivity> unity =
                Robolectric.buildActivity(CustomUnityPlayerActivity.class).setup();
        System.out.println("[game] resumed, screen kept on: " + screenOn(unity.get()));
        unity.pause();
        System.out.println("[game] paused, screen kept on: " + screenOn(unity.get()));
    }

    private static boolean screenOn(CustomUnityPlayerActivity activity) {
        int flag = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        return (activity.getWindow().getAttributes().flags & flag) != 0;
    }
}
