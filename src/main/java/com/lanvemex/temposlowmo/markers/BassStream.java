package com.lanvemex.temposlowmo.markers;

import com.un4seen.bass.BASS;
import com.un4seen.bass.BASS.BASS_CHANNELINFO;
import com.un4seen.bass.BASS_FX;

import java.util.Map;

/**
 * Holds one track's playback settings. The only native call is in the constructor, which reads the
 * sample rate.
 */
public class BassStream {
	/**
	 * Ten slots, null until setEqBand fills them. An index outside 0-9 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private BASS_FX.BASS_BFX_PEAKEQ eqBands[] = new BASS_FX.BASS_BFX_PEAKEQ[10];
	private Track source;
	private int sampleRate;
	private int volume;
	private int bassGain;
	private int midGain;
	private int trebleGain;
	private int reverbLevel;
	private int chorusLevel;
	private int echoLevel;
	private int flangerLevel;
	private int gateLevel;
	private BASS_FX.BASS_BFX_COMPRESSOR2 compressor;
	private int lowCut;
	private int highCut;
	private float speed;
	private float pitchShift;
	private int channelMode;
	/**
	 * The raw map is stored and returned by reference, so callers share and mutate the same
	 * instance.
	 */
	private Map effectParams;

	public BassStream(Track source) {
		this.source = source;
		// Open a decoding stream only to read the file's sample rate
		int streamHandle = BASS.BASS_StreamCreateFile(source.getPath(), 0, 0,
				BASS.BASS_STREAM_DECODE);
		BASS_CHANNELINFO chInfo = new BASS_CHANNELINFO();
		BASS.BASS_ChannelGetInfo(streamHandle, chInfo);
		// The handle is freed right after reading the info, so the constructor holds no native
		// handle.
		BASS.BASS_StreamFree(streamHandle);
		// Mixer.needsReinit compares this value against its own rate.
		sampleRate = chInfo.freq;
	}

	public BASS_FX.BASS_BFX_PEAKEQ getEqBand(int which) {
		return eqBands[which];
	}

	public void setEqBand(int which, BASS_FX.BASS_BFX_PEAKEQ newBand) {
		eqBands[which] = newBand;
	}

	public Track getSource() {
		return source;
	}

	public int getSampleRate() {
		return sampleRate;
	}

	/**
	 * Changing the rate here alters what Mixer.needsReinit compares, without touching the file.
	 */
	public void setSampleRate(int sampleRate) {
		this.sampleRate = sampleRate;
	}

	public int getVolume() {
		return volume;
	}

	public void setVolume(int volume) {
		this.volume = volume;
	}
	
	public int getBassGain() {
		return bassGain;
	}

	public void setBassGain(int bassGain) {
		this.bassGain = bassGain;
	}

	public int getMidGain() {
		return midGain;
	}

	public void setMidGain(int midGain) {
		this.midGain = midGain;
	}

	public int getTrebleGain() {
		return trebleGain;
	}

	public void setTrebleGain(int trebleGain) {
		this.trebleGain = trebleGain;
	}

	public int getReverbLevel() {
		return reverbLevel;
	}

	public void setReverbLevel(int reverbLevel) {
		this.reverbLevel = reverbLevel;
	}

	public int getChorusLevel() {
		return chorusLevel;
	}

	public void setChorusLevel(int chorusLevel) {
		this.chorusLevel = chorusLevel;
	}

	public int getEchoLevel() {
		return echoLevel;
	}

	public void setEchoLevel(int echoLevel) {
		this.echoLevel = echoLevel;
	}

	public int getFlangerLevel() {
		return flangerLevel;
	}

	public void setFlangerLevel(int flangerLevel) {
		this.flangerLevel = flangerLevel;
	}

	public int getGateLevel() {
		return gateLevel;
	}

	public void setGateLevel(int gateLevel) {
		this.gateLevel = gateLevel;
	}

	public BASS_FX.BASS_BFX_COMPRESSOR2 getCompressor() {
		return compressor;
	}

	public void setCompressor(BASS_FX.BASS_BFX_COMPRESSOR2 compressor) {
		this.compressor = compressor;
	}

	public int getLowCut() {
		return lowCut;
	}

	public void setLowCut(int lowCut) {
		this.lowCut = lowCut;
	}

	public int getHighCut() {
		return highCut;
	}

	public void setHighCut(int highCut) {
		this.highCut = highCut;
	}

	public float getSpeed() {
		return speed;
	}

	public void setSpeed(float speed) {
		this.speed = speed;
	}

	public float getPitchShift() {
		return pitchShift;
	}

	public void setPitchShift(float pitchShift) {
		this.pitchShift = pitchShift;
	}

	public int getChannelMode() {
		return channelMode;
	}

	public void setChannelMode(int channelMode) {
		this.channelMode = channelMode;
	}

	public Map getEffectParams() {
		return effectParams;
	}

	public void setEffectParams(Map effectParams) {
		this.effectParams = effectParams;
	}
}
