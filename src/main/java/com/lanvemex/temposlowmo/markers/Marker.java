/*
 * A point in a track of a given MarkerType, with an optional View attached for display. Time and
 * type are fixed, define equality and are what toJson saves; the view is not saved.
 */
package com.lanvemex.temposlowmo.markers;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Marker {
	private final float time;
	private final MarkerType type;
	private View view;

	public Marker(float timeInTrack, MarkerType type) {
		this.time = timeInTrack;
		this.type = type;
	}

	public float getTime() {
		return time;
	}

	public MarkerType getType() {
		return type;
	}

	public View getView() {
		return view;
	}

	public void setView(View view) {
		this.view = view;
	}

	@Override
	public String toString() {
		return "Marker [type=" + type + ", time=" + time + "]";
	}

	public JSONObject toJson() {
		JSONObject json = null;
		try {
			json = new JSONObject();
			json.put("timeInTrack", time);
			// The type is stored by ordinal, so reordering MarkerType would change what saved
			// markers mean.
			json.put("markerType", type.ordinal());
		} catch (JSONException e) {
			e.printStackTrace();
			json = null;
		}

		return json;
	}

	public static JSONArray toJsonArray(List markers) {
		JSONArray array = new JSONArray();

		// Each element must be a Marker; anything else fails with ClassCastException.
		for (Marker marker : (List<Marker>) markers) {
			array.put(marker.toJson());
		}

		return array;
	}

	public static Marker fromJson(JSONObject json) {
		Marker m = null;

		try {
			// A missing timeInTrack becomes NaN. A missing markerType is caught and gives null,
			// while an ordinal outside the enum throws ArrayIndexOutOfBoundsException to the
			// caller.
			m = new Marker((float) json.optDouble("timeInTrack"), MarkerType.values()[json.getInt("markerType")]);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return m;
	}

	public static List fromJsonArray(JSONArray array) {
		List markers = new ArrayList();

		// Entries that are not objects are skipped, but a null from fromJson is still added to the
		// list.
		for (int i = 0; i < array.length(); ++i) {
			try {
				markers.add(Marker.fromJson(array.getJSONObject(i)));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return markers;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((type == null) ? 0 : type.hashCode());
		result = prime * result + Float.floatToIntBits(time);
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Marker other = (Marker) obj;
		if (type != other.type)
			return false;
		if (Float.floatToIntBits(time) != Float.floatToIntBits(other.time))
			return false;
		return true;
	}
}
