/*
 * Records a BASS mixer handle with the sample rate and split-channel mode it was built for, and
 * reports whether a stream no longer matches them.
 */
package com.lanvemex.temposlowmo.markers;

import android.util.Log;

public class Mixer {
	private int mixerStream;
	private double sampleRate;
	private boolean splitChannel;

	public Mixer(int mixerStream, double sampleRate, boolean splitChannel) {
		this.mixerStream = mixerStream;
		this.sampleRate = sampleRate;
		this.splitChannel = splitChannel;
	}

	public boolean needsReinit(BassStream stream) {
		if(stream == null) {
			return false;
		}
		// Example: a mixer at 44100 without split channels and a TempoStream at 44100 needs a
		// rebuild, since a TempoStream counts as split.
		boolean needsReinit = (stream.getSampleRate() != sampleRate
				|| stream instanceof TempoStream != splitChannel);

		if (needsReinit) {
			Log.i("BASS MIXER",
					"mixer needs re-initialising because sampleRate "
							+ "or splitChannel is different.  " + "MixerSR: " + sampleRate
							+ ", StreamSR: " + stream.getSampleRate()
							+ ", MixerSplit: " + splitChannel + ", StreamSplit: "
							+ (stream instanceof TempoStream));
		}

		return needsReinit;
	}

	public int getMixerStream() {
		return mixerStream;
	}
}
