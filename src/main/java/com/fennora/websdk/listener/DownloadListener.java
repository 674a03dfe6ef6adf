package com.fennora.websdk.listener;

import com.fennora.sdk.model.AdModel;

/**
 * 下载监听器
 */
public interface DownloadListener {
	public void onStart();

	public void onFinish();

	public void onSuccess();

	public void onFailure();

	public void onCancel();

    /**
     * Reports connectTime, elapsedTime, the result ("0" or "-1"), igeData and igeExp, with the ad context.
     */
    void onReport(long connectTime, long elapsedTime, String result, String igeData, String igeExp, AdModel adModel);
}
