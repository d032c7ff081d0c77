/*
 * Marker kinds; Marker saves them by ordinal, so declaration order matters.
 */
package com.lanvemex.temposlowmo.markers;

public enum MarkerType {
	POSITION, STARTTRACK, ENDTRACK, LOOPSTART, LOOPEND
}
