/*
 * Stand-in for the Unity engine's player activity (com.unity3d.player.UnityPlayerActivity).
 * The real class hosts the Unity player and its rendering surface; here it is a plain Activity
 * with an empty FrameLayout as its content, so the game's activity can be built, resumed and
 * paused under Robolectric. It is not the engine.
 */
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

public class UnityPlayerActivity extends Activity {
    protected FrameLayout mUnityPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUnityPlayer = new FrameLayout(this);
        setContentView(mUnityPlayer);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
