package com.obredor.gameapplication;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.fennora.sdk.R;

import com.fennora.stubs.AdServerStandIn;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Starts what a run needs: the ad server stand-in, the JVM's proxy settings that send the SDK's
 * requests to it, and the app as Android starts it (the application, then the Unity activity).
 */
public class GameHost {
    public final AdServerStandIn server = new AdServerStandIn();
    public Application app;
    public ActivityController<CustomUnityPlayerActivity> unity;

    public GameHost start() throws Exception {
        int port = server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        app = RuntimeEnvironment.getApplication();
        // A real device has an ANDROID_ID; Robolectric's starts without one.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f2c9a7e81d3b604");
        unity = Robolectric.buildActivity(CustomUnityPlayerActivity.class).setup();
        return this;
    }

    public void stop() {
        server.stop();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /** Runs the main looper, as Android would, until the condition holds or the time is up. */
    public static boolean waitUntil(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return condition.getAsBoolean();
    }

    /** The first view of the type under root (with the given text, for a TextView; null: any). */
    public static <T extends View> T find(View root, Class<T> type, String text) {
        if (type.isInstance(root) && (text == null || text.contentEquals(((TextView) root).getText()))) {
            return type.cast(root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The ad wall's rows as its screen draws them: name | reward (unavailable once earned). */
    public static List<String> wallRows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            TextView reward = row.findViewById(R.id.offer_reward);
            rows.add(((TextView) row.findViewById(R.id.offer_name)).getText() + " | " + reward.getText()
                    + (reward.isEnabled() ? "" : " (earned)"));
        }
        return rows;
    }
}
