/*
 * Builds a loading screen and a splash image above it inside a parent FrameLayout, both filling
 * the parent. The loading screen is a stretched image with the tip at bottom centre and the
 * version at bottom right. init must come first, since every view is made from its activity and
 * added to its parent. changeParentView later moves whichever of the two still exists into another
 * layout. The splash removes itself on a main-thread timer, and hideLoadingView removes the
 * loading screen.
 */
package yeer.egret;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Shows the loading view (image, tip and version) and the splash image above it in a parent
 * layout, and moves both when the engine's root layout takes over.
 */
public class LoadingViewHelper {
    Activity activity;
    FrameLayout parent;
    FrameLayout loadingView;
    ImageView splashView;

    public void init(Activity activity, FrameLayout parent) {
        this.activity = activity;
        this.parent = parent;
    }

    public void showLoadingView(int drawableId, String tip, String version) {
        loadingView = new FrameLayout(activity);
        ImageView image = new ImageView(activity);
        image.setScaleType(ImageView.ScaleType.FIT_XY);
        image.setImageResource(drawableId);
        loadingView.addView(image, fill());
        loadingView.addView(text(tip), new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM));
        loadingView.addView(text(version), new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.RIGHT | Gravity.BOTTOM));
        parent.addView(loadingView, fill());
    }

    /**
     * The splash image covers everything for the given number of seconds.
     */
    public void showSplash(int drawableId, double seconds) {
        splashView = new ImageView(activity);
        splashView.setScaleType(ImageView.ScaleType.FIT_XY);
        splashView.setImageResource(drawableId);
        parent.addView(splashView, fill());
        // The timer runs on the main looper whichever thread calls showSplash; 2.5 seconds gives
        // 2500 ms, and any fraction of a millisecond is cut off by the cast.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // remove looks up the splash's current parent, so the timer still takes it away
                // after changeParentView has moved it.
                remove(splashView);
                splashView = null;
            }
        }, (long) (seconds * 1000));
    }

    /**
     * Moves the loading view and the splash, in that order, into the new parent.
     */
    public void changeParentView(FrameLayout newParent) {
        parent = newParent;
        // Each re-add puts the view on top, so the loading view goes first and the splash ends
        // above it.
        for (View view : new View[]{loadingView, splashView}) {
            if (view != null) {
                remove(view);
                newParent.addView(view, fill());
            }
        }
    }

    public void hideLoadingView() {
        remove(loadingView);
        loadingView = null;
    }

    private TextView text(String value) {
        TextView text = new TextView(activity);
        text.setText(value);
        text.setTextColor(Color.WHITE);
        text.setPadding(16, 16, 16, 16);
        return text;
    }

    private static FrameLayout.LayoutParams fill() {
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    private static void remove(View view) {
        // A null or already detached view is skipped, so hiding twice does nothing.
        if (view != null && view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
