// Stand-in for the Mapbox Maps SDK: a loaded style's sources and layers; the style itself is not fetched.
package com.mapbox.mapboxsdk.maps;

import androidx.annotation.NonNull;

import com.mapbox.mapboxsdk.style.layers.Layer;
import com.mapbox.mapboxsdk.style.sources.Source;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps sources and layers in insertion-ordered maps keyed by id; nothing is fetched or drawn.
 */
public class Style {
    private final Map<String, Source> sources = new LinkedHashMap<>();
    private final Map<String, Layer> layers = new LinkedHashMap<>();

    Style() {
    }

    public void addSource(@NonNull Source source) {
        sources.put(source.getId(), source);
    }

    public void addLayer(@NonNull Layer layer) {
        layers.put(layer.getId(), layer);
    }

    /**
     * Null when no source has that id.
     */
    @SuppressWarnings("unchecked")
    public <T extends Source> T getSourceAs(@NonNull String id) {
        return (T) sources.get(id);
    }

    public Layer getLayer(@NonNull String id) {
        return layers.get(id);
    }

    public boolean isFullyLoaded() {
        // Always true here, unlike the SDK, which reports false until the style has loaded.
        return true;
    }

    public List<Layer> getLayers() {
        return new ArrayList<>(layers.values());
    }

    public List<Source> getSources() {
        return new ArrayList<>(sources.values());
    }

    public interface OnStyleLoaded {
        void onStyleLoaded(@NonNull Style style);
    }
}
