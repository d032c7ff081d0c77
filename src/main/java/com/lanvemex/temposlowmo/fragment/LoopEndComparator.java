/*
 * Orders markers by ascending time using Float.compare, so equal times compare as 0 and -0.0 sorts
 * before 0.0.
 */
package com.lanvemex.temposlowmo.fragment;

import java.util.Comparator;

import com.lanvemex.temposlowmo.markers.Marker;

class LoopEndComparator implements Comparator<Marker> {

	final ProgressControl	progressControl;

	LoopEndComparator(ProgressControl progressControl) {
		this.progressControl = progressControl;
	}


	public int compare(Marker m1, Marker m2) {
		return Float.compare(m1.getTime(), m2.getTime());
	}
}
