/*
 * Downloads one URL into a file on whatever thread runs it, through the shared client in
 * HttpManager. An optional listener hears onStart first, then onDownload after each chunk written,
 * then onComplete last.
 */
package com.eldavo.app.net;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;

/**
 * Streams a URL into a file. Progress goes out as onDownload(total, done), the order
 * DownloadDialog reads; onComplete gets 200, the HTTP status or NET_RESULT_EXCEPTION_ERRO.
 */
public class DownRunnable implements Runnable {

	private String mUrl;
	private String mPath;
	private OnDownloadListener mListener;

	public DownRunnable(String url, String path, OnDownloadListener l) {
		this.mUrl = url;
		this.mPath = path;
		this.mListener = l;
	}

	@Override
	public void run() {
		if (mListener != null) {
			mListener.onStart();
		}
		// Stays NET_RESULT_EXCEPTION_ERRO when anything throws; a status other than 200 is passed
		// on as it is, and then no file is written.
		int result = NetHttp.NET_RESULT_EXCEPTION_ERRO;
		HttpGet httpGet = null;
		try {
			httpGet = new HttpGet(mUrl);
			HttpResponse resp = HttpManager.execute(httpGet);
			result = resp.getStatusLine().getStatusCode();
			if (result == HttpStatus.SC_OK) {
				HttpEntity entity = resp.getEntity();
				int total = (int) entity.getContentLength();
				File file = new File(mPath);
				if (file.getParentFile() != null) {
					// mkdirs creates any missing directories on the path; a bare file name has no
					// parent and skips this step.
					file.getParentFile().mkdirs();
				}
				InputStream in = entity.getContent();
				FileOutputStream out = new FileOutputStream(file);
				byte[] buffer = new byte[8192];
				int done = 0;
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
					done += n;
					// an unknown length (-1) or 0 gives no progress, which would divide by it
					if (total > 0 && mListener != null) {
						mListener.onDownload(total, done);
					}
				}
				out.close();
				in.close();
			}
		} catch (Exception e) {
			result = NetHttp.NET_RESULT_EXCEPTION_ERRO;
			e.printStackTrace();
		} finally {
			if (httpGet != null) {
				// Aborting in finally releases the pooled connection whether the copy finished or
				// failed, as HttpManager.execute expects of its callers.
				httpGet.abort();
			}
		}
		if (mListener != null) {
			mListener.onComplete(result);
		}
	}
}
