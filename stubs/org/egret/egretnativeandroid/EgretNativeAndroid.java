// Stand-in for the Egret native engine (a renderer, not rebuilt here). It renders nothing: it keeps
// the game URL and the config, makes the root layout, reports its state on "@onState", keeps the
// interfaces that the launcher registers (the start and the tests make the game's calls through
// them) and records what the launcher hands to the game.
package org.egret.egretnativeandroid;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.egret.runtime.launcherInterface.INativePlayer;

public class EgretNativeAndroid {
    public static class Config {
        public boolean showFPS;
        public int fpsLogTime;
        public boolean disableNativeRender;
        public boolean clearCache;
        public int loadingTimeout;
    }

    public final Config config = new Config();
    /** The interfaces that the launcher registered, by name: what the game's script calls. */
    public final Map<String, INativePlayer.INativeInterface> externalInterfaces = new HashMap<>();
    /** What the game received, one entry a call: the interface's name, a tab, the message. */
    public final List<String> sentToGame = new ArrayList<>();
    public String gameUrl;
    public boolean paused;
    private final Context context;
    private FrameLayout rootLayout;

    public EgretNativeAndroid(Context context) {
        this.context = context;
    }

    public boolean checkGlEsVersion() {
        return true;
    }

    public boolean initialize(String gameUrl) {
        if (gameUrl == null || gameUrl.isEmpty()) {
            return false;
        }
        this.gameUrl = gameUrl;
        rootLayout = new FrameLayout(context);
        Log.i("EgretNativeAndroid", "started on " + gameUrl);
        reportState("starting");
        reportState("running");
        return true;
    }

    private void reportState(String state) {
        INativePlayer.INativeInterface onState = externalInterfaces.get("@onState");
        if (onState != null) {
            onState.callback("{\"state\":\"" + state + "\"}");
        }
    }

    public FrameLayout getRootFrameLayout() {
        return rootLayout;
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public void setExternalInterface(String name, INativePlayer.INativeInterface iface) {
        externalInterfaces.put(name, iface);
    }

    public void callExternalInterface(String name, String message) {
        Log.i("EgretNativeAndroid", "to game " + name + ": " + message);
        sentToGame.add(name + "\t" + message);
    }
}
