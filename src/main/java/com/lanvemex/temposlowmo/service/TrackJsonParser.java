package com.lanvemex.temposlowmo.service;

import com.lanvemex.temposlowmo.markers.DropboxTrack;
import com.lanvemex.temposlowmo.markers.Track;

import org.json.JSONObject;

/**
 * Reads one entry of trackSettings.json as the kind of track it was saved from; null when it is incomplete.
 */
class TrackJsonParser {

    static Track parse(JSONObject json) {
        if ("dropbox".equals(json.optString("type"))) {
            return DropboxTrack.fromJson(json);
        }
        return Track.fromJson(json);
    }
}
