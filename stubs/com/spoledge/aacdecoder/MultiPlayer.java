/*
 * Stand-in for the AAC decoder library's player, which no registry here serves. No decoder or
 * audio output is rebuilt: playAsync reads the stream from its URL on its own thread and tells
 * the callback, on the main thread, what happened: playerStarted when it begins,
 * playerPCMFeedBuffer(true, ...) once data arrives, playerException on a failure, and
 * playerStopped when stop() is called or the stream ends.
 */
package com.spoledge.aacdecoder;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.atomic.AtomicBoolean;

public class MultiPlayer {
	/** The buffer the player reports, in milliseconds of sound */
	private static final int BUFFER_CAPACITY_MS = 1500;
	private final PlayerCallback callback;
	private final Handler handler = new Handler(Looper.getMainLooper());
	/** The stop flag of the latest stream: stop() ends that one, and a later playAsync has its own */
	private volatile AtomicBoolean stopped = new AtomicBoolean();

	public MultiPlayer(PlayerCallback callback) {
		this.callback = callback;
	}

	public void playAsync(final String url) {
		final AtomicBoolean stop = new AtomicBoolean();
		stopped = stop;
		new Thread(new Runnable() {
			public void run() {
				play(url, stop);
			}
		}).start();
	}

	public void stop() {
		stopped.set(true);
	}

	private void play(String url, AtomicBoolean stop) {
		handler.post(new Runnable() {
			public void run() {
				callback.playerStarted();
			}
		});
		long received = 0;
		try {
			InputStream in = new URL(url).openStream();
			try {
				byte[] buffer = new byte[4096];
				int read;
				while (!stop.get() && (read = in.read(buffer)) != -1) {
					if (received == 0 && read > 0) {
						handler.post(new Runnable() {
							public void run() {
								callback.playerPCMFeedBuffer(true, BUFFER_CAPACITY_MS, BUFFER_CAPACITY_MS);
							}
						});
					}
					received += read;
				}
			} finally {
				in.close();
			}
		} catch (final IOException e) {
			handler.post(new Runnable() {
				public void run() {
					callback.playerException(e);
				}
			});
		}
		final int perf = (int) (received / 1024);
		handler.post(new Runnable() {
			public void run() {
				callback.playerStopped(perf);
			}
		});
	}
}
