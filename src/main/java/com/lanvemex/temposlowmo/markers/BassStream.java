/*
 * Per-track record of BASS handles and settings for one loaded file. The constructor only reads
 * the file's sample rate; every other handle, sync and offset stays zero until outside code
 * creates the BASS objects and stores them through the setters. Handles are kept in two parallel
 * sets of fields: one for the playback chain (file stream, fx stream and its EQ, compressor and
 * volume effects) and one for the encoder chain. Mixer compares getSampleRate with its own rate to
 * decide whether it must be rebuilt.
 */
package com.lanvemex.temposlowmo.markers;

import com.un4seen.bass.BASS;
import com.un4seen.bass.BASS.BASS_CHANNELINFO;
import com.un4seen.bass.BASS_FX;

import java.util.Map;

public class BassStream {
	/**
	 * Ten slots, one per band, the same count Equalizer stores. They stay null until setEqBand
	 * fills them, and an index outside 0-9 throws ArrayIndexOutOfBoundsException.
	 */
	private BASS_FX.BASS_BFX_PEAKEQ eqBands[] = new BASS_FX.BASS_BFX_PEAKEQ[10];
	private Track source;
	private int sampleRate;
	private int fileStream;
	private int fxStream;
	private int encoderStream;
	private int eqFx;
	private int compressorFx;
	private int volumeFx;
	private int encoderEqFx;
	private int encoderCompressorFx;
	private int encoderVolumeFx;
	private BASS_FX.BASS_BFX_COMPRESSOR2 compressor;
	private int streamEndSync;
	private int endSync;
	private float endOffset;
	private float startOffset;
	private int nextTrackSync;
	private Map loopSyncs;

	public BassStream(Track source) {
		this.source = source;
		// Open a decoding stream only to read the file's sample rate
		int streamHandle = BASS.BASS_StreamCreateFile(source.getPath(), 0, 0,
				BASS.BASS_STREAM_DECODE);
		BASS_CHANNELINFO chInfo = new BASS_CHANNELINFO();
		BASS.BASS_ChannelGetInfo(streamHandle, chInfo);
		// The probe stream is freed straight after its info is read, so it stays open no longer
		// than the constructor; the playback stream handle is stored separately through
		// setFileStream.
		BASS.BASS_StreamFree(streamHandle);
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
	 * Overrides the rate read from the file, which changes how Mixer.needsReinit judges this
	 * stream.
	 */
	public void setSampleRate(int sampleRate) {
		this.sampleRate = sampleRate;
	}

	public int getFileStream() {
		return fileStream;
	}

	public void setFileStream(int fileStream) {
		this.fileStream = fileStream;
	}
	
	public int getFxStream() {
		return fxStream;
	}

	public void setFxStream(int fxStream) {
		this.fxStream = fxStream;
	}

	public int getEncoderStream() {
		return encoderStream;
	}

	public void setEncoderStream(int encoderStream) {
		this.encoderStream = encoderStream;
	}

	public int getEqFx() {
		return eqFx;
	}

	public void setEqFx(int eqFx) {
		this.eqFx = eqFx;
	}

	public int getCompressorFx() {
		return compressorFx;
	}

	public void setCompressorFx(int compressorFx) {
		this.compressorFx = compressorFx;
	}

	public int getVolumeFx() {
		return volumeFx;
	}

	public void setVolumeFx(int volumeFx) {
		this.volumeFx = volumeFx;
	}

	public int getEncoderEqFx() {
		return encoderEqFx;
	}

	public void setEncoderEqFx(int encoderEqFx) {
		this.encoderEqFx = encoderEqFx;
	}

	public int getEncoderCompressorFx() {
		return encoderCompressorFx;
	}

	public void setEncoderCompressorFx(int encoderCompressorFx) {
		this.encoderCompressorFx = encoderCompressorFx;
	}

	public int getEncoderVolumeFx() {
		return encoderVolumeFx;
	}

	public void setEncoderVolumeFx(int encoderVolumeFx) {
		this.encoderVolumeFx = encoderVolumeFx;
	}

	public BASS_FX.BASS_BFX_COMPRESSOR2 getCompressor() {
		return compressor;
	}

	public void setCompressor(BASS_FX.BASS_BFX_COMPRESSOR2 compressor) {
		this.compressor = compressor;
	}

	public int getStreamEndSync() {
		return streamEndSync;
	}

	public void setStreamEndSync(int streamEndSync) {
		this.streamEndSync = streamEndSync;
	}

	public int getEndSync() {
		return endSync;
	}

	public void setEndSync(int endSync) {
		this.endSync = endSync;
	}

	public float getEndOffset() {
		return endOffset;
	}

	public void setEndOffset(float endOffset) {
		this.endOffset = endOffset;
	}

	public float getStartOffset() {
		return startOffset;
	}

	public void setStartOffset(float startOffset) {
		this.startOffset = startOffset;
	}

	public int getNextTrackSync() {
		return nextTrackSync;
	}

	public void setNextTrackSync(int nextTrackSync) {
		this.nextTrackSync = nextTrackSync;
	}

	public Map getLoopSyncs() {
		return loopSyncs;
	}

	public void setLoopSyncs(Map loopSyncs) {
		this.loopSyncs = loopSyncs;
	}
}
