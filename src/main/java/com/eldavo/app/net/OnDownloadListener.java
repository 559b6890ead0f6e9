package com.eldavo.app.net;

/**
 * 下载监听器
 * 
 */
public interface OnDownloadListener {

	// 开始下载前在此处理
	void onStart();

	// 在此处处理下载进度及其他操作
	void onDownload(final int value, final int max);

	// 完成后表示成功或失败
	void onComplete(final int result);

}
