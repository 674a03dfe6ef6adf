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
     * Reports downloadSize out of totalSize, together with the user and ad context.
     */
    void onReport(long downloadSize, long totalSize, String userId, String userLevel, String pst, AdModel adModel);
}
