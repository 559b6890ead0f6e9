package com.eldavo.app.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.location.LocationRequest;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eldavo.app.activity.LoadingActivity;
import com.eldavo.app.dao.DaoDatabase;
import com.eldavo.app.model.Model;
import com.eldavo.stub.server.EldavoServer;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's part of a run, as a device would do it for the app: the server stand-in and the
 * setting that points the app at it, launching the app, running the main looper, starting the
 * activities and services the app asks for, firing due alarms, location fixes and permissions.
 * It supplies no app class, layout or behaviour.
 */
public final class Host {
	/** How long nothing may happen before the app counts as idle. */
	private static final long QUIET_MS = 300;
	private static final long MAX_WAIT_MS = 20000;

	/**
	 * The started screens, bottom first; finishing ones stay until the next step removes them.
	 */
	private static final List<ActivityController<? extends Activity>> stack = new ArrayList<ActivityController<? extends Activity>>();
	/** Screens started for a result: {controller, caller, requestCode}. */
	private static final List<Object[]> requests = new ArrayList<Object[]>();
	/** Intents that went to other apps (dialler, camera, gallery, WeChat...), oldest first. */
	private static final List<Intent> sentOut = new ArrayList<Intent>();
	/** Requests for a result that another app answers: {caller, requestCode, intent}. */
	private static final List<Object[]> otherRequests = new ArrayList<Object[]>();
	/**
	 * SurfaceViews already told their surface was created.
	 */
	private static final List<View> createdSurfaces = new ArrayList<View>();

	/** Services running in this process, by class. */
	private static final java.util.Map<Class<?>, org.robolectric.android.controller.ServiceController<? extends Service>> services = new java.util.HashMap<Class<?>, org.robolectric.android.controller.ServiceController<? extends Service>>();
	private static int startId;
	/** How far time has been let pass for the alarms (after). */
	private static long alarmClock;
	/** The app's static non-final fields as a fresh process has them (a collection by a copy). */
	private static final Map<Field, Object> fresh = new HashMap<Field, Object>();

	private Host() {
	}

	/** Starts the server stand-in and writes the setting (iplist.txt, proxy) that points the app at it. */
	public static void startServer() throws Exception {
		int port = EldavoServer.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
		Application app = RuntimeEnvironment.getApplication();
		String address = EldavoServer.address();
		FileOutputStream out = app.openFileOutput("iplist.txt", Context.MODE_PRIVATE);
		out.write(("{\"updateList\":[\"" + address + "\"],\"eldavoList\":[\"" + address + "\"]}").getBytes("UTF-8"));
		out.close();
		grantPermissions();
		// Noted only at the first run in this JVM; every later run is reset to those values.
		if (fresh.isEmpty()) {
			noteFreshProcess();
		}
	}

	/**
	 * Notes the app's static non-final fields as its classes set them up, at the first run in this
	 * JVM; so far the app's start has only made its models, its database and its context.
	 */
	private static void noteFreshProcess() throws Exception {
		// Relative to the working directory; if the folder is missing, listFiles gives null and
		// nothing is noted.
		File root = new File("target/classes");
		List<File> dirs = new ArrayList<File>();
		dirs.add(new File(root, "com/eldavo/app"));
		while (!dirs.isEmpty()) {
			File[] files = dirs.remove(0).listFiles();
			for (File f : files == null ? new File[0] : files) {
				if (f.isDirectory()) {
					dirs.add(f);
				} else if (f.getName().endsWith(".class")) {
					String path = f.getPath().substring(root.getPath().length() + 1);
					Class<?> c = Class.forName(path.replace(".class", "").replace(File.separatorChar, '.'), false, Host.class.getClassLoader());
					for (Field fd : c.getDeclaredFields()) {
						int m = fd.getModifiers();
						if (Modifier.isStatic(m) && !Modifier.isFinal(m)) {
							fd.setAccessible(true);
							// Reading a static field initializes its class. Collections are
							// cloned, so later changes to the live one leave the noted value as it
							// was.
							fresh.put(fd, copy(fd.get(null)));
						}
					}
				}
			}
		}
	}

	/**
	 * Each run is a fresh install in a fresh process: as a process end drops them, the open database
	 * is closed and the app's static fields get a fresh process's values (no models, no database),
	 * before the next run's application starts.
	 */
	private static void endProcess() throws Exception {
		// Closed before the fields are reset, since the reset drops the only reference to it.
		DaoDatabase db = ReflectionHelpers.getStaticField(DaoDatabase.class, "db");
		if (db != null) {
			db.close();
		}
		for (Map.Entry<Field, Object> e : fresh.entrySet()) {
			Class<?> type = e.getKey().getType();
			// Models and the database are cleared, not restored, because a fresh process starts
			// with none.
			boolean none = Model.class.isAssignableFrom(type) || type == DaoDatabase.class;
			// Copied again, so no two runs share one collection.
			e.getKey().set(null, none ? null : copy(e.getValue()));
		}
	}

	/** A collection's copy, another value as it is. */
	private static Object copy(Object v) throws Exception {
		// The copy is shallow: a collection keeps the same elements. A collection class with no
		// public clone() throws NoSuchMethodException.
		boolean collection = v instanceof Collection || v instanceof Map || v instanceof android.util.SparseArray;
		return collection ? v.getClass().getMethod("clone").invoke(v) : v;
	}

	public static void stop() {
		// Top first, as the platform tears down a task; a controller already destroyed throws, and
		// that is ignored.
		for (int i = stack.size() - 1; i >= 0; i--) {
			try {
				stack.get(i).pause().stop().destroy();
			} catch (RuntimeException e) {
				// already finished
			}
		}
		stack.clear();
		requests.clear();
		sentOut.clear();
		otherRequests.clear();
		createdSurfaces.clear();
		services.clear();
		alarmClock = 0;
		EldavoServer.stop();
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		// the process ends: its background work first (no request finds the server now), then its state
		long deadline = System.nanoTime() / 1000000 + MAX_WAIT_MS;
		try {
			// Waits at most MAX_WAIT_MS for background work to end, then resets the state either
			// way.
			while (appThreadRunning() && System.nanoTime() / 1000000 < deadline) {
				Thread.sleep(10);
			}
			endProcess();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Launches the app as the launcher does and waits until it is idle; returns the screen shown. */
	public static Activity launch() {
		ActivityController<LoadingActivity> c = Robolectric.buildActivity(LoadingActivity.class);
		start(c);
		// the start screen works in the background (with pauses) before it hands on
		long deadline = System.nanoTime() / 1000000 + MAX_WAIT_MS;
		// idle alone can return during the start screen's pauses; this loops until that screen
		// finishes or MAX_WAIT_MS run out.
		while (!c.get().isFinishing() && System.nanoTime() / 1000000 < deadline) {
			idle();
		}
		return idle();
	}

	/**
	 * Runs the main looper, starts the activities and services the app asked for and fires due
	 * alarms until nothing happened for a while; returns the activity on top.
	 */
	public static Activity idle() {
		// Returns once QUIET_MS pass with no busy step, or after MAX_WAIT_MS at the latest; it
		// never fails.
		long deadline = System.nanoTime() / 1000000 + MAX_WAIT_MS;
		long quietSince = System.nanoTime() / 1000000;
		while (System.nanoTime() / 1000000 < deadline) {
			boolean busy = step();
			long now = System.nanoTime() / 1000000;
			if (busy) {
				quietSince = now;
			} else if (now - quietSince > QUIET_MS) {
				break;
			} else {
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					break;
				}
			}
		}
		// Set after every idle, so the app's own check of the running task sees the screen that is
		// now on top.
		runningTask();
		return top();
	}

	/** The platform's running task: the app's screen on top, while it has one. */
	private static void runningTask() {
		Application app = RuntimeEnvironment.getApplication();
		android.app.ActivityManager.RunningTaskInfo task = new android.app.ActivityManager.RunningTaskInfo();
		Activity top = top();
		// With no screen left, the launcher is reported on top, as when the app is in the
		// background.
		task.topActivity = top == null ? new android.content.ComponentName("com.android.launcher", "Launcher") : top.getComponentName();
		shadowOf((android.app.ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(java.util.Collections.singletonList(task));
	}

	private static boolean step() {
		boolean busy = false;
		if (!shadowOf(Looper.getMainLooper()).isIdle()) {
			shadowOf(Looper.getMainLooper()).idle();
			busy = true;
		}
		Application app = RuntimeEnvironment.getApplication();
		// Finished screens go first, so a result reaches its caller before new starts are handled.
		busy |= finishActivities();
		// each start is listed twice, for results (with its request code) and for the app: start it once;
		// the caller that gets the result is the screen the user was on, but a start in a new task
		// (a notification's) hands none back
		List<Intent> started = new ArrayList<Intent>();
		ShadowActivity.IntentForResult forResult;
		Object instrumentation = Shadow.extract(ShadowInstrumentation.getInstrumentation());
		while ((forResult = ReflectionHelpers.callInstanceMethod(instrumentation, "getNextStartedActivityForResult")) != null) {
			// A plain startActivity is recorded with request code -1, and a NEW_TASK start gets no
			// caller, so neither gets a result back.
			boolean result = forResult.requestCode >= 0 && (forResult.intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) == 0;
			startIntent(forResult.intent, result ? top() : null, forResult.requestCode);
			started.add(forResult.intent);
			busy = true;
		}
		Intent next;
		while ((next = shadowOf(app).getNextStartedActivity()) != null) {
			// Intent does not override equals, so this only removes the very object already
			// started from the result list above.
			if (!started.remove(next)) {
				startIntent(next, null, -1);
			}
			busy = true;
		}
		while ((next = shadowOf(app).getNextStartedService()) != null) {
			startService(next);
			busy = true;
		}
		busy |= fireDueAlarms();
		// A running request keeps the step busy, so idle does not count the app as quiet while an
		// answer is still to come.
		return busy || appThreadRunning();
	}

	/** True while a background thread (a request, a task) runs the app's or the server's code. */
	private static boolean appThreadRunning() {
		// A thread counts when any frame of its stack is in com.eldavo., the server's threads
		// included.
		for (java.util.Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
			// The calling thread is skipped: it always runs Host, which is itself under
			// com.eldavo.
			if (e.getKey() == Thread.currentThread()) {
				continue;
			}
			for (StackTraceElement f : e.getValue()) {
				if (f.getClassName().startsWith("com.eldavo.")) {
					return true;
				}
			}
		}
		return false;
	}

	private static void startIntent(Intent intent, Activity caller, int requestCode) {
		Class<? extends Activity> cls = resolveActivity(intent);
		if (cls == null) {
			// another app's screen (dialler, market, camera...)
			sentOut.add(intent);
			if (caller != null) {
				otherRequests.add(new Object[] { caller, requestCode, intent });
			}
			return;
		}
		ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent);
		if (caller != null) {
			requests.add(new Object[] { c, caller, requestCode });
		}
		// Every existing instance of the class is finished; the new one starts on top, and the
		// finished ones leave the stack at the next step.
		if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
			for (ActivityController<? extends Activity> o : stack) {
				if (o.get().getClass() == cls) {
					o.get().finish();
				}
			}
		}
		// A screen that is finishing is paused later, in finishActivities.
		if (!stack.isEmpty() && !stack.get(stack.size() - 1).get().isFinishing()) {
			stack.get(stack.size() - 1).pause();
		}
		start(c);
	}

	private static void start(ActivityController<? extends Activity> c) {
		stack.add(c);
		// setup takes the screen through create, start, resume and visible.
		c.setup();
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> resolveActivity(Intent intent) {
		Application app = RuntimeEnvironment.getApplication();
		String name = null;
		if (intent.getComponent() != null) {
			name = intent.getComponent().getClassName();
		} else {
			ResolveInfo ri = app.getPackageManager().resolveActivity(intent, 0);
			// Only this app's own screens are started here; anything else resolves to null and
			// counts as sent out.
			if (ri != null && ri.activityInfo != null && app.getPackageName().equals(ri.activityInfo.packageName)) {
				name = ri.activityInfo.name;
			}
		}
		if (name == null) {
			return null;
		}
		try {
			return (Class<? extends Activity>) Class.forName(name, true, Host.class.getClassLoader());
		} catch (ClassNotFoundException e) {
			return null;
		}
	}

	/** Destroys finished activities, handing a result back to the activity that asked for it. */
	private static boolean finishActivities() {
		boolean busy = false;
		for (int i = stack.size() - 1; i >= 0; i--) {
			ActivityController<? extends Activity> c = stack.get(i);
			Activity a = c.get();
			if (!a.isFinishing()) {
				continue;
			}
			stack.remove(i);
			c.pause().stop().destroy();
			// Looped over a copy, since matching entries are removed from requests.
			for (Object[] r : new ArrayList<Object[]>(requests)) {
				if (r[0] == c) {
					requests.remove(r);
					ShadowActivity sa = shadowOf(a);
					shadowOf((Activity) r[1]).receiveResult(new Intent(a, a.getClass()), sa.getResultCode(), sa.getResultIntent());
				}
			}
			busy = true;
		}
		// Only the new top is resumed, and only when something was destroyed in this pass.
		if (busy && !stack.isEmpty()) {
			ActivityController<? extends Activity> top = stack.get(stack.size() - 1);
			if (!top.get().isFinishing()) {
				top.resume();
			}
		}
		return busy;
	}

	private static void startService(Intent intent) {
		Application app = RuntimeEnvironment.getApplication();
		String name = null;
		if (intent.getComponent() != null) {
			name = intent.getComponent().getClassName();
		} else {
			ResolveInfo ri = app.getPackageManager().resolveService(intent, 0);
			if (ri != null) {
				name = ri.serviceInfo.name;
			}
		}
		if (name == null) {
			return;
		}
		try {
			@SuppressWarnings("unchecked")
			Class<? extends Service> cls = (Class<? extends Service>) Class.forName(name);
			// as the platform does: a running service gets the new start, not a second instance
			org.robolectric.android.controller.ServiceController<? extends Service> c = services.get(cls);
			if (c == null) {
				c = Robolectric.buildService(cls, intent).create();
				services.put(cls, c);
			}
			// Start ids go 1, 2, 3... across all services; a service is created once and then only
			// gets further starts.
			c.withIntent(intent).startCommand(0, ++startId);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Lets time pass for the alarms: those that come due within ms fire; returns the screen on top. */
	public static Activity after(long ms) {
		// Adds up: after(60000) twice lets 120000 ms pass for the alarms.
		alarmClock += ms;
		return idle();
	}

	private static boolean fireDueAlarms() {
		Application app = RuntimeEnvironment.getApplication();
		ShadowAlarmManager am = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		boolean fired = false;
		// A copy, since firing and setting an alarm again change the scheduled list.
		for (ShadowAlarmManager.ScheduledAlarm alarm : new ArrayList<ShadowAlarmManager.ScheduledAlarm>(am.getScheduledAlarms())) {
			// RTC alarms are measured against the wall clock, the others against elapsed realtime;
			// alarmClock is added on top, so the device clocks themselves are not moved.
			long now = alarmClock + (alarm.getType() == AlarmManager.RTC || alarm.getType() == AlarmManager.RTC_WAKEUP
					? System.currentTimeMillis() : SystemClock.elapsedRealtime());
			if (alarm.getTriggerAtMs() <= now) {
				PendingIntent pi = alarm.operation;
				long interval = alarm.getIntervalMs();
				if (interval > 0 && pi != null) {
					// as the platform does: a late repeating alarm is delivered once, the next one
					// comes at the first interval after now
					long next = alarm.getTriggerAtMs() + ((now - alarm.getTriggerAtMs()) / interval + 1) * interval;
					((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).setRepeating(alarm.getType(), next, interval, pi);
					try {
						pi.send();
					} catch (PendingIntent.CanceledException e) {
						// A cancelled PendingIntent does not count as a fired alarm.
						continue;
					}
				} else {
					am.fireAlarm(alarm);
				}
				fired = true;
			}
		}
		return fired;
	}

	/** Grants the permissions the manifest asks for, as the user would. */
	public static void grantPermissions() throws PackageManager.NameNotFoundException {
		Application app = RuntimeEnvironment.getApplication();
		String[] perms = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
		if (perms != null) {
			shadowOf(app).grantPermissions(perms);
		}
	}

	/** A location fix in a city: the platform geocoder (the one the AMap stand-in asks) names the city for it. */
	public static void location(double lat, double lng, String city) {
		// Called first, so that the static geocoder read below exists.
		com.amap.api.location.LocationManagerProxy.getInstance(RuntimeEnvironment.getApplication());
		android.location.Geocoder g = org.robolectric.util.ReflectionHelpers.getStaticField(com.amap.api.location.LocationManagerProxy.class, "sGeocoder");
		android.location.Address address = new android.location.Address(java.util.Locale.CHINA);
		address.setLatitude(lat);
		address.setLongitude(lng);
		address.setLocality(city);
		shadowOf(g).setFromLocation(java.util.Collections.singletonList(address));
		location(lat, lng);
	}

	/** The device's Wi-Fi: switched on and connected, or off. */
	public static void wifi(boolean connected) {
		Application app = RuntimeEnvironment.getApplication();
		((android.net.wifi.WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(connected);
		// Connected and available are both set from the flag.
		android.net.NetworkInfo info = org.robolectric.shadows.ShadowNetworkInfo.newInstance(connected
				? android.net.NetworkInfo.DetailedState.CONNECTED : android.net.NetworkInfo.DetailedState.DISCONNECTED,
				android.net.ConnectivityManager.TYPE_WIFI, 0, true, connected);
		shadowOf((android.net.ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setNetworkInfo(android.net.ConnectivityManager.TYPE_WIFI, info);
	}

	/** A location fix from the device, through the platform LocationManager, once the interval the app asked for has passed. */
	public static void location(double lat, double lng) {
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		long interval = 0;
		for (String provider : lm.getAllProviders()) {
			for (LocationRequest r : shadowOf(lm).getLocationRequests(provider)) {
				// Example: requests with 5000 and 10000 ms make the clock advance by 10000, so a
				// listener that filters by interval accepts the fix.
				interval = Math.max(interval, r.getIntervalMillis());
			}
		}
		ShadowSystemClock.advanceBy(Duration.ofMillis(interval));
		// Both providers are enabled and get the same fix, whichever one the app listens to.
		for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
			Location l = new Location(provider);
			l.setLatitude(lat);
			l.setLongitude(lng);
			l.setAccuracy(10);
			// Stamped after the clock has moved, so the fix is the newest one.
			l.setTime(System.currentTimeMillis());
			l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
			shadowOf(lm).setProviderEnabled(provider, true);
			shadowOf(lm).simulateLocation(l);
		}
	}

	/** A push message (payload JSON), as the push service hands it to the app's PushReceiver. */
	public static Activity push(String payload) throws Exception {
		android.os.Bundle data = new android.os.Bundle();
		data.putInt("action", 10001);
		// The payload goes in as UTF-8 bytes.
		data.putByteArray("payload", payload.getBytes("UTF-8"));
		return push(data);
	}

	/** The next intent the app sent to another app's screen, or null. */
	public static Intent nextOutside() {
		// Takes the intent off the list; lastSentOut reads the same list without removing
		// anything.
		return sentOut.isEmpty() ? null : sentOut.remove(0);
	}

	/** The last intent the app sent to another app, or null. */
	public static Intent lastSentOut() {
		return sentOut.isEmpty() ? null : sentOut.get(sentOut.size() - 1);
	}

	/** The other app's answer to the last request for a result sent to it, handed back to the screen that asked. */
	public static Activity answerOtherApp(int resultCode, Intent data) {
		// Answers the most recent request and removes it; with none pending, this throws
		// IndexOutOfBoundsException.
		Object[] r = otherRequests.remove(otherRequests.size() - 1);
		shadowOf((Activity) r[0]).receiveResult((Intent) r[2], resultCode, data);
		return idle();
	}

	/** Another app installed on the device. */
	public static void install(String packageName) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	/**
	 * A preview frame (NV21) from the camera the screen opened; the platform creates the screen's
	 * preview surfaces first.
	 */
	public static Activity cameraFrame(Activity a, byte[] frame) throws IllegalAccessException {
		List<View> views = new ArrayList<View>();
		views.add(a.getWindow().getDecorView());
		while (!views.isEmpty()) {
			View v = views.remove(0);
			// Each SurfaceView gets surfaceCreated only once per run, however many frames are
			// sent.
			if (v instanceof SurfaceView && !createdSurfaces.contains(v)) {
				createdSurfaces.add(v);
				for (SurfaceHolder.Callback c : shadowOf((SurfaceView) v).getFakeSurfaceHolder().getCallbacks()) {
					c.surfaceCreated(((SurfaceView) v).getHolder());
				}
			}
			for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
				views.add(((ViewGroup) v).getChildAt(i));
			}
		}
		// Searches the screen's class and its superclasses for Camera fields; a camera not yet
		// opened (null) is skipped.
		for (Class<?> c = a.getClass(); c != null; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				if (f.getType() == Camera.class) {
					f.setAccessible(true);
					Camera camera = (Camera) f.get(a);
					if (camera != null) {
						shadowOf(camera).invokePreviewCallback(frame);
					}
				}
			}
		}
		return idle();
	}

	/**
	 * Delivers what the push service (Getui) would: its broadcast with the data bundle to the
	 * app's push receiver; returns the screen on top once the app is idle.
	 */
	public static Activity push(android.os.Bundle data) {
		Application app = RuntimeEnvironment.getApplication();
		// An explicit component, so only the app's PushReceiver gets the broadcast.
		Intent intent = new Intent().setComponent(new android.content.ComponentName(app, "com.eldavo.app.push.PushReceiver"));
		app.sendBroadcast(intent.putExtras(data));
		return idle();
	}

	/**
	 * A finishing screen is never the top one, even while it is still on the stack.
	 */
	public static Activity top() {
		for (int i = stack.size() - 1; i >= 0; i--) {
			if (!stack.get(i).get().isFinishing()) {
				return stack.get(i).get();
			}
		}
		return null;
	}

	/** The screen as a user sees it: the activity's name and its visible texts. */
	public static String screen(Activity a) {
		if (a == null) {
			return "(no screen)";
		}
		StringBuilder sb = new StringBuilder(a.getClass().getSimpleName()).append(':');
		texts(a.getWindow().getDecorView(), sb);
		return sb.toString();
	}

	private static void texts(View v, StringBuilder sb) {
		// A hidden view hides its children too; an empty text falls back to the hint.
		if (!v.isShown()) {
			return;
		}
		if (v instanceof TextView) {
			CharSequence t = ((TextView) v).getText();
			if (t == null || t.length() == 0) {
				t = ((TextView) v).getHint();
			}
			if (t != null && t.toString().trim().length() > 0) {
				sb.append(" [").append(t.toString().trim()).append(']');
			}
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				texts(g.getChildAt(i), sb);
			}
		}
	}
}
