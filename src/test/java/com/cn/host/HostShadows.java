package com.cn.host;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.view.Window;
import android.widget.TabHost;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Fills a gap of the host: Robolectric's own TabHost stand-in never starts a tab's Intent, so
 * HomeTabActivity's tabs would stay empty. With these the real TabHost runs and each tab's
 * activity is built, started and resumed inside its tab. Register them with @Config(shadows = ...).
 */
public class HostShadows {

	public static final Class<?>[] TABS = { RealTabHost.class, RealTabSpec.class, StartingActivityManager.class };

	/** The real TabHost runs. */
	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	/** The real TabSpec runs. */
	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	/** Builds and sets up each tab's activity when its tab is first shown. */
	@Implements(LocalActivityManager.class)
	public static class StartingActivityManager {

		private final Map<String, Activity> activities = new HashMap<String, Activity>();
		private Activity current;

		@Implementation
		protected Window startActivity(String id, Intent intent) {
			current = activities.get(id);
			if (current == null) {
				// not made visible on its own: its window's decor goes into the tab content
				current = Robolectric.buildActivity(classOf(intent), intent).create().start()
						.postCreate(null).resume().get();
				activities.put(id, current);
			}
			return current.getWindow();
		}

		@Implementation
		protected Activity getActivity(String id) {
			return activities.get(id);
		}

		@Implementation
		protected Activity getCurrentActivity() {
			return current;
		}

		@SuppressWarnings("unchecked")
		private static Class<? extends Activity> classOf(Intent intent) {
			try {
				return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
		}
	}
}
