/*
 * Shows an offer to update the app and, if accepted, downloads the package, checks it and opens
 * the system installer. The constructor reads the expected version details from stored XML and
 * builds a Handler on the constructing thread. The download itself runs on a separate thread, and
 * its listener callbacks only post START, DOING and END messages to that Handler, so every view
 * change happens on the thread that built the dialog. The package file is named after its expected
 * MD5: it is written as .tmp and renamed to .apk before it is checked.
 */
package com.eldavo.app.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.eldavo.app.activity.MyApplication;
import com.eldavo.app.activity.R;
import com.eldavo.app.core.XmlInfo;
import com.eldavo.app.model.net.CheckVersion;
import com.eldavo.app.net.DownRunnable;
import com.eldavo.app.net.NetHttp;
import com.eldavo.app.net.OnDownloadListener;
import com.eldavo.app.utils.Constats;
import com.eldavo.app.utils.NetDataUtils;

import java.io.File;
import java.io.FileNotFoundException;

public class DownloadDialog extends Dialog{
	
	/**
	 * Message codes that the download listener posts to mHandler; handleMessage switches on them.
	 */
	private static final int DOWNLOAD_START = 0;
	private static final int DOWNLOAD_DOING = 1;
	private static final int DOWNLOAD_END = 2;
	private ProgressBar mProgress;
	private TextView mTextMsg;
	private Button mBtnOk;
	private Button mBtnNo;
	private CheckVersion mVersion;
	private boolean isDownloading = false;
	private Context mContext;
	private Handler mHandler;
	
	public DownloadDialog(Context context, int theme) {
		super(context, theme);
		mContext = context;
		// The version data (URL, MD5, size, name, description, forced flag) comes from XML here,
		// before onCreate, and all later steps read this object.
		mVersion = (CheckVersion) XmlInfo.getInfoFromXml(CheckVersion.class, mContext, Constats.XML_CHECK_VERSION);
		mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				// START hides the OK button so the download cannot be started a second time, and
				// shows the progress bar.
				if (msg.what == DOWNLOAD_START) {
					mBtnOk.setVisibility(View.GONE);
					mTextMsg.setText(mContext.getString(R.string.download_dialog_downloading));
					mProgress.setVisibility(View.VISIBLE);
				} else if (msg.what == DOWNLOAD_DOING) {
					int total = msg.arg1;
					int progress = msg.arg2;
					// long arithmetic keeps large packages from overflowing the percentage
					int p = (int) (progress * 100L / total);
					mTextMsg.setText(mContext.getString(R.string.download_dialog_downloading) + " :" + p+"%");
					mProgress.setMax(total);
					mProgress.setProgress(progress);
				} else if (msg.what == DOWNLOAD_END) {
					// arg1 carries the result code passed to onComplete; any value other than
					// NET_RESULT_CODE_OK shows the failure text.
					if (msg.arg1 == NetHttp.NET_RESULT_CODE_OK) {
						mTextMsg.setText(mContext.getString(R.string.download_dialog_download_finish));
						String dpath = Constats.APP_DOWNLOAD_TMP_PATH + mVersion.getPkgMd5() + ".tmp";
						String fpath = Constats.APP_DOWNLOAD_TMP_PATH + mVersion.getPkgMd5() + ".apk";
						File file = new File(dpath);
						if (file.exists()) {
							// The file must be renamed to .apk first, because checkVersionFile
							// only looks at the .apk path.
							file.renameTo(new File(fpath));
						}
						fpath = checkVersionFile();
						if (!TextUtils.isEmpty(fpath)) {
							Intent intent = new Intent();
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.setAction(Intent.ACTION_VIEW);
							intent.setDataAndType(Uri.fromFile(new File(fpath)), "application/vnd.android.package-archive");
							mContext.startActivity(intent);
							hideDialog();
						} else {
							mTextMsg.setText(mContext.getString(R.string.download_dialog_check_file_erro));
						}
					} else {
						mTextMsg.setText(mContext.getString(R.string.download_dialog_download_failed));
					}
				}
			}
		
		};
	}
	
	/**
	 * Returns the .apk path only when that file exists and both its MD5 (compared in lowercase)
	 * and its length equal the values from mVersion; otherwise it returns null, which callers test
	 * with TextUtils.isEmpty.
	 */
	private String checkVersionFile() {
		String str = Constats.APP_DOWNLOAD_TMP_PATH + mVersion.getPkgMd5() + ".apk";
		File file = new File(str);
		if (!file.exists()) {
			str = null;
		} else {
			try {
				long len = file.length();
				String md5 = NetDataUtils.getMd5ByFile(file);
				if (!md5.equals(mVersion.getPkgMd5().toLowerCase()) || len != mVersion.getPkgSize()) {
					str = null;
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			
		}
		return str;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_download);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
		
		initView();
	}
	
	private void initView() {
		mBtnOk = (Button) findViewById(R.id.dialog_down_btn_msg_ok);
		mBtnNo = (Button) findViewById(R.id.dialog_down_btn_msg_no);
		mProgress = (ProgressBar) findViewById(R.id.dialog_down_progress);
		mTextMsg = (TextView) findViewById(R.id.dialog_down_text_msg_cnt);
		
		mBtnOk.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				clickWithDownload();
			}
		});
		mBtnNo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				hideDialog();
				// When the version is marked forced (1), declining closes every activity so the
				// app cannot go on with the old version.
				if (mVersion.getForced() == 1) {
					MyApplication.finishAllActivity();
				}
			}
		});
		
		mTextMsg.setText("有新版本，版本号：" + mVersion.getVersionName() + "\n主要更新：" + mVersion.getVersionDesc());
		mBtnNo.setText("以后再说");
		mBtnOk.setText("下载安装");
	}
	
	private void hideDialog() {
		this.dismiss();
	}
	
	private void clickWithDownload() {
		// A package already on disk that passes the MD5 and size check is installed at once,
		// without downloading again.
		String filePath = checkVersionFile();
		if (!TextUtils.isEmpty(filePath)) {
			Intent intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(new File(filePath)), "application/vnd.android.package-archive");
			mContext.startActivity(intent);
			return;
		}
		String dpath = Constats.APP_DOWNLOAD_TMP_PATH + mVersion.getPkgMd5() + ".tmp";
		File f = new File(dpath);
		// Any leftover .tmp from an earlier attempt is deleted so the new download starts from an
		// empty file.
		if (f.exists()) {
			f.delete();
		}
		DownRunnable runable = new DownRunnable(mVersion.getPkgUrl(), dpath, new OnDownloadListener() {
			
			@Override
			public void onStart() {
				mHandler.sendEmptyMessage(DOWNLOAD_START);
			}
			
			@Override
			public void onDownload(int count, int progress) {
				mHandler.sendMessage(mHandler.obtainMessage(DOWNLOAD_DOING, count, progress));
			}
			
			@Override
			public void onComplete(int result) {
				mHandler.sendMessage(mHandler.obtainMessage(DOWNLOAD_END, result, 0));
			}
		});
		new Thread(runable).start();
		return;
	}
}
