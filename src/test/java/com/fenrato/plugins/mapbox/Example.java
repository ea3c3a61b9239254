/*
 * Replays a script of plugin calls through CordovaHost and prints a trace of what each call
 * queued. Each entry is read as a two-element array: a tap goes to host.tap, and anything else
 * goes to host.call, whose callback ids count up in the order of the calls. After each entry the
 * state of the map view, camera and sources is printed, once create has made a map.
 */
package com.fenrato.plugins.mapbox;

import android.widget.FrameLayout;

import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.maps.MapView;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Runs the calls in the JSON file named by -Dcalls through the Cordova host: each call is
 * [action, args], or ["tap", [latitude, longitude]]. For each it prints the call, every result that
 * Cordova queued for JavaScript, and the map's state.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
    @Test
    public void run() throws Exception {
        // Without -Dcalls the path is resolved against the working directory of the test run.
        JSONArray calls = new JSONArray(new String(Files.readAllBytes(Paths.get(System.getProperty("calls", "example/calls.json")))));
        CordovaHost host = new CordovaHost();
        for (int i = 0; i < calls.length(); i++) {
            String action = calls.getJSONArray(i).getString(0);
            JSONArray args = calls.getJSONArray(i).getJSONArray(1);
            System.out.println("> " + action + " " + args);
            // tap reads its args as latitude then longitude; each printed line is one queued
            // result, such as "S01 Mapbox1 sOK".
            for (String result : action.equals("tap") ? host.tap(args.getDouble(0), args.getDouble(1)) : host.call(action, args)) {
                System.out.println("  " + result);
            }
            // Before the first create the plugin's map is null, so no state is printed.
            if (host.plugin().map != null) {
                System.out.println("  map: " + state(host));
            }
        }
    }

    private static String state(CordovaHost host) {
        MapView view = host.mapView();
        FrameLayout.LayoutParams layout = (FrameLayout.LayoutParams) view.getLayoutParams();
        CameraPosition camera = host.map().getCameraPosition();
        // getStyle is null until the style has loaded, and then the sources cannot be counted.
        String sources = host.map().getStyle() == null ? "no style"
                : "markers " + host.features("source_id").size() + ", lines " + host.features("polyline_source_id").size();
        return (view.getParent() != null ? "attached" : "detached")
                + String.format(", margins %d %d %d %d, size %dx%d", layout.leftMargin, layout.topMargin, layout.rightMargin, layout.bottomMargin, layout.width, layout.height)
                + String.format(", camera %.6f %.6f zoom %.2f, ", camera.target.getLatitude(), camera.target.getLongitude(), camera.zoom)
                + sources;
    }
}
