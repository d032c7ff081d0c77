package com.lanvemex.temposlowmo.service;

/**
 * Marker interface without members.
 *
 */
public interface ServiceMarker {
}
