package com.lanvemex.temposlowmo.markers;

/**
 * Mixer treats any TempoStream as split-channel. Fields start at zero until set, and tempo and
 * pitch have setters only.
 */
public class TempoStream extends BassStream {
	private float tempo;
	private float pitch;
	private int bpm;
	private int loopStart;
	private int loopEnd;
	private int position;

	public TempoStream(Track source) {
		super(source);
	}
	
	public void setTempo(float tempo) {
		this.tempo = tempo;
	}

	public void setPitch(float pitch) {
		this.pitch = pitch;
	}
	
	public int getBpm() {
		return bpm;
	}

	public void setBpm(int bpm) {
		this.bpm = bpm;
	}

	public int getLoopStart() {
		return loopStart;
	}

	public void setLoopStart(int loopStart) {
		this.loopStart = loopStart;
	}

	public int getLoopEnd() {
		return loopEnd;
	}

	public void setLoopEnd(int loopEnd) {
		this.loopEnd = loopEnd;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}
}
