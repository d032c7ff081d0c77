/*
 * Holds a preamp gain and ten band gains, all zero by default, with index-checked accessors, JSON
 * round-tripping under the keys "preAmp" and "eq", and value equality.
 */
package com.lanvemex.temposlowmo.markers;

import java.io.Serializable;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Equalizer implements Serializable {
	// preamp
	private float preAmp = 0.0f;
	// equalizer parameters
	private float[] bands = new float[] { 0.0f, 0.0f, 0.0f, 0.0f,
		0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f };

	public float getPreAmp() {
		return preAmp;
	}

	public void setPreAmp(float preAmp) {
		this.preAmp = preAmp;
	}

	/**
	 * Returns the live array, not a copy, so writes through it change this equalizer; reset swaps
	 * in a new array, so a reference taken earlier stops tracking it.
	 */
	public float[] getBands() {
		return bands;
	}

	public float getBand(int pos) {
		if((pos < 0) || (pos > 9)) {
			throw new IllegalArgumentException("band out of range (0-9)");
		}
		return bands[pos];
	}

	public void setBand(int pos, float value) {
		if((pos < 0) || (pos > 9)) {
			throw new IllegalArgumentException("band out of range (0-9)");
		}
		this.bands[pos] = value;
	}

	public JSONObject toJson() {
		JSONObject json = null;
		try {
			json = new JSONObject();			
			json.put("preAmp", preAmp);
			JSONArray eq = new JSONArray();
			for(int i = 0; i < bands.length; ++i) {
				eq.put(bands[i]);
			}
			json.put("eq", eq);
		} catch (JSONException e) {
			e.printStackTrace();
			json = null;
		}

		return json;
	}

	public static Equalizer fromJson(JSONObject json)  {
		Equalizer eq = null;

		try {
			eq = new Equalizer();
			// An absent preAmp gives NaN and keeps 0; a shorter eq array leaves the remaining
			// bands at 0.
			if(!Double.isNaN(json.optDouble("preAmp"))) {
				eq.setPreAmp((float)json.optDouble("preAmp"));
			}
			if(json.optJSONArray("eq") != null) {
				JSONArray array = json.optJSONArray("eq");
				int length = array.length();
				for(int i = 0; i < length; ++i) {
					// An array longer than ten reaches setBand with index 10, which throws
					// IllegalArgumentException; only JSONException is caught, so that error
					// reaches the caller.
					eq.setBand(i, (float)array.getDouble(i));
				}
			}			
		} catch (JSONException e) {
			e.printStackTrace();
			eq = null;
		}

		return eq;
	}

	@Override
	public String toString() {
		return "EQ [preAmp=" + preAmp + ", eq=" + Arrays.toString(bands) + "]";
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + Arrays.hashCode(bands);
		// Comparing bit patterns makes NaN equal to NaN and 0.0 differ from -0.0, the same way in
		// hashCode and equals.
		result = prime * result + Float.floatToIntBits(preAmp);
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
		Equalizer other = (Equalizer) obj;
		if (!Arrays.equals(bands, other.bands))
			return false;
		if (Float.floatToIntBits(preAmp) != Float.floatToIntBits(other.preAmp))
			return false;
		return true;
	}

	public void reset() {
		preAmp = 0.0f;
		bands = new float[] { 0.0f, 0.0f, 0.0f, 0.0f,
				0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f };
	}
}
