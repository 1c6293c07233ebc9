/*
 * Acts as the device for the app under Robolectric. show builds and resumes one activity at a time
 * and pauses the previous one. run polls in real time, and each pass lets step pick up the service
 * start or activity start the app asked for. report prints only what changed since it last
 * printed. The last activity, dialog, toast and screen text are kept between calls, and that is
 * the state printing relies on.
 */
package usa.radio.buttonshow;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import dalvik.system.CloseGuard;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/**
 * The Android system's part for the app under Robolectric: starts the launcher activity, creates
 * and starts RadioService when the app starts it, brings up each activity that the shown one
 * starts, and plays the streams MediaPlayer is given, as a device would.
 */
public class Host {
	/**
	 * The controller of the activity on screen. It is null until launch or show first runs.
	 */
	private ActivityController<? extends Activity> shown;
	/**
	 * The last dialog, toast and screen that report saw. They are kept so a repeated one is not
	 * printed again.
	 */
	private Dialog lastDialog;
	private CharSequence lastToast;
	private String lastScreen;
	/** Prints each screen the app shows when set. */
	public boolean print;

	public Host() {
		// The app leaves cursors open; the leak reports would bury what the screens show
		CloseGuard.setEnabled(false);
		// A radio stream: it takes 100 ms to prepare and plays for a day
		ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(86400000, 100));
	}

	public Activity current() {
		// Throws if no activity has been shown yet.
		return shown.get();
	}

	/** Starts the app from its launcher intent. */
	public Activity launch() {
		// This resolves the launcher activity declared in the app's manifest, which is the one a
		// home screen would open.
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		return show(intent);
	}

	/** Brings up the activity that intent names, in place of the shown one. */
	public Activity show(Intent intent) {
		// The old activity is paused and stopped the way a device moves to a new screen. It is
		// destroyed only when it called finish, and otherwise stays in the background.
		if (shown != null) {
			shown.pause().stop();
			if (shown.get().isFinishing()) {
				shown.destroy();
			}
		}
		Class<? extends Activity> type;
		try {
			// Only explicit intents work here, because the activity class is read from the
			// component's class name.
			type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
		// setup takes the new activity through create, start, resume and visible.
		shown = Robolectric.buildActivity(type, intent).setup();
		// Idling runs the work the activity posted while it started, so the report below sees the
		// finished screen.
		shadowOf(Looper.getMainLooper()).idle();
		report();
		return current();
	}

	/**
	 * Runs the app, letting its threads work in real time, until it has started nothing new for
	 * quietMillis. Returns the activity shown then.
	 */
	public Activity run(long quietMillis) {
		// The quiet timer restarts whenever step starts something. For example, run(300) returns
		// 300 ms after the last start.
		long lastChange = System.currentTimeMillis();
		while (System.currentTimeMillis() - lastChange < quietMillis) {
			shadowOf(Looper.getMainLooper()).idle();
			if (step()) {
				lastChange = System.currentTimeMillis();
			}
			try {
				// The sleep gives the app's background threads real time to download and play
				// between polls.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
		report();
		return current();
	}

	/** Creates and starts a service the app asked for, or shows an activity it started. */
	private boolean step() {
		// Service starts are handled before activity starts. Every started service is built as
		// RadioService, whatever the intent names.
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		if (service != null) {
			// Creates the service and delivers one start, with flags 0 and start id 1.
			Robolectric.buildService(RadioService.class, service).create().startCommand(0, 1);
			if (print) {
				System.out.println("[service] " + service.getComponent().getShortClassName() + " started");
			}
			return true;
		}
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// An intent without a component, such as a chooser, is taken off the queue but not shown.
		if (next != null && next.getComponent() != null) {
			show(next);
			return true;
		}
		return false;
	}

	/** Prints what the shown screen, its dialog and its toast show, when they changed. */
	private void report() {
		if (!print) {
			return;
		}
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Only a new dialog that is showing gets printed. A dismissed dialog is skipped.
		if (dialog != null && dialog != lastDialog && dialog.isShowing()) {
			System.out.println("[dialog] " + String.join(" | ", texts(dialog.getWindow().getDecorView())));
		}
		lastDialog = dialog;
		CharSequence toast = ShadowToast.getTextOfLatestToast();
		// Toasts are compared by their text, so showing the same text twice in a row prints it
		// once.
		if (toast != null && !toast.equals(lastToast)) {
			System.out.println("[toast] " + toast);
		}
		lastToast = toast;
		// The line begins with the activity's class name, for example "[StartUpAdv] ", followed by
		// its texts joined with " | ".
		String screen = "[" + current().getClass().getSimpleName() + "] "
				+ String.join(" | ", texts(current().getWindow().getDecorView()));
		if (!screen.equals(lastScreen)) {
			System.out.println(screen);
		}
		lastScreen = screen;
	}

	/** The texts of the visible text views under view, in layout order. */
	public static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		// An invisible view hides its whole subtree, so its children are not visited.
		if (view.getVisibility() != View.VISIBLE) {
			return texts;
		}
		// Empty text views are left out, so blank labels add no empty entries.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return texts;
	}
}
