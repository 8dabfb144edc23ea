package com.tw.jalvafen.frontialarm;

import android.app.ActivityGroup;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;

import java.io.File;
import java.lang.reflect.Method;

import org.junit.Before;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.internal.bytecode.Sandbox;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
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
	public void mediaInfo() {
		ShadowMediaPlayer.setMediaInfoProvider(
				(DataSource source) -> new ShadowMediaPlayer.MediaInfo(300, 0));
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
