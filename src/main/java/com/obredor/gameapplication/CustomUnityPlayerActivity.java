package com.obredor.gameapplication;

import android.view.WindowManager;

import com.unity3d.player.UnityPlayerActivity;

/**
 * Unity player activity that keeps the screen on only while in the foreground: the flag is added
 * in onResume and cleared in onPause.
 */
public class CustomUnityPlayerActivity extends UnityPlayerActivity {
	@Override
	protected void onResume() {
		super.onResume();
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@Override
	protected void onPause() {
		super.onPause();
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
}
