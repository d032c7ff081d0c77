/*
 * Immutable pairing of a start Marker and an end Marker; either may be null, since nothing is
 * checked.
 */
package com.lanvemex.temposlowmo.markers;

public class MarkerPair {

	private final Marker startMarker;
	private final Marker endMarker;

	public MarkerPair(Marker startMarker, Marker endMarker) {
		this.startMarker = startMarker;
		this.endMarker = endMarker;
	}

	public Marker getStartMarker() {
		return startMarker;
	}

	public Marker getEndMarker() {
		return endMarker;
	}

}
