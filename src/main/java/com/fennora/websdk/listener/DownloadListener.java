package com.fennora.websdk.listener;

import com.fennora.sdk.model.AdModel;

/**
 * 下载监听器
 */
public interface DownloadListener {
	public void onQuit();

	public void onProgress();

	public void onConnectFail();

	public void onDisconnect();

	public void onTrailEnd();

    /**
     * Reports connectTime, elapsedTime, the result ("0" or "-1"), igeData and igeExp, with the ad context.
     */
    void onReport(long connectTime, long elapsedTime, String result, String igeData, String igeExp, AdModel adModel);
}
