package org.egret.launcher.king4399;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Shared helpers of the launcher; curOrientoinListener is the rotation listener of the running
 * activity.
 */
public class Utils {
    public static MyOrientoinListener curOrientoinListener;

    /**
     * Pairs of key and value; a pair whose value is null is left out, since a Hashtable holds no
     * null.
     */
    public static Hashtable<String, Object> createMap(Object... keysAndValues) {
        Hashtable<String, Object> map = new Hashtable<String, Object>();
        // Keys must be non-null Strings; an odd last key without a value is ignored.
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            if (keysAndValues[i + 1] != null) {
                map.put((String) keysAndValues[i], keysAndValues[i + 1]);
            }
        }
        return map;
    }

    /**
     * The config address's query: the given pairs and the app's package name and version,
     * URL-encoded and joined with "&".
     */
    public static String getConfigUrlParams(Context context, Map<String, Object> params) {
        // The copy keeps the caller's order. The package fields come last and replace any pair of
        // the same name.
        Map<String, Object> all = new LinkedHashMap<String, Object>(params);
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            all.put("apk_pkgname", info.packageName);
            all.put("apk_version_name", info.versionName);
            all.put("apk_version_code", info.versionCode);
        } catch (Exception e) {
            Log.e("Utils", "no package info: " + e);
        }
        StringBuilder query = new StringBuilder();
        try {
            for (Map.Entry<String, Object> entry : all.entrySet()) {
                if (query.length() > 0) {
                    query.append("&");
                }
                // Example: channelSdk=pt and mode=0 give "channelSdk=pt&mode=0&apk_pkgname=...";
                // spaces encode as "+".
                query.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append("=")
                        .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return query.toString();
    }

    /**
     * Makes and starts the rotation listener of the activity, kept as curOrientoinListener.
     */
    public static MyOrientoinListener createAutoRotaion(Activity activity) {
        curOrientoinListener = new MyOrientoinListener(activity);
        curOrientoinListener.enable();
        return curOrientoinListener;
    }

    public static void onDestroy() {
        if (curOrientoinListener != null) {
            // Disabled before being dropped so the sensor stops reporting to it.
            curOrientoinListener.disable();
            curOrientoinListener = null;
        }
    }
}
