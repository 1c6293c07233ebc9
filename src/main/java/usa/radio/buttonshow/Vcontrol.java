/*
 * Keeps one shared object that converts between the music stream's integer steps and a 0 to 1
 * fraction. setVolume scales a fraction to steps. A monitor on the main thread polls the stream
 * and reports changed fractions to the registered listeners. configure must run before
 * startVolumeMonitor or setVolume, because both use the AudioManager it stores.
 */
package usa.radio.buttonshow;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

/**
 * The one volume control of the app. Volumes are given as 0 to 1 of the music stream's range.
 */
public class Vcontrol {
	public interface VolumeChangeListener {
		void volumeChanged(float volume);
	}

	/** How often the monitor reads the music stream's volume, in milliseconds */
	private static final int MONITOR_PERIOD = 500;
	private static Vcontrol sharedInstance;
	private final ArrayList<VolumeChangeListener> listeners = new ArrayList<VolumeChangeListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private AudioManager audioManager;
	/**
	 * -1 is never a stream volume, so the first poll after a start always differs and is reported.
	 */
	private int lastVolume = -1;
	private final Runnable monitor = new Runnable() {
		public void run() {
			int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			if (volume != lastVolume) {
				lastVolume = volume;
				// For example, step 7 of a maximum of 15 gives about 0.467.
				float value = (float) volume / audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
				// The loop runs over a copy, so a listener can register another one while being
				// told without breaking the iteration.
				for (VolumeChangeListener listener : new ArrayList<VolumeChangeListener>(listeners)) {
					listener.volumeChanged(value);
				}
			}
			// The monitor reposts itself whether or not the volume changed, so polling goes on
			// until it is removed.
			handler.postDelayed(this, MONITOR_PERIOD);
		}
	};

	public static synchronized Vcontrol sharedVolumeControl() {
		if (sharedInstance == null) {
			sharedInstance = new Vcontrol();
		}
		return sharedInstance;
	}

	public void configure(Context context, MediaPlayer player) {
		// The application context is used, so the stored manager does not hold on to the calling
		// activity.
		audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
	}

	public void addVolumeChangeListener(VolumeChangeListener listener) {
		// A listener added twice is still called only once per change.
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	/**
	 * Reads the volume on the main thread every MONITOR_PERIOD and tells the listeners when it
	 * changed. The first reading is told too, so a new listener starts at the current volume.
	 */
	public void startVolumeMonitor() {
		lastVolume = -1;
		// Removing the pending run first keeps a single polling chain when the monitor is started
		// again.
		handler.removeCallbacks(monitor);
		handler.post(monitor);
	}

	public void setVolume(float volume) {
		int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// Rounds to the nearest step: 0.4 of 15 is 6, and 0.5 of 15 is 7.5, which becomes 8. Flags
		// of 0 show no system volume UI.
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, Math.round(volume * max), 0);
	}
}
