package com.obredor.gameapplication;

import android.support.multidex.MultiDexApplication;

/**
 * Application base class whose onCreate adds nothing to MultiDexApplication.
 */
public class BaseGameApplication extends MultiDexApplication {

	@Override
	public void onCreate() {
		super.onCreate();
	}
}
