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

public class MultiPlayer {
	/** The buffer the player reports, in milliseconds of sound */
	private static final int BUFFER_CAPACITY_MS = 1500;
	private final PlayerCallback callback;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private volatile boolean stopped;

	public MultiPlayer(PlayerCallback callback) {
		this.callback = callback;
	}

	public void playAsync(final String url) {
		stopped = false;
		new Thread(new Runnable() {
			public void run() {
				play(url);
			}
		}).start();
	}

	public void stop() {
		stopped = true;
	}

	private void play(String url) {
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
				while (!stopped && (read = in.read(buffer)) != -1) {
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
