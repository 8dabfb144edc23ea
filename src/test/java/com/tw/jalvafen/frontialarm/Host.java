package com.tw.jalvafen.frontialarm;

import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.Service;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.telephony.SmsManager;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TabHost;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.internal.bytecode.Sandbox;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.shadows.util.DataSource;

/**
 * The host's part under Robolectric, shared by the tests and the start command: the app's data dir
 * (Android makes it at install), media info for the bundled sounds, and shadows that let the real
 * TabActivity, ActivityGroup and TabHost run (robolectric.properties names them). Tests extend it
 * and run with Host.Runner.
 */
public abstract class Host {
	static final String DATA = "/data/data/com.tw.jalvafen.frontialarm/";
	static final String DB = DATA + "database/fronti.db";
	/** The console stand-in's address on its test host (stubs/console/testhost.sh). */
	static final String CONSOLE_IP = System.getenv().getOrDefault("CONSOLE_IP", "198.18.0.2");
	static final String CONSOLE_LOG = "target/console-5000.log";

	final List<ServiceController<? extends Service>> services = new ArrayList<>();

	/** Gives each test a fresh database/ before Robolectric creates the application. */
	public static class Runner extends RobolectricTestRunner {
		public Runner(Class<?> testClass) throws InitializationError {
			super(testClass);
		}

		@Override
		protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod)
				throws Throwable {
			File db = new File(DATA + "database");
			File[] files = db.listFiles();
			if (files != null) {
				for (File f : files) {
					f.delete();
				}
			}
			db.delete();
			new File(DATA).mkdirs();
			super.beforeTest(sandbox, method, bootstrappedMethod);
		}
	}

	@Before
	public void mediaInfoAndNoSms() {
		SentSms.sent.clear();
		ShadowMediaPlayer.setMediaInfoProvider(
				(DataSource source) -> new ShadowMediaPlayer.MediaInfo(300, 0));
	}

	/** The host starts what the app asked startService for; stopService is recorded, so tests stop them here. */
	@SuppressWarnings("unchecked")
	void runStartedServices() throws Exception {
		// the app asks from the thread that has looked up the console's host
		waitFor(10, () -> Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
		Intent intent;
		while ((intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
			services.add(Robolectric.buildService(type, intent).create().startCommand(0, services.size() + 1));
		}
	}

	@After
	public void stopServices() {
		for (ServiceController<? extends Service> service : services) {
			service.destroy();
		}
		services.clear();
	}

	/** Idles the main looper until the condition holds, for at most the given seconds. */
	static void waitFor(int seconds, BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + seconds * 1000L;
		while (true) {
			ShadowLooper.idleMainLooper();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out after " + seconds + " s");
			}
			Thread.sleep(100);
		}
	}

	static AlertDialog lastDialog() {
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	static void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** The first column of the first row, or null. */
	static String query(String sql, Object... args) {
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(DB, null);
		String[] text = new String[args.length];
		for (int i = 0; i < args.length; i++) {
			text[i] = String.valueOf(args[i]);
		}
		Cursor c = db.rawQuery(sql, text);
		String value = c.moveToFirst() ? c.getString(0) : null;
		c.close();
		db.close();
		return value;
	}

	static void execSQL(String sql, Object... args) {
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(DB, null);
		db.execSQL(sql, args);
		db.close();
	}

	/** The lines the console stand-in logged so far. */
	static List<String> consoleLog() {
		try {
			return Files.readAllLines(Paths.get(CONSOLE_LOG));
		} catch (java.io.IOException e) {
			throw new java.io.UncheckedIOException(e);
		}
	}

	/** Saves a site row: NAME, MASTERPASSWORD, USERPASSWORD, PHONE, IP, PORT, VERSION, the rest fixed. */
	static void addSite(String name, String mpw, String upw, String phone, String ip, String port, String version) {
		execSQL("INSERT INTO ADDRESS VALUES(?,?,?,?,?,?,?,'','','','0','A330','')", name, mpw, upw, phone, ip, port,
				version);
	}

	/** Opens the tab host as the last site row's IP or SMS button does. */
	static ActivityController<baseActivity> openTabs(int button) {
		SiteList list = Robolectric.setupActivity(SiteList.class);
		int last = ((ListView) list.findViewById(R.id.listView)).getAdapter().getCount() - 1;
		SiteListTest.row(list, last).findViewById(button).performClick();
		Intent intent = Shadows.shadowOf(list).getNextStartedActivity();
		return Robolectric.buildActivity(baseActivity.class, intent).setup();
	}

	/** Opens the tab host as the site list's IP button does, and lets the host start socketService. */
	ActivityController<baseActivity> connect(String name, String mpw, String upw, String port) throws Exception {
		addSite(name, mpw, upw, "", CONSOLE_IP, port, "");
		ActivityController<baseActivity> tabs = openTabs(R.id.buttonIP);
		// Each test stands for a fresh app process, where socketService.version starts empty; an
		// earlier test's READY would otherwise race onStart's own reset and skip $START.
		socketService.version = "";
		// and no event list download is still waited for
		socketService.loading = false;
		runStartedServices();
		return tabs;
	}

	static int image(ImageButton button) {
		return Shadows.shadowOf(button.getDrawable()).getCreatedFromResId();
	}

	/** Waits until the console has logged the line, after its first skip lines. */
	static void consoleLogs(int skip, String line) throws InterruptedException {
		waitFor(10, () -> consoleLog().stream().skip(skip).anyMatch(l -> l.equals(line)));
	}

	ActivityController<baseActivity> connected() throws Exception {
		ActivityController<baseActivity> tabs = connect("Shop", "1234", "1111", "5000");
		waitFor(20, () -> image(alarmActivity.buttonBack) == R.drawable.connect);
		return tabs;
	}

	/** Robolectric's SMS shadow, which also keeps every text sent, as "destination text". */
	@Implements(SmsManager.class)
	public static class SentSms extends ShadowSmsManager {
		static final List<String> sent = new ArrayList<>();

		@Implementation
		@Override
		protected void sendTextMessage(String destination, String center, String text, PendingIntent sent,
				PendingIntent delivered) {
			SentSms.sent.add(destination + " " + text);
			super.sendTextMessage(destination, center, text, sent, delivered);
		}
	}

	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	@Implements(ActivityGroup.class)
	public static class RealActivityGroup extends ShadowActivity {
	}

	@Implements(TabActivity.class)
	public static class RealTabActivity extends RealActivityGroup {
	}

	@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority",
			isInAndroidSdk = false)
	public static class NoSandbox {
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
			return false;
		}
	}
}
