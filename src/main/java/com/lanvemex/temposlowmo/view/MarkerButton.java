/*
 * A plain Button that carries a Marker fixed at construction, so code holding the button can read
 * it back through getMarker.
 */
package com.lanvemex.temposlowmo.view;

import android.content.Context;
import android.widget.Button;

import com.lanvemex.temposlowmo.markers.Marker;

public class MarkerButton extends Button {

    private final Marker marker;

    public MarkerButton(Context context, Marker marker) {
        super(context);
        this.marker = marker;
    }

    public Marker getMarker() {
        return marker;
    }

}
