package org.egret.launcher.king4399;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import configserver.ConfigServer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.egret.launcher.king4399.yeer.cfg.AppCfg;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * MainActivity started as the program starts it, against the config-server stand-in, for the
 * tests and the start; the game's calls go through the interfaces it registered with the engine.
 */
class Launch {
    static final String CONFIG_FILE = "stubs/configserver/game_config.json";
    final ActivityController<MainActivity> controller;
    final MainActivity activity;
    final EgretNativeAndroid engine;

    static String sampleConfig() throws IOException {
        return new String(Files.readAllBytes(Paths.get(CONFIG_FILE)), StandardCharsets.UTF_8);
    }

    Launch() throws Exception {
        this(sampleConfig());
    }

    /**
     * Serves the body (null: nothing answers), points AppCfg.egret_cfg_url at it, and waits for
     * the config's answer.
     */
    Launch(String configBody) throws Exception {
        // String.valueOf turns null into "null", so the server starts either way; stopping it then
        // leaves nothing answering.
        ConfigServer server = new ConfigServer(String.valueOf(configBody));
        if (configBody == null) {
            server.stop();
        }
        try {
            AppCfg.egret_cfg_url = server.url();
            // The same lifecycle steps the system runs on start.
            controller = Robolectric.buildActivity(MainActivity.class).create().start().resume();
            activity = controller.get();
            engine = ReflectionHelpers.getField(activity, "nativeAndroid");
            int dialogs = ShadowDialog.getShownDialogs().size();
            // Waits up to 500 times 10 ms, that is 5 s, until the engine has a game URL or a new
            // dialog shows, such as the exit dialog.
            for (int i = 0; i < 500 && engine.gameUrl == null && ShadowDialog.getShownDialogs().size() == dialogs; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
        } finally {
            // Stopped even when the start throws.
            server.stop();
        }
    }

    /** Makes the game's call on the named interface; what the game received in answer. */
    List<String> call(String iface, String message) {
        int before = engine.sentToGame.size();
        engine.externalInterfaces.get(iface).callback(message);
        shadowOf(Looper.getMainLooper()).idle();
        // Only this call's messages, copied since subList is a view of a growing list.
        return new ArrayList<>(engine.sentToGame.subList(before, engine.sentToGame.size()));
    }
}
