package com.bratevel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bratevel.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Start harness (not a test: the test run skips it). Run with
 * {@code mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false}: starts the server stand-in (which sets
 * the HTTP proxy), mounts external storage as a phone has it, launches the manifest's launcher activity, follows the
 * activities it starts and prints each activity shown with the text on its screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		StubServer.start();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = launcherIntent(app);
		System.out.println("== launcher: " + intent.getComponent().getClassName());
		// Follows at most 10 screens and stops early once a screen starts nothing within the
		// settle window.
		for (int step = 0; intent != null && step < 10; step++) {
			// A component that is not an Activity subclass fails here with ClassCastException.
			Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			// setup() takes the activity through create, start, resume and visible, as a launch
			// would.
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
			Activity activity = controller.get();
			intent = settle(app, activity);
			print(activity);
		}
	}

	/** The MAIN/LAUNCHER activity the manifest names. */
	private static Intent launcherIntent(Application app) {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
		if (found.isEmpty()) {
			throw new IllegalStateException("the manifest names no launcher activity");
		}
		// With several launcher activities, the first one the package manager returns is used.
		return main.setClassName(app, found.get(0).activityInfo.name);
	}

	/** Lets the screen run (timers and background work, up to ~8 s) until it starts another activity. */
	private static Intent settle(Application app, Activity activity) throws InterruptedException {
		// 40 rounds, each advancing the main looper's clock by 200 ms and then sleeping 200 ms of
		// real time so background threads can finish: about 8 s of screen time in all.
		for (int i = 0; i < 40; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			Intent next = shadowOf(app).getNextStartedActivity();
			// An intent without a component, such as an implicit view intent, is not followed, and
			// waiting goes on.
			if (next != null && next.getComponent() != null) {
				System.out.println("== " + activity.getClass().getSimpleName() + " started " + next.getComponent().getShortClassName());
				return next;
			}
			Thread.sleep(200);
		}
		return null;
	}

	private static void print(Activity activity) {
		// Printed after settle, so the text shows the screen once its timers have run.
		System.out.println("== activity shown: " + activity.getClass().getName() + (activity.isFinishing() ? " (finishing)" : ""));
		List<String> texts = new ArrayList<String>();
		collect(activity.getWindow().getDecorView(), texts);
		for (String t : texts) {
			System.out.println("   " + t);
		}
		// The latest dialog may come from an earlier screen; it is printed only while it is still
		// showing.
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			List<String> dialogTexts = new ArrayList<String>();
			collect(dialog.getWindow().getDecorView(), dialogTexts);
			System.out.println("   [dialog] " + dialogTexts);
		}
		if (ShadowToast.getTextOfLatestToast() != null) {
			System.out.println("   [toast] " + ShadowToast.getTextOfLatestToast());
		}
	}

	private static void collect(View view, List<String> texts) {
		// A hidden view is skipped along with all its children.
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text != null && text.toString().trim().length() > 0) {
				// Newlines are flattened so each text prints on one line.
				texts.add(text.toString().trim().replace('\n', ' '));
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), texts);
			}
		}
	}
}
