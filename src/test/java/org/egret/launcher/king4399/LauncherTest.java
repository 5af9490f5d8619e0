/*
 * Robolectric tests of the launch. Each starts MainActivity through Launch with a served game
 * config, built from the sample file with keys changed or removed by config(). The tests check the
 * engine's settings, the stored config and the loading view with its splash. They also cover the
 * exit dialog on a bad config, cache clearing, keys, lifecycle, and auto-rotation driven by
 * simulated accelerometer readings.
 */
package org.egret.launcher.king4399;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    /**
     * Pairs of key and value laid over the sample config; a null value removes the key, unlike
     * Utils.createMap, which only skips such a pair.
     */
    private static String config(Object... keysAndValues) throws Exception {
        JSONObject cfg = JSON.parseObject(Launch.sampleConfig());
        for (int i = 0; i < keysAndValues.length; i += 2) {
            if (keysAndValues[i + 1] == null) {
                cfg.remove(keysAndValues[i]);
            } else {
                cfg.put((String) keysAndValues[i], keysAndValues[i + 1]);
            }
        }
        return cfg.toJSONString();
    }

    private static void clickDialog(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        // Idling the main looper lets the click's work, such as finishing the activity, run before
        // the test checks it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void launchStartsTheEngineOnTheConfigWithTheLoadingViewInIt() throws Exception {
        Launch launch = new Launch();
        assertEquals("http://127.0.0.1/game/index.html", launch.engine.gameUrl);
        assertFalse(launch.engine.config.showFPS);
        assertTrue(launch.engine.config.disableNativeRender);
        assertEquals(30, launch.engine.config.loadingTimeout);
        // The config is stored under configerHelperFile/game_config exactly as it was served.
        File saved = new File(launch.activity.getFilesDir(), "configerHelperFile/game_config");
        assertEquals(Launch.sampleConfig(), new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));
        FrameLayout root = launch.engine.getRootFrameLayout();
        assertSame(root, shadowOf(launch.activity).getContentView());
        // Two children: the loading view and the splash above it, moved into the engine's root
        // layout.
        assertEquals(2, root.getChildCount());
        assertSame(Utils.curOrientoinListener, launch.activity.orientoinListener);
        assertTrue(launch.activity.orientoinListener.enabled);
        // 3 comes from the sample config; without rotate_max_count the listener keeps its default
        // 5, as configAndGameSwitchAutoRotation shows.
        assertEquals(3, launch.activity.orientoinListener.maxCountToRotate);
    }

    @Test
    public void configAddressCarriesTheAppsPackageAndVersion() {
        Context context = RuntimeEnvironment.getApplication();
        // The null pair is dropped by createMap, so "none" never reaches the query; package name
        // and version code are added from the app's package info.
        String query = Utils.getConfigUrlParams(context, Utils.createMap("channelSdk", "pt", "mode", "0", "none", null));
        assertTrue(query, query.contains("channelSdk=pt") && query.contains("mode=0") && !query.contains("none"));
        assertTrue(query, query.contains("apk_pkgname=com.xm4399.hdczjh2.hykb") && query.contains("apk_version_code=4110"));
    }

    @Test
    public void unreachableServerOrABodyThatIsNoJsonShowsTheExitDialog() throws Exception {
        // null stops the server so nothing answers, and "no json" is served but can't be parsed;
        // either way gameUrl stays null and the positive button finishes the activity.
        for (String body : new String[]{null, "no json"}) {
            Launch launch = new Launch(body);
            assertNull(launch.engine.gameUrl);
            clickDialog(AlertDialog.BUTTON_POSITIVE);
            assertTrue(launch.activity.isFinishing());
        }
    }

    @Test
    public void missingKeyShowsTheExitDialogAndStillLaunches() throws Exception {
        // A missing loadingTimeout raises the dialog, yet the engine still gets its game address.
        Launch launch = new Launch(config("loadingTimeout", null));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals("http://127.0.0.1/game/index.html", launch.engine.gameUrl);
    }

    @Test
    public void cacheIsClearedByModeOrOnANewGameVersion() throws Exception {
        // Launches in one test share the app's files. So the first launch clears and the same
        // version under mode 0 doesn't. Mode 1 clears regardless, a new version clears under mode
        // 0, and mode 2 doesn't clear even on a new version.
        assertTrue("first launch", new Launch(config("clearCacheMode", 0)).engine.config.clearCache);
        assertFalse("same version", new Launch(config("clearCacheMode", 0)).engine.config.clearCache);
        assertTrue("mode 1", new Launch(config("clearCacheMode", 1)).engine.config.clearCache);
        assertTrue("new version", new Launch(config("clearCacheMode", 0, "game_version", "2.2.0")).engine.config.clearCache);
        assertFalse("mode 2", new Launch(config("clearCacheMode", 2, "game_version", "2.3.0")).engine.config.clearCache);
    }

    @Test
    public void loadingViewAndSplashShowUntilTheSplashTimesOutAndTheGameHidesIt() throws Exception {
        Launch launch = new Launch();
        FrameLayout root = launch.engine.getRootFrameLayout();
        ViewGroup loading = (ViewGroup) root.getChildAt(0);
        ImageView splash = (ImageView) root.getChildAt(1);
        assertEquals(R.drawable.loading, shadowOf(((ImageView) loading.getChildAt(0)).getDrawable()).getCreatedFromResId());
        assertEquals("加载中...", ((TextView) loading.getChildAt(1)).getText().toString());
        // The version text is 2.1.0 and 4110, the app's version code, joined by a colon.
        assertEquals("2.1.0:4110", ((TextView) loading.getChildAt(2)).getText().toString());
        assertEquals(R.drawable.splash, shadowOf(splash.getDrawable()).getCreatedFromResId());
        // The splash is still there after 2900 ms and gone by 3000 ms, while the loading view
        // stays until the game calls hideLoadingView2.
        ShadowLooper.idleMainLooper(2900, TimeUnit.MILLISECONDS);
        assertSame(root, splash.getParent());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertNull(splash.getParent());
        assertSame(root, loading.getParent());
        launch.call("hideLoadingView2", "");
        assertEquals(0, root.getChildCount());
    }

    @Test
    public void engineStateIsReadAndSendToNativeIsEchoedOnSendToJs() throws Exception {
        Launch launch = new Launch();
        String log = ShadowLog.getLogsForTag("MainActivity").toString();
        assertTrue(log, log.contains("stateEngineStarted") && log.contains("stateEngineRunning"));
        // sendToNative is echoed back on sendToJS, with its text after a prefix and a tab.
        assertEquals("[sendToJS\tNative get message: hi]", launch.call("sendToNative", "hi").toString());
    }

    @Test
    public void keysGoToTheGameAndBackAsksTheQuitDialog() throws Exception {
        Launch launch = new Launch();
        launch.activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        // Key presses reach the game as JSON with their key code; volume up is 24.
        assertTrue(launch.engine.sentToGame.toString().contains("{\"keyCode\":24}"));
        for (int button : new int[]{AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_POSITIVE}) {
            // Back is consumed, sent as key 4 and back_keydown, and opens the quit dialog; the
            // negative button keeps the game running, then the positive one finishes it.
            assertTrue(launch.activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
            String sent = launch.engine.sentToGame.toString();
            assertTrue(sent, sent.contains("{\"keyCode\":4}") && sent.contains("\"back_keydown\""));
            assertFalse(launch.activity.isFinishing());
            clickDialog(button);
        }
        assertTrue(launch.activity.isFinishing());
    }

    @Test
    public void lifecycleReachesTheEngineAndTheGame() throws Exception {
        Launch launch = new Launch();
        launch.controller.pause();
        assertTrue(launch.engine.paused);
        launch.controller.resume();
        assertFalse(launch.engine.paused);
        launch.controller.pause().stop();
        // Stopping sends app_stop to the game, and destroying leaves no shared rotation listener
        // behind.
        assertTrue(launch.engine.sentToGame.toString().contains("\"app_stop\""));
        launch.controller.destroy();
        assertNull(Utils.curOrientoinListener);
    }

    private static SensorManager sensors() {
        return (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
    }

    /**
     * Flips sign on each reading so that successive events differ.
     */
    private static float jitter = 0.3f;

    /**
     * Readings of a device on its side (x < 0: reverse landscape), each a little off the last, as
     * the listener hears only changes.
     */
    private static void tilt(float x, int times) {
        for (int i = 0; i < times; i++) {
            jitter = -jitter;
            shadowOf(sensors()).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(sensors().getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
                    .setValues(new float[]{x, jitter, 0}).build());
        }
    }

    @Test
    public void successiveReadingsOfTheOtherSideTurnTheScreen() throws Exception {
        // The accelerometer is added before the launch so the listener created at start finds it.
        shadowOf(sensors()).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        MainActivity activity = new Launch().activity;
        // Two reverse-landscape readings are short of the 3 needed, so the request is still -1,
        // unspecified.
        tilt(-9.8f, 2);
        assertEquals(-1, activity.getRequestedOrientation());
        tilt(-9.8f, 1);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE, activity.getRequestedOrientation());
        // Two landscape readings, then one reverse reading that matches the current request and
        // resets the count. The next two landscape readings thus count 2 again, not 4, so the
        // screen turns only on the third.
        tilt(9.8f, 2);
        tilt(-9.8f, 1);
        tilt(9.8f, 2);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE, activity.getRequestedOrientation());
        tilt(9.8f, 1);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
    }

    @Test
    public void configAndGameSwitchAutoRotation() throws Exception {
        shadowOf(sensors()).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        // auto_rotate false disables the listener, and with rotate_max_count removed the default 5
        // holds, so five readings change nothing.
        Launch launch = new Launch(config("auto_rotate", false, "rotate_max_count", null));
        MainActivity activity = launch.activity;
        assertEquals(5, activity.orientoinListener.maxCountToRotate);
        tilt(-9.8f, 5);
        assertEquals(-1, activity.getRequestedOrientation());
        // switchAutoRotate with "on" enables the listener, so five readings turn the screen;
        // setAutoRotation false then holds it, and true lets it turn again.
        launch.call("runtime_asyncCall", "{\"type\":\"switchAutoRotate\",\"data\":\"on\"}");
        tilt(-9.8f, 5);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE, activity.getRequestedOrientation());
        launch.call("runtime_asyncCall", "{\"type\":\"setAutoRotation\",\"data\":false}");
        tilt(9.8f, 5);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE, activity.getRequestedOrientation());
        launch.call("runtime_asyncCall", "{\"type\":\"setAutoRotation\",\"data\":true}");
        tilt(9.8f, 5);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
    }
}
