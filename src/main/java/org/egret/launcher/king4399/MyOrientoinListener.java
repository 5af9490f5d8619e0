/*
 * Watches the device's angle and asks the activity for landscape or reverse landscape once enough
 * successive readings show the other side. Angles 61 to 119 pick reverse landscape and 241 to 299
 * pick landscape. Any other angle resets the count, and so does a disabled listener or a reading
 * that matches the current request, so only an unbroken run of maxCountToRotate readings turns the
 * screen.
 */
package org.egret.launcher.king4399;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.OrientationEventListener;

/**
 * Turns the activity between landscape and reverse landscape once maxCountToRotate successive
 * readings show the device held the other way round.
 */
public class MyOrientoinListener extends OrientationEventListener {
    public boolean enabled = true;
    public int maxCountToRotate = 5;
    private final Activity activity;
    private int count = 0;

    public MyOrientoinListener(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public void onOrientationChanged(int orientation) {
        int side = -1;
        if (orientation > 60 && orientation < 120) {
            side = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
        } else if (orientation > 240 && orientation < 300) {
            side = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        }
        if (!enabled || side == -1 || side == activity.getRequestedOrientation()) {
            count = 0;
            return;
        }
        if (++count >= maxCountToRotate) {
            count = 0;
            activity.setRequestedOrientation(side);
        }
    }
}
