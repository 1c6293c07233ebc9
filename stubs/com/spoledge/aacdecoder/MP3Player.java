/*
 * Stand-in for the AAC decoder library's MP3 player, which no registry here serves. It reads and
 * reports a stream as MultiPlayer does.
 */
package com.spoledge.aacdecoder;

public class MP3Player extends MultiPlayer {
	public MP3Player(PlayerCallback callback) {
		super(callback);
	}
}
