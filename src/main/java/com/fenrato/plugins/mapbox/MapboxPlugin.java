package com.fenrato.plugins.mapbox;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * The plugin class that Cordova calls as "Mapbox". It keeps the one MBMap that create makes and
 * hands every other action to it, with the args in the order that the JavaScript side sends them.
 */
public class MapboxPlugin extends CordovaPlugin {
    MBMap map;

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        // Actions that answer later, or keep their callback for later answers, return inside the
        // switch; only show, hide, setBounds and setZoom fall through to the shared success below.
        switch (action) {
            case "create":
                // MBMap answers the callback itself, once its style and layers exist.
                map = new MBMap(args.getString(0), args.getString(1), cordova, webView, callbackContext,
                        args.getInt(2), args.getInt(3), args.getInt(4), args.getInt(5), args.getString(6));
                return true;
            case "show":
                // Every action here except create and downloadOfflineRegion needs create first:
                // until then map is null.
                map.show(cordova, webView);
                break;
            case "hide":
                map.hide(cordova);
                break;
            case "setBounds":
                map.setBounds(cordova, args.getDouble(0), args.getDouble(1), args.getDouble(2), args.getDouble(3));
                break;
            case "setZoom":
                map.setZoom(cordova, args.getDouble(0), args.getDouble(1), args.getInt(2));
                break;
            case "addMarkerCallback":
                // Nothing is sent now: every later tap on a marker answers this callback.
                map.addMarkerCallback(callbackContext);
                return true;
            case "addBatchMarkers":
                map.addBatchMarkers(webView, cordova, callbackContext, args.getJSONArray(0), args.getJSONArray(1));
                return true;
            case "reset":
                map.reset(webView, cordova, callbackContext);
                return true;
            case "downloadOfflineRegion":
                // Static, so it needs no map and works before create.
                MBMap.downloadOfflineRegion(args.getString(0), webView, cordova, callbackContext, args.getString(1),
                        args.getDouble(2), args.getDouble(3), args.getDouble(4), args.getDouble(5),
                        args.getString(6), args.getInt(7), args.getInt(8));
                return true;
            default:
                return false;
        }
        // No message is given; the tests see this answer as "S01 Mapbox<n> sOK".
        callbackContext.success();
        return true;
    }
}
