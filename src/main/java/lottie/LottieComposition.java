/*
 * Holds one parsed animation: its layers in order and by id, layer lists keyed by string, images,
 * fonts, characters, markers, bounds and frame timing, plus warnings gathered while loading. The
 * fields are public and filled in from outside. getMarker, getLayer and toString read markers,
 * layersById and layers directly, so they throw NullPointerException if those fields are still
 * unset.
 */
package lottie;

import android.graphics.Rect;

import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;
import androidx.collection.LongSparseArray;
import androidx.collection.SparseArrayCompat;

import com.airbnb.lottie.model.layer.Layer;

import f.k_2;
import f.r_2;

import java.util.HashSet;
import java.util.List;
import java.util.Map;

public final class LottieComposition {
    public final r_2 performanceTracker = new r_2();
    public final HashSet<String> warnings = new HashSet<>();

    public Map<String, List<Layer>> layerMap;
    public Map<String, k_2> images;
    public Map<String, k.b> fonts;
    public List<k.g_2> markers;
    public SparseArrayCompat<k.c_2> characters;
    public LongSparseArray<Layer> layersById;
    public List<Layer> layers;
    public Rect bounds;
    public float startFrame;
    public float endFrame;
    public float frameRate;
    public boolean performanceTrackingEnabled;
    public int dependencies = 0;


    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public final void addWarning(String warning) {
        // The warning goes to r.c_2.b on every call, but the set keeps only one copy of a repeated
        // text.
        r.c_2.b(warning);
        warnings.add(warning);
    }

    /**
     * Duration of the composition in milliseconds.
     */
    public final float getDuration() {
        // Example: frames 0 to 90 at 30 fps gives 3 s, which is 3000. The cast to long drops any
        // fractional milliseconds, so 0 to 1 at 30 fps gives 33, not 33.33.
        return (long) ((endFrame - startFrame) / frameRate * 1000);
    }

    @Nullable
    public final k.g_2 getMarker(String markerName) {
        markers.size();
        // Returns the first marker in list order whose name matches case-insensitively, or null if
        // none does.
        for (int i = 0; i < markers.size(); i++) {
            k.g_2 marker = markers.get(i);
            boolean matches = marker.a.equalsIgnoreCase(markerName);
            // A name with a trailing carriage return also matches without it.
            if (!matches && marker.a.endsWith("\r")) {
                String name = marker.a;
                matches = name.substring(0, name.length() - 1).equalsIgnoreCase(markerName);
            }
            if (matches) {
                return marker;
            }
        }
        return null;
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public final Layer getLayer(long id) {
        // Returns null for an id that is not present.
        return layersById.get(id);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("LottieComposition:\n");
        for (Layer layer : layers) {
            // Each layer is rendered with a tab prefix, so the output is indented under the header
            // line.
            sb.append(layer.a("\t"));
        }
        return sb.toString();
    }

}
