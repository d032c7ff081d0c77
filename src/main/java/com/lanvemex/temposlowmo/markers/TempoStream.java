/*
 * A BassStream that also stores tempo and pitch plus separate left and right fx stream handles,
 * each with an encoder counterpart. Mixer.needsReinit treats any TempoStream as needing a
 * split-channel mixer. Tempo and pitch have setters only, and every added handle stays zero until
 * set.
 */
package com.lanvemex.temposlowmo.markers;

public class TempoStream extends BassStream {
	private float tempo;
	private float pitch;
	private int leftFxStream;
	private int rightFxStream;
	private int encoderLeftStream;
	private int encoderRightStream;

	public TempoStream(Track source) {
		super(source);
	}
	
	public void setTempo(float tempo) {
		this.tempo = tempo;
	}

	public void setPitch(float pitch) {
		this.pitch = pitch;
	}
	
	public int getLeftFxStream() {
		return leftFxStream;
	}

	public void setLeftFxStream(int leftFxStream) {
		this.leftFxStream = leftFxStream;
	}

	public int getRightFxStream() {
		return rightFxStream;
	}

	public void setRightFxStream(int rightFxStream) {
		this.rightFxStream = rightFxStream;
	}

	public int getEncoderLeftStream() {
		return encoderLeftStream;
	}

	public void setEncoderLeftStream(int encoderLeftStream) {
		this.encoderLeftStream = encoderLeftStream;
	}

	public int getEncoderRightStream() {
		return encoderRightStream;
	}

	public void setEncoderRightStream(int encoderRightStream) {
		this.encoderRightStream = encoderRightStream;
	}
}
