/*
 * Stand-in for the AAC decoder library's player callback, which no registry here serves: the
 * callbacks RadioService implements.
 */
package com.spoledge.aacdecoder;

import android.media.AudioTrack;

public interface PlayerCallback {
	void playerStarted();

	void playerPCMFeedBuffer(boolean isPlaying, int bufSizeMs, int bufCapacityMs);

	void playerStopped(int perf);

	void playerException(Throwable t);

	void playerMetadata(String key, String value);

	void playerAudioTrackCreated(AudioTrack audioTrack);
}
