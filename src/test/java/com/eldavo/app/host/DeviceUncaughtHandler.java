package com.eldavo.app.host;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * The platform's own default handler for uncaught exceptions, which a device always has: it logs
 * the crash as the system log does. Installed for the whole test JVM (surefire listener) before any
 * app starts, so the app's CrashHandler hands on to it as it would on a device.
 */
public class DeviceUncaughtHandler extends RunListener {

	@Override
	public void testRunStarted(Description description) {
		// Set for the whole JVM. It only prints the thread name and stack trace to stderr, as a
		// device's crash log does.
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread t, Throwable e) {
				System.err.println("FATAL EXCEPTION: " + t.getName());
				e.printStackTrace();
			}
		});
	}
}
