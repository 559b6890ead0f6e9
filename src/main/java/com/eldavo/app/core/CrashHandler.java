package com.eldavo.app.core;

import android.content.Context;
import android.os.Build;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.Date;

/**
 * The default handler for uncaught exceptions: writes the stack trace with the app and device
 * versions to crash.log in the app's files dir, then hands on to the handler it replaced.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	/**
	 * Created eagerly; every caller shares this one instance.
	 */
	private static CrashHandler mInstance = new CrashHandler();
	private Context mContext;
	private Thread.UncaughtExceptionHandler mDefaultHandler;

	private CrashHandler() {
	}

	public static CrashHandler getInstance() {
		return mInstance;
	}

	public void init(Context context) {
		mContext = context;
		// a second init must not make this handler hand on to itself
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		try {
			PrintWriter pw = new PrintWriter(new FileWriter(new File(
					mContext.getFilesDir(), "crash.log"), true));
			pw.println(new Date() + " " + thread.getName());
			pw.println(mContext.getPackageManager().getPackageInfo(
					mContext.getPackageName(), 0).versionName
					+ " " + Build.MODEL + " " + Build.VERSION.SDK_INT);
			ex.printStackTrace(pw);
			pw.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Passing the crash on lets the handler that was there before finish it as it normally
		// would.
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		} else {
			// With no handler to pass it to, the process is ended here.
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(1);
		}
	}
}
