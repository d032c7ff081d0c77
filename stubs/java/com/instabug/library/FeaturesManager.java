// Stands in for a class of the bug-reporting SDK that the bundled part lacks, written from its callers.
// Holds the state of each feature as the app settings from the server last gave it; a feature not given is disabled.
package com.instabug.library;

import java.util.EnumMap;
import java.util.Map;

public class FeaturesManager {
    private static FeaturesManager instance;
    private final Map<Feature, FeatureState> states = new EnumMap<>(Feature.class);

    public static synchronized FeaturesManager getInstance() {
        if (instance == null) {
            instance = new FeaturesManager();
        }
        return instance;
    }

    public synchronized FeatureState getFeatureState(Feature feature) {
        FeatureState state = states.get(feature);
        return state == null ? FeatureState.DISABLED : state;
    }

    public synchronized void setFeatureState(Feature feature, FeatureState state) {
        states.put(feature, state);
    }
}
