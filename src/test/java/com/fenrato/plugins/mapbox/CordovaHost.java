package com.fenrato.plugins.mapbox;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.PointF;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.WebView;

import com.mapbox.geojson.Feature;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource;

import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.ExposedJsApi;
import org.json.JSONArray;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * A Cordova app's host under Robolectric: its activity, and calls into the plugin made as
 * cordova.js makes them, over the prompt and _cordovaNative bridge.
 */
class CordovaHost {
    /**
     * What a Cordova app's MainActivity does.
     */
    public static class HostActivity extends CordovaActivity {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            loadUrl(launchUrl);
        }

        CordovaWebView cordovaWebView() {
            return appView;
        }

        String launchUrl() {
            return launchUrl;
        }
    }

    /**
     * setup() runs onCreate through resume, so the launch url is loaded before the WebView is
     * read.
     */
    final HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
    final WebView webView = (WebView) activity.cordovaWebView().getView();
    /**
     * Cordova adds its bridge object to the WebView under this name; the shadow keeps it, so calls
     * skip JavaScript and go straight in.
     */
    private final ExposedJsApi bridge = (ExposedJsApi) shadowOf(webView).getJavascriptInterface("_cordovaNative");
    private final int secret;
    private final List<String> results = new ArrayList<>();
    private int callbackId;

    CordovaHost() {
        // cordova.js opens the bridge with this prompt; the answer is the secret of every later call.
        JsPromptResult answer = new JsPromptResult(result -> { });
        shadowOf(webView).getWebChromeClient().onJsPrompt(webView, activity.launchUrl(), "", "gap_init:0", answer);
        secret = Integer.parseInt(answer.getStringResult());
        // Lets what the page load posted run before the parent's size is read.
        idle();
        // Robolectric's WebView keeps no frame, so it is given the one that its parent laid out.
        View parent = (View) webView.getParent();
        ReflectionHelpers.setField(webView, "mRight", parent.getWidth());
        ReflectionHelpers.setField(webView, "mBottom", parent.getHeight());
    }

    /**
     * Calls the action with the args, then returns every result that Cordova queued for JavaScript,
     * one a string: "S" or "F", 1 where the callback is kept, the status, the callback id, the message.
     */
    List<String> call(String action, JSONArray args) throws Exception {
        // Ids count up per host: the first call is Mapbox1, so in the tests "Mapbox3" is the third
        // call made on that host.
        take(bridge.exec(secret, "Mapbox", action, "Mapbox" + ++callbackId, args.toString()));
        return results();
    }

    /**
     * A touch down and up on the map view where the map shows the point.
     */
    List<String> tap(double latitude, double longitude) throws Exception {
        PointF pixel = map().getProjection().toScreenLocation(new LatLng(latitude, longitude));
        long now = SystemClock.uptimeMillis();
        // Down and up at one pixel, since the map view takes only that as a click.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            mapView().dispatchTouchEvent(MotionEvent.obtain(now, now, action, pixel.x, pixel.y, 0));
        }
        // The looper runs first, so work the tap posted has answered before the queue is read.
        return results();
    }

    MapboxPlugin plugin() {
        return (MapboxPlugin) activity.cordovaWebView().getPluginManager().getPlugin("Mapbox");
    }

    MapView mapView() {
        return plugin().map.mapview;
    }

    MapboxMap map() {
        // An array lets the lambda hand back the map; getMapAsync posts, so idle() must run before
        // it is read.
        MapboxMap[] map = new MapboxMap[1];
        mapView().getMapAsync(ready -> map[0] = ready);
        idle();
        return map[0];
    }

    List<Feature> features(String sourceId) {
        return ((GeoJsonSource) map().getStyle().getSourceAs(sourceId)).querySourceFeatures(null);
    }

    private List<String> results() throws Exception {
        idle();
        take(bridge.retrieveJsMessages(secret, false));
        List<String> taken = new ArrayList<>(results);
        results.clear();
        return taken;
    }

    /**
     * Runs what the main looper has to do, up to the next frame, so that views are laid out.
     */
    private static void idle() {
        // 20 ms is a little more than one 60 Hz frame of about 16.7 ms; tasks due by then run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /**
     * Splits what the bridge hands to JavaScript: each message is its length, a space, the message.
     */
    private void take(String encoded) {
        // A null or empty string means nothing was queued, and nothing is added.
        for (int at = 0; encoded != null && at < encoded.length(); ) {
            int space = encoded.indexOf(' ', at);
            // For "15 S01 Mapbox1 sOK" the space is at 2, so end = 2 + 1 + 15 = 18, the end of the
            // string.
            int end = space + 1 + Integer.parseInt(encoded.substring(at, space));
            results.add(encoded.substring(space + 1, end));
            at = end;
        }
    }
}
